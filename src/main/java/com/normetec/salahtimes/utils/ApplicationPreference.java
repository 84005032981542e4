/*
 * Stores app state in the application's default SharedPreferences through one lazily created
 * shared instance. It holds the last latitude and longitude as floats, and keeps the selected
 * masjid and two masjid lists as Gson JSON strings. Each getter returns 0 or null when nothing has
 * been stored under its key.
 */
package com.normetec.salahtimes.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.model.Masjid;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * This class will help to save application data
 * it will use default shared preference to save Data
 * like last lat/long, current masjid data and salaah data
 * */
public class ApplicationPreference {
    private static ApplicationPreference ourInstance;
    private SharedPreferences sharedPreferences;

    private static final String LAST_LONGITUDE = "com.lighrainstechnogies.batleysalaah:LAST_LONGITUDE";
    private static final String LAST_LATITUDE = "com.lighrainstechnogies.batleysalaah:LAST_LATITUDE";
    private static final String MASJID = "com.lighrainstechnogies.batleysalaah:MASJID";
    private static final String SALAAH = "com.lighrainstechnogies.batleysalaah:SALAAH";
    private static final String MOSQUE_SELECTION = "com.lighrainstechnogies.batleysalaah:MOSQUE_SELECTEION";


    private Gson gson = new Gson();

    /**
     * Reads the application singleton, so that instance must already exist when getInstance is
     * first called.
     */
    private ApplicationPreference() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NormetecSalaahApplication.getInstance());
    }

    public static ApplicationPreference getInstance() {
        if (ourInstance == null) {
            ourInstance = new ApplicationPreference();
        }
        return ourInstance;
    }

    /**
     * Each value goes through its own editor and apply call, so the two writes are not one atomic
     * edit.
     */
    public void setLatitudeAndLong(float lat, float lon) {
        sharedPreferences.edit().putFloat(LAST_LONGITUDE, lon).apply();
        sharedPreferences.edit().putFloat(LAST_LATITUDE, lat).apply();
    }


    public float getLon() {
        // Returns 0 when nothing was saved, so a missing value looks the same as a real zero
        // coordinate.
        return sharedPreferences.getFloat(LAST_LONGITUDE, 0);

    }

    public float getLat() {
        return sharedPreferences.getFloat(LAST_LATITUDE, 0);
    }


    /**
     * Rejects null up front, so the stored selection is never the JSON text "null".
     */
    public void setDefaultMosque(Masjid masjid) throws NullPointerException {
        if(masjid == null){
            throw new NullPointerException("Your Selected Masjid is null");
        }
        sharedPreferences.edit().
                                putString(MOSQUE_SELECTION,gson.toJson(masjid)).apply();


    }

    /**
     * Returns null until setDefaultMosque has been called once.
     */
    public Masjid getDefaultMosque() {
        String masjidJson = sharedPreferences.getString(MOSQUE_SELECTION, null);
        Masjid masjid  = null;
        if (masjidJson != null) {
            masjid = gson.fromJson(masjidJson, Masjid.class);
        }
        return masjid;
    }

    public List<Masjid> getMasjids() {
        String masjidJson = sharedPreferences.getString(MASJID, null);
        List<Masjid> masjids = null;
        if (masjidJson != null) {
            // The anonymous TypeToken keeps the List<Masjid> element type at runtime, so Gson
            // builds Masjid objects. Without it, Gson would return generic maps.
            Type listType = new TypeToken<List<Masjid>>() {}.getType();
            masjids = gson.fromJson(masjidJson, listType);
        }
        return masjids;
    }


    /**
     * A null list is stored as the JSON text "null", which getMasjids reads back as null.
     */
    public void setMasjid(List<Masjid> masjids) {
        SharedPreferences.Editor preference = sharedPreferences.edit();
        String mosqueJson = gson.toJson(masjids);
        preference.putString(MASJID, mosqueJson);
        preference.apply();
    }

    /**
     * Salaah data uses the same List<Masjid> shape and TypeToken approach as the masjid list,
     * under its own key.
     */
    public List<Masjid> getSalaah() {
        String salaahJson = sharedPreferences.getString(SALAAH, null);
        List<Masjid> salaah = null;
        if (salaahJson != null) {
            Type listType = new TypeToken<List<Masjid>>() {
            }.getType();
            salaah = gson.fromJson(salaahJson, listType);
        }
        return salaah;
    }

    public void setSalaah(List<Masjid> salaah) {
        SharedPreferences.Editor preference = sharedPreferences.edit();
        String salaahJson = gson.toJson(salaah);
        preference.putString(SALAAH, salaahJson);
        preference.apply();
    }

}
