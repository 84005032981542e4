/*
 * Shows one day's prayer times for a masjid in one of two modes, chosen by an intent flag. In
 * prayer mode rows are matched on pname; in masjid mode they are matched on mmosque; both are
 * keyed on the date string and the Masjid's value. onCreate reads the extras and queries the
 * content provider synchronously, so the list adapter starts with local rows, then starts a
 * CursorLoader with the same selection. If that cursor is empty, a Retrofit call fetches the day,
 * insertData replaces the matching rows, and restarting the loader hands the new cursor to the
 * adapter through onLoadFinished.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.JummahCursorAdapter;
import com.normetec.salahtimes.adapter.MyMasjidCursorAdapter;
import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.Utils;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SalaahViewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Selections for the two modes; each takes the date string then the Masjid value as its
     * arguments. QUERY_MASJID filters the mmosque column and is used when issalaah is false; QUERY
     * filters pname and is used when it is true.
     */
    private static final String QUERY_MASJID = "date = ? AND mmosque = ? ";
    private static final String QUERY = "date = ? AND pname = ? ";
    /**
     * Extra keys written only by createIntent and read only by parseBundle and onCreate, so the
     * two sides must stay in step.
     */
    private static final String TITLE = "com.lighrainstechnogies.batleysalaah.ui.activity.SalaahViewActivity:TITLE";
    private static final String ITEM = "com.lighrainstechnogies.batleysalaah.ui.activity.SalaahViewActivity:ITEM";
    private static final String DATESTR = "com.lighrainstechnogies.batleysalaah.ui.activity.SalaahViewActivity:DATESTR";
    private static final String IS_SALAAH = "com.lighrainstechnogies.batleysalaah.ui.activity.SalaahViewActivity:IS_SALAAH";
    private static final int CURSOR_LOADER_ID = 0;
    String title, dateStr;
    TextView subtitleTxt;
    JummahCursorAdapter prayerTimeAdapter;
    MyMasjidCursorAdapter myMasjidCursorAdapter;
    /**
     * Cursor from the synchronous query in onCreate, given to the adapter before the loader has
     * delivered anything.
     */
    Cursor cursor;
    Masjid masjid;
    TextView titleTxt;
    /**
     * Mode flag read from the extras; it defaults to false, which selects the per-masjid view.
     */
    boolean issalaah = false;

    /**
     * Packs the masjid as a Serializable, plus the toolbar title, date string and mode flag. The
     * date string is passed unchanged to the provider selection and to the server request, so it
     * must be in the format both expect.
     */
    public static Intent createIntent(Context context, Masjid data, String title, String dateStr, boolean issalah) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM, data);
        bundle.putString(TITLE, title);
        bundle.putString(DATESTR, dateStr);
        bundle.putBoolean(IS_SALAAH, issalah);
        Intent intent = new Intent(context, SalaahViewActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaah_view);
        // Must run first: the query, loader and fetch below all read issalaah, masjid and dateStr,
        // and masjid.value is dereferenced with no null check.
        parseBundle();
        setToolBarView();
        // The synchronous query lets the adapter built in setRecyclerViewProperties start with
        // local rows; the fetch below checks that cursor's count to decide whether to call the
        // server.
        if (issalaah)
            cursor = getContentResolver().query(PrayerContract.PrayerEntry.CONTENT_URI, null, QUERY, new String[]{dateStr, String.valueOf(masjid.value)}, null);
        else
            cursor = getContentResolver().query(PrayerContract.PrayerEntry.CONTENT_URI, null, QUERY_MASJID, new String[]{dateStr, String.valueOf(masjid.value)}, null);
        // The loader uses the same selection as the query above; its results replace the initial
        // cursor in onLoadFinished.
        getSupportLoaderManager().initLoader(CURSOR_LOADER_ID, null, this);

        titleTxt = ViewUtils.FindViewById(this, R.id.header);
        subtitleTxt = ViewUtils.FindViewById(this, R.id.subheader);
        setRecyclerViewProperties();
        titleTxt.setText(masjid.label);
        // Each fetch does nothing unless the local cursor is empty, so a date already stored is
        // shown without a network call.
        if (issalaah)
            salaahFetch();
        else
            masjidFetch();

    }

    /**
     * Builds the subheader from the first sorted record. In masjid mode it prepends street and
     * phone lines with square brackets removed, so a street that prints as [High St] becomes the
     * line High St. In prayer mode only the formatted date line is shown.
     */
    private void setTitleDetails(PrayerData prayerDetails) {
        String streetName = prayerDetails.street_name != null ? prayerDetails.street_name.toString() : null;
        String phone = prayerDetails.phone != null ? prayerDetails.phone.toString() : null;
        StringBuilder builder = new StringBuilder();
        if (!issalaah) {
            if (streetName != null)
                builder.append(streetName.replace("[", "").replace("]", "")).append("\n");
            if (phone != null)
                builder.append(phone.replace("[", "").replace("]", "")).append("\n");
        }
        builder.append(Utils.getJummahTitleDate(prayerDetails.date));
        subtitleTxt.setText(builder.toString());
    }

    /**
     * Leaves every field at its default when the extras are missing or lack ITEM, in which case
     * masjid stays null; callers are expected to build the intent with createIntent.
     */
    public void parseBundle() {
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(ITEM)) {
            issalaah = getIntent().getExtras().getBoolean(IS_SALAAH, false);
            masjid = (Masjid) getIntent().getExtras().getSerializable(ITEM);
            title = getIntent().getExtras().getString(TITLE);
            dateStr = getIntent().getExtras().getString(DATESTR);
        }
    }

    /**
     * The toolbar must be installed as the support action bar before getSupportActionBar is
     * called, or those calls get null. The built-in title is blanked and the custom toolbar_title
     * view shows the title instead.
     */
    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4f);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("");
        ViewCompat.setElevation(toolbar, 4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (title != null)
            toolbar_title.setText("" + title);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same selection and arguments as the initial query in onCreate and the delete in
        // insertData, so the loader sees exactly the rows that insertData replaces.
        if (issalaah)
            return new CursorLoader(this, PrayerContract.PrayerEntry.CONTENT_URI, null, QUERY, new String[]{dateStr, String.valueOf(masjid.value)}, null);
        else
            return new CursorLoader(this, PrayerContract.PrayerEntry.CONTENT_URI, null, QUERY_MASJID, new String[]{dateStr, String.valueOf(masjid.value)}, null);

    }

    /**
     * Only the adapter for the current mode is ever created, so the same issalaah test picks the
     * one that is not null. The cursor queried in onCreate is replaced here and closed.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (issalaah)
            prayerTimeAdapter.swapCursor(data);
        else
            myMasjidCursorAdapter.swapCursor(data);
        cursor.close();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the loader's cursor, using the same mode test that
        // chose which adapter to build.
        if (issalaah)
            prayerTimeAdapter.swapCursor(null);
        else
            myMasjidCursorAdapter.swapCursor(null);
    }

    /**
     * Creates only the adapter for the current mode, seeded with the cursor from onCreate, so that
     * query must run before this method. setHasFixedSize tells RecyclerView that content changes
     * will not change its own size.
     */
    private void setRecyclerViewProperties() {
        RecyclerView recyclerView = ViewUtils.FindViewById(this, R.id.paryer_time_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (issalaah) {
            prayerTimeAdapter = new JummahCursorAdapter(this, cursor);
            recyclerView.setAdapter(prayerTimeAdapter);
        } else {
            myMasjidCursorAdapter = new MyMasjidCursorAdapter(this, cursor);
            recyclerView.setAdapter(myMasjidCursorAdapter);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow navigates to the parent activity declared for this one rather
        // than simply finishing.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the masjid's times for the date only when the masjid-mode adapter exists and its
     * cursor is empty. A non-empty response is sorted, its first item fills the subheader, and
     * insertData stores the whole list. Empty bodies, unsuccessful responses and failures go to
     * the ViewUtils handlers instead.
     */
    public void masjidFetch() {
        if (myMasjidCursorAdapter != null && myMasjidCursorAdapter.getCursor().getCount() == 0) {
            showBusy();
            RestAPIHandler.getJammahMasjidPrayerTimesFromMasjidId(masjid.value, dateStr).enqueue(new Callback<List<PrayerData>>() {
                @Override
                public void onResponse(Response<List<PrayerData>> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        List<PrayerData> list = response.body();
                        // Sorting uses PrayerData's natural order, and the first element after
                        // sorting is the one shown in the header.
                        if (list != null)
                            Collections.sort(list);
                        if (list != null && !list.isEmpty()) {
                            setTitleDetails(list.get(0));
                            insertData(list);
                            hideBusy();
                        } else {
                            ViewUtils.handleNoDataFromServer(SalaahViewActivity.this);
                        }
                    } else {
                        ViewUtils.handleNetworkFailure(SalaahViewActivity.this, null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    ViewUtils.handleNetworkFailure(SalaahViewActivity.this, t);

                }
            });
        }
    }


    /**
     * Prayer-mode counterpart of masjidFetch with the same flow. It calls getPrayerById, passing
     * the date first and the id second, and runs only when the prayer adapter's cursor is empty.
     */
    public void salaahFetch() {
        if (prayerTimeAdapter != null && prayerTimeAdapter.getCursor().getCount() == 0) {
            showBusy();
            RestAPIHandler.getPrayerById(dateStr, masjid.value).enqueue(new Callback<List<PrayerData>>() {
                @Override
                public void onResponse(Response<List<PrayerData>> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        List<PrayerData> list = response.body();
                        if (list != null)
                            Collections.sort(list);
                        if (list != null && !list.isEmpty()) {
                            setTitleDetails(list.get(0));
                            insertData(list);
                            hideBusy();
                        } else {
                            ViewUtils.handleNoDataFromServer(SalaahViewActivity.this);
                        }
                    } else {
                        ViewUtils.handleNetworkFailure(SalaahViewActivity.this, null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    ViewUtils.handleNetworkFailure(SalaahViewActivity.this, t);

                }
            });
        }
    }


    /**
     * Turns each server record into one provider row, skipping null fields, then replaces the
     * stored rows for this date and id. The delete runs before bulkInsert with the same selection
     * the loaders use, so a refetch replaces rows instead of adding duplicates. restartLoader then
     * makes the loader query again and pass the new cursor to onLoadFinished.
     */
    public void insertData(List<PrayerData> data) {
        final ContentValues[] cvArray = new ContentValues[data.size()];
        int size = data.size();
        for (int i = 0; i < size; i++) {
            PrayerData prayerData = data.get(i);
            ContentValues values = new ContentValues();
            cvArray[i] = values;
            if (prayerData.begins != null)
                values.put("begins", Utils.formatDateTime(prayerData.begins));
            // The requested dateStr is stored in place of the record's own date, so the rows match
            // the date = ? selection exactly.
            if (prayerData.date != null)
                values.put("date", dateStr);
            if (prayerData.jamaah != null)
                values.put("jamaah", Utils.formatDateTime(prayerData.jamaah));
            if (prayerData.mosque != null)
                values.put("mosque", prayerData.mosque);
            if (prayerData.phone != null)
                values.put("phone", prayerData.phone.toString());
            if (prayerData.prayer != null)
                values.put("prayer", prayerData.prayer.toString());
            if (prayerData.street_name != null)
                values.put("street_name", prayerData.street_name.toString());
            if (prayerData.title != null)
                values.put("title", prayerData.title.toString());
            if (prayerData.sunrise != null)
                values.put("sunrise", prayerData.sunrise.toString());
            // Fall back to the requested id so the rows match the delete/query selection
            if (prayerData.mmosque != null)
                values.put("mmosque", prayerData.mmosque.tid);
            else if (!issalaah)
                values.put("mmosque", masjid.value);

            if (prayerData.pname != null)
                values.put("pname", prayerData.pname.tid);
            else if (issalaah)
                values.put("pname", masjid.value);
        }
        getContentResolver().delete(PrayerContract.PrayerEntry.CONTENT_URI, issalaah ? QUERY : QUERY_MASJID, new String[]{dateStr, String.valueOf(masjid.value)});
        getContentResolver().bulkInsert(PrayerContract.PrayerEntry.CONTENT_URI, cvArray);
        getSupportLoaderManager().restartLoader(CURSOR_LOADER_ID, null, SalaahViewActivity.this);

    }


}
