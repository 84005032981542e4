package com.normetec.salahtimes;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.gson.GsonBuilder;
import com.normetec.salahtimes.adapter.StringListDeserializer;
import com.normetec.salahtimes.model.StringList;
import com.normetec.salahtimes.service.RestServices;
import com.normetec.salahtimes.utils.ApplicationPreference;
import com.normetec.salahtimes.utils.ConnectivityReceiver;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The older version's application: the REST service of the older API, the prayer time handler,
 * the preferences and the connectivity listener, one of each per process.
 */
public class NormetecSalaahApplication extends Application {
    private static NormetecSalaahApplication instance;
    private RestServices service;
    private PrayerTimeHandler prayerTimeHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NormetecSalaahApplication getInstance() {
        return instance;
    }

    public static synchronized NormetecSalaahApplication getAppInstance() {
        return instance;
    }

    /**
     * The older API's service, built on first use. The system property salahtimes.api.host points
     * its host elsewhere (see apiUrl); dates come as "yyyy-MM-dd HH:mm:ss" (DB_DATE_TIME of Utils).
     */
    public RestServices getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(ApiKt.apiUrl("http://events-host.example/"))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .registerTypeAdapter(StringList.class, new StringListDeserializer())
                            .create()))
                    .build()
                    .create(RestServices.class);
        }
        return service;
    }

    public PrayerTimeHandler getPrayerTimeHandler() {
        if (prayerTimeHandler == null) {
            prayerTimeHandler = new PrayerTimeHandler(this);
        }
        return prayerTimeHandler;
    }

    public ApplicationPreference getPreference() {
        return ApplicationPreference.getInstance();
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
