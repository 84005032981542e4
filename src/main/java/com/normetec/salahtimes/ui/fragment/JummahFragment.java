/*
 * Shows next Friday's Jummah times from a local content provider and refreshes them from the REST
 * API whenever the page becomes visible. A CursorLoader selects rows dated next Friday with pname
 * '16', and JummahCursorAdapter displays each cursor the loader delivers. A successful fetch is
 * sorted; its first entry sets the subtitle. The whole list is converted to ContentValues and
 * replaces next Friday's stored rows. The loader then restarts, so the list reloads from the
 * provider. While the page is visible the fragment is the app's connectivity listener. Losing the
 * connection shows a red snackbar, and regaining it repeats the fetch.
 */
package com.normetec.salahtimes.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.JummahCursorAdapter;
import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.utils.ConnectivityReceiver;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.Utils;
import com.normetec.salahtimes.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class JummahFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The same id is used for initLoader and restartLoader, so a restart replaces the running
     * query rather than adding another.
     */
    private static final int CURSOR_LOADER_ID = 0;
    /**
     * One placeholder, bound to next Friday's formatted date. The literal '16' matches the pname
     * default written in insertData. The same selection drives both the delete and the load, so
     * the delete removes exactly the rows the list can show.
     */
    private static final String QUERY = "date = ? AND pname = '16'";


    /**
     * Null when the adapter is created. Rows arrive through swapCursor once the loader started in
     * onActivityCreated delivers the stored rows, and again after restartLoader in insertData.
     */
    Cursor cursor;
    JummahCursorAdapter prayerTimeAdapter;

    TextView titleTxt, subtitleTxt;

    private View fragmentView;


    public static JummahFragment newInstance() {
        JummahFragment fragment = new JummahFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jummah, container, false);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the query for stored rows; onLoadFinished hands the cursor to the adapter, so
        // cached times show before any network reply.
        getLoaderManager().initLoader(CURSOR_LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRecyclerViewProperties(view);
        titleTxt = ViewUtils.FindViewById(view, R.id.header);
        subtitleTxt = ViewUtils.FindViewById(view, R.id.subheader);
        titleTxt.setText("Jummah");
        // Starts with the locally computed next-Friday text; setTitleDetails replaces it once
        // server data arrives.
        subtitleTxt.setText(Utils.getNextFridayFormattedString());
        fragmentView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            // Registers as the connectivity listener only while visible; the else branch clears it
            // when the page is hidden.
            NormetecSalaahApplication.getAppInstance().setConnectivityListener(this);
            showBusy();
            RestAPIHandler.getPrayerById().enqueue(new Callback<List<PrayerData>>() {

                @Override
                public void onResponse( Response<List<PrayerData>> response, Retrofit retrofit) {
                    // the screen was left while the request ran
                    if (!isAdded()) return;
                    if (response.isSuccess()) {

                        final List<PrayerData> prayers = response.body();
                        if (prayers != null) {
                            // The sort relies on PrayerData's natural ordering; the first element
                            // after sorting supplies the subtitle date.
                            Collections.sort(prayers);
                        }
                        if (prayers == null || prayers.isEmpty()) {
                            prayerTimeAdapter.notifyDataSetChanged();
                            ViewUtils.handleNoDataFromServer(JummahFragment.this);
                        } else {
                            setTitleDetails(prayers.get(0));
                            // Writes to the provider and restarts the loader; the list content
                            // itself changes only when onLoadFinished swaps in the new cursor.
                            insertData(prayers);
                            prayerTimeAdapter.notifyDataSetChanged();
                            hideBusy();

                        }
                    } else {
                        prayerTimeAdapter.notifyDataSetChanged();
                        ViewUtils.handleNetworkFailure(JummahFragment.this, null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    prayerTimeAdapter.notifyDataSetChanged();
                    if (isAdded()) ViewUtils.handleNetworkFailure(JummahFragment.this, t);
                }
            });
        } else {
            NormetecSalaahApplication.getAppInstance().setConnectivityListener(null);
        }
    }


    /**
     * Builds one ContentValues per prayer and puts each field only when it is non-null, so a
     * missing field is left out of that row. The date column never comes from the server. Whenever
     * the server date is present, it is set to next Friday's formatted date, the same key QUERY
     * binds. A row whose server date is null gets no date column, so QUERY does not match it.
     */
    public void insertData( List<PrayerData> prayers) {
        ContentValues[] prayersCVArray = new ContentValues[prayers.size()];
        for (int i = 0, count = prayers.size(); i < count; i++) {
            PrayerData prayerObj = prayers.get(i);
            prayersCVArray[i] = new ContentValues();

            if (prayerObj.begins != null)
                prayersCVArray[i].put("begins", Utils.formatDateTime(prayerObj.begins));
            if (prayerObj.date != null)
                prayersCVArray[i].put("date", Utils.getNextFridayFormatted());
            if (prayerObj.jamaah != null)
                prayersCVArray[i].put("jamaah", Utils.formatDateTime(prayerObj.jamaah));
            if (prayerObj.mosque != null)
                prayersCVArray[i].put("mosque", prayerObj.mosque);
            if (prayerObj.phone != null)
                prayersCVArray[i].put("phone", prayerObj.phone.toString());
            if (prayerObj.prayer != null)
                prayersCVArray[i].put("prayer", prayerObj.prayer.toString());
            if (prayerObj.street_name != null)
                prayersCVArray[i].put("street_name", prayerObj.street_name.toString());
            if (prayerObj.title != null)
                prayersCVArray[i].put("title", prayerObj.title.toString());
            if (prayerObj.sunrise != null)
                prayersCVArray[i].put("sunrise", prayerObj.sunrise.toString());
            if (prayerObj.mmosque != null)
                prayersCVArray[i].put("mmosque", prayerObj.mmosque.tid);
            // A missing pname falls back to "16", which keeps the row inside QUERY's filter.
            if (prayerObj.pname != null)
                prayersCVArray[i].put("pname", prayerObj.pname.tid);
            else
                prayersCVArray[i].put("pname", "16");


        }
        // Deleting next Friday's rows before inserting keeps repeated fetches from piling up
        // duplicate rows for that date.
        getActivity().getContentResolver().delete(PrayerContract.PrayerEntry.CONTENT_URI, QUERY, new String[]{Utils.getNextFridayFormatted()});
        getActivity().getContentResolver().bulkInsert(PrayerContract.PrayerEntry.CONTENT_URI, prayersCVArray);

        // Reruns the query so onLoadFinished delivers a cursor over the freshly inserted rows.
        getLoaderManager().restartLoader(CURSOR_LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id,  Bundle args) {

        // A null projection selects all columns, and a null sort order leaves the order to the
        // provider.
        return new CursorLoader(getActivity(),
                PrayerContract.PrayerEntry.CONTENT_URI,
                null,   /*columns*/
                QUERY, /*Query*/
                new String[]{Utils.getNextFridayFormatted()},
                null
        );
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data) {
        prayerTimeAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so it no longer reads from that
        // cursor.
        prayerTimeAdapter.swapCursor(null);
    }


    private void setTitleDetails( PrayerData obj) {
        titleTxt.setText("Jummah");
        // Uses the server's date for the subtitle, or an empty string when it is absent.
        subtitleTxt.setText((obj.date != null) ? Utils.getJummahTitleDate(obj.date) : "");
    }

    private void setRecyclerViewProperties( final View view) {
        RecyclerView prayerTimeList = ViewUtils.FindViewById(view, R.id.paryer_time_list);
        prayerTimeList.setHasFixedSize(true);
        prayerTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // cursor is still null here, so the adapter starts empty until the first load finishes.
        prayerTimeAdapter = new JummahCursorAdapter(getContext(), cursor);
        prayerTimeList.setAdapter(prayerTimeAdapter);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (!isConnected) {
            prayerTimeAdapter.notifyDataSetChanged();
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            // The helper returns the footer view whatever id is passed, so the snackbar is always
            // anchored there.
            Snackbar snackbar = Snackbar.make(fragmentView(R.id.footer_jumamah), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        } else {
            // Reconnecting reruns the visibility path: it registers the listener again, shows the
            // busy indicator and refetches.
            setMenuVisibility(true);
        }
    }

    /**
     * Looks up R.id.footer_jumamah inside the stored root view; resId is not read.
     */
    private View fragmentView( int resId) {
        return fragmentView.findViewById(R.id.footer_jumamah);
    }
}
