/*
 * Main screen: a toolbar, a ViewPager of sections with custom tab views, and a settings item that
 * opens MosqueSelectionActivity; onCreate also starts the application's shared PrayerTimeHandler.
 * While resumed, the activity is registered on the event bus and answers FetchRequestEvent by
 * downloading jamaah times for the event's date, guarded by the static PrayerTimeHandler.lock so
 * that no second download starts while one holds it. A non-empty result is written to the prayer
 * content provider by insertData, which replaces that date's rows for the default mosque and posts
 * UpdateUIEvent, and the handler's prayers are then set for the date. Empty or failed results set
 * the handler's pauseForATime flag instead.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.PrayerTimeHandler;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.SectionsPagerAdapter;
import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.event.FetchRequestEvent;
import com.normetec.salahtimes.event.UpdateUIEvent;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.service.SimpleResponse;
import com.normetec.salahtimes.utils.BusProvider;
import com.normetec.salahtimes.utils.IntentUtils;
import com.normetec.salahtimes.utils.NetworkUtils;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.Utils;
import com.normetec.salahtimes.utils.ViewUtils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * This is home activity for this app
 */
public class HomeActivity extends BaseActivity {


    /**
     * Supplies the pages and the custom tab views; built in initAdapter before setBottomTabLayout
     * reads it.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setToolBarView();
        // Must precede setBottomTabLayout, which ties the tabs to mViewPager and asks this adapter
        // for each tab view.
        initAdapter();

            setBottomTabLayout();

        // The same handler instance is fetched again in the download callbacks below.
        NormetecSalaahApplication.getInstance().getPrayerTimeHandler().start();
    }

    /**
     * This method set view pager adapter
     */
    private void initAdapter() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(4);
    }

    private void setBottomTabLayout() {
        // The separate shadow view is hidden because the tab layout gets its own elevation below.
        findViewById(R.id.shadow_view).setVisibility(View.GONE);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        ViewCompat.setElevation(tabLayout, 4.0F);
        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns a tab here because i stays below getTabCount; each tab gets the
            // view built by the adapter for its index.
            tab.setCustomView(mSectionsPagerAdapter.getTabView(this, i));
        }
    }

    /**
     * set toolbar view
     *
     * @throws NullPointerException
     */
    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The empty title hides the default label; unlike the events screens, no Up button is
        // enabled here.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4.0F);
        TextView
                toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.app_name));
        ViewCompat.setElevation(toolbar, 4.0F);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings opens the mosque selection screen instead of a settings page.
            IntentUtils.startActivity(this, MosqueSelectionActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Delivered only while the activity is registered, between onResume and onPause.
     */
    @Subscribe
    public void onFetchRequestEvent(FetchRequestEvent event) {
        if (event != null) {

            // With no network the request is skipped and no flag is changed.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // A download already holding the lock makes this event be dropped rather than
                // queued.
                if (!PrayerTimeHandler.lock.isLocked()) {
                    PrayerTimeHandler.lock.lock();
                    // The requested date is captured so the callbacks store and apply times for
                    // that same day.
                    final Date date = event.date;
                    showBusy();

                    final PrayerTimeHandler prayerTimeHandler = NormetecSalaahApplication.getInstance().getPrayerTimeHandler();
                    RestAPIHandler.getJammahMasjidPrayerTimesFromMasjidId(date).enqueue(new Callback<List<PrayerData>>() {
                        @Override
                        public void onResponse(Response<List<PrayerData>> response, Retrofit retrofit) {

                            if (response.isSuccess()) {
                                List<PrayerData> jammahMasjidPrayerTimesResult = response.body();

                                if (jammahMasjidPrayerTimesResult == null ||
                                        jammahMasjidPrayerTimesResult.isEmpty()
                                        ) {
                                    // Sets the shared handler's pauseForATime flag, as the error
                                    // and failure paths also do.
                                    NormetecSalaahApplication.getInstance().getPrayerTimeHandler().pauseForATime = true;
                                    ViewUtils.handleNoDataFromServer(HomeActivity.this);

                                } else {
                                    // Rows are stored first, so the UpdateUIEvent posted inside
                                    // insertData and the setPrayers call both come after the
                                    // write.
                                    HomeActivity.this.insertData(jammahMasjidPrayerTimesResult,date);
                                    hideBusy();
                                    prayerTimeHandler.setPrayers(HomeActivity.this,date);

                                }


                            } else {
                                ViewUtils.handleNetworkFailure(HomeActivity.this, null);
                                NormetecSalaahApplication.getInstance().getPrayerTimeHandler().pauseForATime = true;
                            }
                            // Released on every onResponse path, so the next FetchRequestEvent can
                            // start a download.
                            PrayerTimeHandler.lock.unlock();

                        }

                        @Override
                        public void onFailure(Throwable t) {
                            NormetecSalaahApplication.getInstance().getPrayerTimeHandler().pauseForATime = true;
                            // Released on failure too; otherwise no later fetch would pass the
                            // isLocked check.
                            PrayerTimeHandler.lock.unlock();
                            ViewUtils.handleNetworkFailure(HomeActivity.this, t);

                        }
                    });

                }

            }

        }

    }


    /**
     * Builds one ContentValues per result, leaving out columns whose source field is null, then
     * deletes the stored rows for the date and default mosque and bulk inserts the new ones.
     * Example: three results for a day give three rows that replace that day's rows for the
     * default mosque.
     */
    public void insertData(List<PrayerData> jammahMasjidPrayerTimesResult,Date date) {

        // Sized to the result, and every slot is filled in the loop, so bulkInsert receives no
        // null entries.
        ContentValues[] values = new ContentValues[jammahMasjidPrayerTimesResult.size()];
        int i;
        final int length = jammahMasjidPrayerTimesResult.size();
        // defaultMasjid supplies the mosque id for the delete filter and for rows without mmosque.
        Masjid masjid = NormetecSalaahApplication.getInstance().getPrayerTimeHandler().defaultMasjid;
        PrayerData jammahMasjidPrayerTimes;
        for (i = 0; i < length; i++) {
            jammahMasjidPrayerTimes = jammahMasjidPrayerTimesResult.get(i);
            values[i] = new ContentValues();
            if (jammahMasjidPrayerTimes.begins != null)
                values[i].put("begins",
                        Utils.formatDateTime(jammahMasjidPrayerTimes.begins));
            // The server's date only decides whether the column is written; the stored value is
            // the requested date in the same format the delete filter uses.
            if (jammahMasjidPrayerTimes.date != null)
                values[i].put("date",
                        Utils.getDateOnlyFormatted(date));
            if (jammahMasjidPrayerTimes.jamaah != null)
                values[i].put("jamaah",
                        Utils.formatDateTime(jammahMasjidPrayerTimes.jamaah));

            if (jammahMasjidPrayerTimes.mosque != null)
                values[i].put("mosque", jammahMasjidPrayerTimes.mosque);
            if (jammahMasjidPrayerTimes.phone != null)
                values[i].put("phone", jammahMasjidPrayerTimes.phone.toString());
            if (jammahMasjidPrayerTimes.prayer != null)
                values[i].put("prayer", jammahMasjidPrayerTimes.prayer.toString());
            if (jammahMasjidPrayerTimes.street_name != null)
                values[i].put("street_name", jammahMasjidPrayerTimes.street_name.toString());
            if (jammahMasjidPrayerTimes.title != null)
                values[i].put("title", jammahMasjidPrayerTimes.title.toString());
if (jammahMasjidPrayerTimes.sunrise != null)
                values[i].put("sunrise", jammahMasjidPrayerTimes.sunrise.toString());

            // Rows without mmosque take the default mosque's value, keeping them under the key the
            // delete below matches.
            if (jammahMasjidPrayerTimes.mmosque != null)
                values[i].put("mmosque", jammahMasjidPrayerTimes.mmosque.tid);
            else
                values[i].put("mmosque", masjid.value);

            // Prayer name is stored as its term id.
            if (jammahMasjidPrayerTimes.pname != null)
                values[i].put("pname", jammahMasjidPrayerTimes.pname.tid);


        }
        // replace the stored times of this day for the default mosque
        getContentResolver().
                delete(PrayerContract.PrayerEntry.CONTENT_URI,
                        "date = ? AND mmosque = ? ",
                        new String[]{Utils.getDateOnlyFormatted(date), masjid.value});

        // Inserting after the delete means a second fetch for the same day and default mosque
        // replaces those rows instead of duplicating them.
        getContentResolver().bulkInsert(
                PrayerContract.PrayerEntry.CONTENT_URI,
                values);

        // Posted after the write, so subscribers that read the provider see the new rows.
        BusProvider.getInstance().post(new UpdateUIEvent(true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps fetch requests from reaching a
        // paused activity.
        BusProvider.getInstance().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

    }


    /**
     * any one can set this call back who want to fetch data
     * @return
     */
    public SimpleResponse<Boolean> getFetchData() {
        return fetchData;
    }

    public void setFetchData(SimpleResponse<Boolean> fetchData) {
        this.fetchData = fetchData;
    }

    /**
     * Set by setFetchData and returned by getFetchData; null until set.
     */
    private SimpleResponse<Boolean> fetchData;


}
