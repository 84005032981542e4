/*
 * Shows today's prayer times for a chosen mosque and lets the user switch mosques with a spinner.
 * On view creation it binds a RecyclerView to a CursorLoader over the prayer content provider,
 * filtered by date and mosque id. It also fetches the mosque list from the server, saves it in
 * preferences and fills the spinner. Picking a mosque stores it as PrayerTimeHandler's default,
 * downloads that mosque's times and replaces today's rows for it, then restarts the loader so the
 * list re-queries. A static lock in PrayerTimeHandler keeps a second download from starting while
 * one is running, and becoming visible or regaining connectivity posts a fetch request and
 * re-fetches the mosque list after five seconds.
 */
package com.normetec.salahtimes.ui.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.PrayerTimeHandler;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.MyMasjidCursorAdapter;
import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.event.FetchRequestEvent;
import com.normetec.salahtimes.event.UpdateUIEvent;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.model.PrayerNotification;
import com.normetec.salahtimes.service.SimpleResponse;
import com.normetec.salahtimes.utils.AdapterUtils;
import com.normetec.salahtimes.utils.BusProvider;
import com.normetec.salahtimes.utils.ConnectivityReceiver;
import com.normetec.salahtimes.utils.DialogUtils;
import com.normetec.salahtimes.utils.ExceptionHandler;
import com.normetec.salahtimes.utils.LogUtils;
import com.normetec.salahtimes.utils.NetworkUtils;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.Utils;
import com.normetec.salahtimes.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyMasjidFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * This id names this fragment's CursorLoader so that restartLoader re-runs the same query with
     * fresh arguments.
     */
    private static final int CURSOR_LOADER_ID = 2;
    TextView nextPrayerTime;
    TextView nextPrayerName;
    TextView today_or_tomorrow;
    /**
     * Assigned by remoteCallToChangeData's direct query. The adapter is built with whatever this
     * holds at view creation, which is null on first creation, and the loader later supplies the
     * displayed data through swapCursor.
     */
    Cursor cursor;
    MyMasjidCursorAdapter prayerTimeAdapter;
    /**
     * The two placeholders take the date and then the mosque id. The delete in insertData, the
     * loader and the direct query all use this selection, so they act on the same set of rows.
     */
    private static final String QUERY = "date = ? AND mmosque = ? ";
    private SimpleResponse<Boolean> fetchData;
    /**
     * Kept so the delayed mosque-list re-fetch and the Snackbar can reach the root view outside
     * onViewCreated.
     */
    private View fragmentView;

    public static MyMasjidFragment newInstance() {
        MyMasjidFragment fragment = new MyMasjidFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_masjid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextPrayerTime = ViewUtils.FindViewById(view, R.id.next_prayer_time);
        nextPrayerName = ViewUtils.FindViewById(view, R.id.next_prayer_name);
        today_or_tomorrow = ViewUtils.FindViewById(view, R.id.today_or_tomorrow);
        setRecyclerViewProperties(view);
        // The view is passed in explicitly because fragmentView is only assigned on the next line,
        // and the network callback needs the view to find the spinner.
        fetchMasjidsFromRemoteServer(view);
        fragmentView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Converts each PrayerData into a ContentValues row and skips fields that are null. It then
     * deletes today's rows for masjidId before the bulk insert, so reloading the same mosque
     * replaces rows rather than duplicating them. Finally it restarts the loader to show the new
     * rows. An empty list still runs the delete and inserts nothing. The fragment must be
     * attached, because getActivity() supplies the content resolver.
     */
    public void insertData(List<PrayerData> data, String masjidId) {
        int size = data.size();
        ContentValues[] values = new ContentValues[size];
        // The device's current time is read once, so every row's date and the delete's date
        // argument refer to the same day.
        Date date = Calendar.getInstance().getTime();

        for (int i = 0; i < size; i++) {
            PrayerData tempData = data.get(i);
            values[i] = new ContentValues();
            if (tempData.begins != null)
                values[i].put("begins", Utils.formatDateTime(tempData.begins));
            // Whenever the server sends a date, the stored value is today's device date, not the
            // server value; this is what lets the date = ? selection match.
            if (tempData.date != null)
                values[i].put("date", Utils.getDateOnlyFormatted(date));
            if (tempData.jamaah != null)
                values[i].put("jamaah", Utils.formatDateTime(tempData.jamaah));
            if (tempData.mosque != null)
                values[i].put("mosque", tempData.mosque);
            if (tempData.phone != null)
                values[i].put("phone", tempData.phone.toString());
            if (tempData.prayer != null)
                values[i].put("prayer", tempData.prayer.toString());
            if (tempData.street_name != null)
                values[i].put("street_name", tempData.street_name.toString());
            if (tempData.title != null)
                values[i].put("title", tempData.title.toString());
            if (tempData.sunrise != null)
                values[i].put("sunrise", tempData.sunrise.toString());
            // Rows without a mosque reference fall back to masjidId, so they still match the
            // mosque half of QUERY.
            if (tempData.mmosque != null)
                values[i].put("mmosque", tempData.mmosque.tid);
            else
                values[i].put("mmosque", masjidId);
            if (tempData.pname != null)
                values[i].put("pname", tempData.pname.tid);
        }

        getActivity().getContentResolver().delete(PrayerContract.PrayerEntry.CONTENT_URI
                , QUERY
                , new String[]{Utils.getDateOnlyFormatted(date), masjidId});
        getActivity().getContentResolver().bulkInsert(PrayerContract.PrayerEntry.CONTENT_URI, values);
        getLoaderManager().restartLoader(CURSOR_LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        PrayerTimeHandler prayerTimeHandler = NormetecSalaahApplication.getInstance().getPrayerTimeHandler();
        return new CursorLoader(getActivity(),
                PrayerContract.PrayerEntry.CONTENT_URI, //Table to query
                null, //projection
                QUERY, //selection
                new String[]{Utils.getDateOnlyFormatted(prayerTimeHandler.currentDate),prayerTimeHandler.defaultMasjid.value}, //Selection args
                null);// Default sort order
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the loader's cursor. In onLoaderReset it is swapped to null so the
        // adapter drops its reference before the loader closes the cursor.
        prayerTimeAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        prayerTimeAdapter.swapCursor(null);
    }

    @Subscribe
    public void onUpdateUIEvent(UpdateUIEvent event) {
        if (event != null && event.notification != null) {
            try {
                PrayerNotification data = event.notification;
                nextPrayerTime.setText(data.nextPrayerTime);
                nextPrayerName.setText(data.nextPrayerName);
                today_or_tomorrow.setText(data.today_or_tomorrow);
            } catch (NullPointerException ex) {
                ExceptionHandler.handle(ex);
            }
        }else if(event != null && event.refresh) {
            getLoaderManager().restartLoader(CURSOR_LOADER_ID, null, this);
        }
    }

    /**
     * Nothing happens when no network is available, so the spinner stays empty until a later fetch
     * succeeds. The busy dialog is dismissed on both the failure and response paths.
     */
    private void fetchMasjidsFromRemoteServer(View view) {

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            //Open busy loader
            final ProgressDialog dialog = DialogUtils.getBusyDialog(getContext());
            dialog.show();
            NormetecSalaahApplication.getInstance().getService().getMasjidsList().enqueue(new Callback<List<Masjid>>() {
                @Override
                public void onResponse(Response<List<Masjid>> response, Retrofit retrofit) {
                    MyMasjidFragment.this.onResponse(view, response, dialog);
                }

                @Override
                public void onFailure(Throwable t) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Only a successful, non-empty list is saved to preferences and used for the spinner. The
     * dialog is dismissed after that work so it stays up while the spinner is filled.
     */
    private void onResponse(View view, Response<List<Masjid>> response, ProgressDialog dialog) {
        try {
            if (response.isSuccess()) {
                List<Masjid> arrayList = response.body();
                if (arrayList != null && !arrayList.isEmpty()) {
                    NormetecSalaahApplication.getInstance().getPreference().setMasjid(arrayList);
                    setSpinnerAdapter(view, arrayList);
                }
            }
            dialog.dismiss();
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    private void setRecyclerViewProperties(View view) {
        final RecyclerView rv = ViewUtils.FindViewById(view, R.id.paryer_time_list);

        // use this setting to improve performance if you
        // know that changes in content do not change the layout size of the RecyclerView
        rv.setHasFixedSize(true);
        // use a linear layout manager
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        prayerTimeAdapter = new MyMasjidCursorAdapter(getContext(), cursor);
        rv.setAdapter(prayerTimeAdapter);
    }

    /**
     * A placeholder with an empty value is inserted at index 0, so real mosques start at position
     * 1. This shifts the indexes used by resetSpinnerState and the listener.
     */
    private void setSpinnerAdapter(View view, List<Masjid> arrayList) {
        final AppCompatSpinner spinner = ViewUtils.FindViewById(view, R.id.prayer_head_spinner);
        Masjid defaultVal = new Masjid("Select your Default Mosque", "");
        arrayList.add(0, defaultVal);
        if (arrayList != null && !arrayList.isEmpty()) {
            final ArrayAdapter<Masjid> mosqueNamesAdapter = AdapterUtils.getSpinnerAdapter(getContext(), arrayList);
            spinner.setAdapter(mosqueNamesAdapter);
            // The saved default is selected before the listener is attached.
            resetSpinnerState(arrayList, spinner);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                        ((TextView) parent.getChildAt(0)).setText("Prayer times in " + mosqueNamesAdapter.getItem(position).label);
                    }catch (Exception ex){
                        LogUtils.LogD(ex);
                    }
                    // Position 0 is the placeholder, so choosing it loads nothing.
                    if (position != 0) {
                        remoteCallToChangeData(mosqueNamesAdapter.getItem(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible){
            try{
                BusProvider.getInstance().post(new FetchRequestEvent(true, Calendar.getInstance().getTime()));
            }catch (Exception ex) {}
            try {
                // The five-second wait runs on a background thread so the UI thread is not
                // blocked. The fetch is then posted back with runOnUiThread because it shows a
                // dialog and touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // the fragment may have been detached while sleeping
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchMasjidsFromRemoteServer(fragmentView);
                            }
                        });
                    }
                }).start();
            } catch (Exception ex) {
            }
            NormetecSalaahApplication.getAppInstance().setConnectivityListener(this);
        }else {
            NormetecSalaahApplication.getAppInstance().setConnectivityListener(null);
        }
    }

    /**
     * The default is found with contains and indexOf, so a match depends on Masjid equality. If
     * there is no default, or it is not in the list, the selection is left unchanged.
     */
    public void resetSpinnerState(List masjids, AppCompatSpinner spinner) {
        PrayerTimeHandler prayerTimeHandler = NormetecSalaahApplication.getInstance().getPrayerTimeHandler();
        if (prayerTimeHandler.defaultMasjid != null && masjids.contains(prayerTimeHandler.defaultMasjid)) {
            spinner.setSelection(masjids.indexOf(prayerTimeHandler.defaultMasjid));
        }
    }

    /**
     * The default mosque is stored before the lock check, so even when a download is already
     * running and the rest is skipped, the new choice is kept for later loader restarts. Every
     * callback branch unlocks the lock, so the next selection can start a download.
     */
    public void remoteCallToChangeData(final Masjid masjid) {
        final PrayerTimeHandler prayerTimeHandler = NormetecSalaahApplication.getInstance().getPrayerTimeHandler();
        prayerTimeHandler.defaultMasjid = masjid;
        if (!PrayerTimeHandler.lock.isLocked()) {
            PrayerTimeHandler.lock.lock();
            // This direct query only refreshes the cursor field; the list itself is updated
            // through insertData and the loader.
            cursor = getActivity().getContentResolver().query(PrayerContract.PrayerEntry.CONTENT_URI
                    , null, QUERY, new String[]{Utils.getDateOnlyFormatted(prayerTimeHandler.currentDate), masjid.value}, null);
            showBusy();
            RestAPIHandler.getJammahMasjidPrayerTimesFromMasjidId(masjid.value).enqueue(new Callback<List<PrayerData>>() {
                @Override
                public void onResponse(Response<List<PrayerData>> response, Retrofit retrofit) {
                    // the screen was left while the request ran
                    if (!isAdded()) {
                        // The lock is released before the early return; otherwise no later mosque
                        // change could start a download.
                        PrayerTimeHandler.lock.unlock();
                        return;
                    }
                    if (response.isSuccess()) {
                        List<PrayerData> data = response.body();
                        if (data != null && !data.isEmpty()) {
                            insertData(data, masjid.value);
                            hideBusy();
                            // This runs after insertData, so the new rows are already in the
                            // provider when PrayerTimeHandler is asked to set prayers.
                            prayerTimeHandler.setPrayers(getActivity());
                        } else {
                            ViewUtils.handleNoDataFromServer(MyMasjidFragment.this);
                        }
                    } else {
                        ViewUtils.handleNetworkFailure(MyMasjidFragment.this, null);
                    }
                    PrayerTimeHandler.lock.unlock();
                }

                @Override
                public void onFailure(Throwable t) {
                    // Failures are reported only while the fragment is added, but the lock is
                    // released either way.
                    if (isAdded()) ViewUtils.handleNetworkFailure(MyMasjidFragment.this, t);
                    PrayerTimeHandler.lock.unlock();
                }
            });
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * When offline, a long red Snackbar is shown on the prayer list and the adapter is told to
     * redraw. When back online, it repeats setMenuVisibility's sequence: post a fetch request,
     * then re-fetch the mosque list after five seconds.
     */
    private void showSnack(boolean isConnected) {

        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(fragmentView(R.id.next_prayer), "Sorry! Not connected to internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // snackbar_text is the Material Snackbar's own message view, which is looked up here
            // to recolour the text.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
            prayerTimeAdapter.notifyDataSetChanged();
        } else {
            try{
                BusProvider.getInstance().post(new FetchRequestEvent(true, Calendar.getInstance().getTime()));
            }catch (Exception ex) {}
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // the fragment may have been detached while sleeping
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchMasjidsFromRemoteServer(fragmentView);
                            }
                        });
                    }
                }).start();
            } catch (Exception ex) {
            }
        }
    }

    private View fragmentView(int resId){
        // The view is looked up in the stored root view and used as the Snackbar's anchor.
        return fragmentView.findViewById(R.id.paryer_time_list);
    }

    public SimpleResponse<Boolean> getFetchData() {
        return fetchData;
    }

    public void setFetchData(SimpleResponse<Boolean> fetchData) {
        this.fetchData = fetchData;
    }
}
