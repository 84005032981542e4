/*
 * Lets the user choose a masjid or a salaah and a date, then opens SalaahViewActivity for that
 * choice. The masjid list comes only from preferences. The salaah list comes from preferences or,
 * when none is cached, from a server download that is then cached. Each spinner ignores its first
 * selection callback, so a choice counts only after a later callback. The reload image downloads
 * prayer data and replaces every row behind PrayerContract.PrayerEntry.CONTENT_URI with it.
 */
package com.normetec.salahtimes.ui.activity;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.utils.AdapterUtils;
import com.normetec.salahtimes.utils.MessageUtils;
import com.normetec.salahtimes.utils.NetworkUtils;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.Utils;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class SalaahTimesActivity extends BaseActivity {


    /**
     * The first spinner lists masjids, the second salaahs; both adapters hold Masjid items.
     */
    private AppCompatSpinner mosqueNamesSpinner, salaahNamesSpinner;
    private Button date_selected;

    private TextView search_text;
    /**
     * The adapters wrap the two ArrayLists below, so addAll or clear on those lists followed by
     * notifyDataSetChanged updates the spinners.
     */
    private ArrayAdapter<Masjid> mosqueNamesAdapter;
    private ArrayAdapter<Masjid> salaahNamesAdapter;
    /* Spinner data */
    private ArrayList<Masjid> mosqueNamesArray = new ArrayList<>();
    private ArrayList<Masjid> salaahNamesArray = new ArrayList<>();

    /**
     * Starts as today and is replaced by each date picked; it is passed to SalaahViewActivity as a
     * date-only string.
     */
    private Date currentDate = Calendar.getInstance().getTime();

    /**
     * A masjid pick sets this without clearing selectedSalaah, while a salaah pick clears it. When
     * both are set, the view button uses the masjid.
     */
    private Masjid selectedMasjid;
    private Masjid selectedSalaah;

    private ImageView reload_img;
    /**
     * Count the selection callbacks per spinner; these counts are never reset, so only the first
     * callback of each spinner is skipped.
     */
    int mosqueSelections = 0;
    int salaahSelections = 0;

    /**
     * Explicit intent for this screen; the attached bundle holds no entries.
     */
    public static Intent createIntent(final Context context) {

        final Bundle bundle = new Bundle();

        final Intent intent = new Intent(context,SalaahTimesActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_salaah_times);

        setToolBarView();

        initDetails();

    }

    public void initDetails() {

        date_selected = ViewUtils.FindViewById(this, R.id.date_selected);
        // imageView4 is the reload button, tinted white below and wired to synchroniseDataBase.
        reload_img = ViewUtils.FindViewById(this, R.id.imageView4);
        search_text = ViewUtils.FindViewById(this, R.id.search_text);


        // Shows today's date, matching the initial value of currentDate.
        date_selected.setText(Utils.getDDMMYYYY(Calendar.getInstance().getTime()));
        mosqueNamesSpinner = ViewUtils.FindViewById(this, R.id.spinner_one);
        salaahNamesSpinner = ViewUtils.FindViewById(this, R.id.spinner_two);


        mosqueNamesAdapter = AdapterUtils.getSpinnerAdapter(this, mosqueNamesArray);
        salaahNamesAdapter = AdapterUtils.getSpinnerAdapter(this, salaahNamesArray);

        List<Masjid> masjids = NormetecSalaahApplication.getInstance().getPreference().getMasjids();

        mosqueNamesSpinner.setAdapter(mosqueNamesAdapter);
        salaahNamesSpinner.setAdapter(salaahNamesAdapter);

        // A null or empty cache leaves the masjid spinner empty; unlike the salaah list, no
        // download is started here.
        if (masjids != null && !masjids.isEmpty()) {
            mosqueNamesArray.addAll(masjids);
            mosqueNamesAdapter.notifyDataSetChanged();
        }

        Drawable reload_draw = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.reload));
        DrawableCompat.setTint(reload_draw, ContextCompat.getColor(this, R.color.white));
        reload_img.setImageDrawable(reload_draw);
        setMosqueSpinnerProperty(mosqueNamesSpinner);

        List<Masjid> salaahes = NormetecSalaahApplication.getInstance().getPreference().getSalaah();
        if (salaahes != null && !salaahes.isEmpty()) {
            salaahNamesArray.addAll(salaahes);
            salaahNamesAdapter.notifyDataSetChanged();
        }else{
            // Downloads only when the cache is null or empty, so a cached list is never refreshed
            // from this screen.
            fetchSalaahFromRemoteServer();
        }

        setSalaahSpinnerProperty(salaahNamesSpinner);

        // Second call for the same spinner: the new listener replaces the one set above and
        // search_text is cleared again.
        setMosqueSpinnerProperty(mosqueNamesSpinner);

        setDatePicker();
        ViewUtils.FindViewById(this, R.id.imageView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchroniseDataBase();
            }
        });
        // With neither choice made, a message is shown and nothing opens.
        ViewUtils.FindViewById(this, R.id.view_salaah_times).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedSalaah == null && selectedMasjid == null){
                    MessageUtils.showMessage(date_selected,"You need to select either Masjid / Salaah");
                }else{
                    // With a masjid selected, this passes the masjid, the title "Salaah Times by
                    // Prayer" and false. Otherwise it passes the salaah, "Salaah Times by Masjid"
                    // and true.
                    startActivity(SalaahViewActivity.createIntent(SalaahTimesActivity.this, selectedMasjid == null ? selectedSalaah : selectedMasjid, selectedMasjid != null ? "Salaah Times by Prayer" : "Salaah Times by Masjid",
                            Utils.getDateOnlyFormatted(currentDate), selectedMasjid==null));
                }
            }
        });
    }

    public void setDatePicker() {
        // The dialog is built once, set to the day this method runs, and reused on every tap of
        // the date button.
        Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects; the hour and minute of the
                // current moment are kept.
                newDate.set(year, monthOfYear, dayOfMonth);

                date_selected.setText(Utils.getDDMMYYYY(newDate.getTime()));
                currentDate = newDate.getTime();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        date_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });
    }

    /**
     * Downloads the salaah list from the server
     */
    private void fetchSalaahFromRemoteServer() {
        // With no network, only a no-connection message is shown and the busy indicator is never
        // raised.
        if(NetworkUtils.isNetworkAvailable(this)){
            showBusy();
        NormetecSalaahApplication.getInstance().getService().getSalaahList().enqueue(new retrofit.Callback<List<Masjid>>() {
            @Override
            public void onResponse(Response<List<Masjid>> response, Retrofit retrofit) {
                    // Only a successful, non-empty response replaces the cache and the spinner
                    // contents; an empty, failed or errored call leaves the current list, and the
                    // busy indicator is hidden on every path.
                    if (response.isSuccess() && response.body() != null && response.body().size() > 0) {
                        NormetecSalaahApplication.getInstance().getPreference().setSalaah(response.body());
                        salaahNamesArray.clear();
                        salaahNamesArray.addAll(response.body());
                        salaahNamesAdapter.notifyDataSetChanged();
                    }
                hideBusy();
            }

            @Override
            public void onFailure(Throwable t) {
                hideBusy();
            }
        });
        }else{
            MessageUtils.showNoInternetConnection(date_selected);
        }
    }

    public void setMosqueSpinnerProperty(AppCompatSpinner spinner) {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mosqueSelections++;
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                if (mosqueSelections > 1) {
                    // The first callback skips this, so a masjid registers only from the second
                    // callback on.
                    selectedMasjid = mosqueNamesAdapter.getItem(position);
                    search_text.setText(selectedMasjid.label);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs when the listener is attached, not on selection.
        search_text.setText("");
    }

    public void setSalaahSpinnerProperty(AppCompatSpinner spinner) {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                salaahSelections++;
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                if (salaahSelections > 1) {
                    // Clearing the masjid makes the view button use this salaah.
                    selectedMasjid = null;
                    selectedSalaah = salaahNamesAdapter.getItem(position);

                    search_text.setText(selectedSalaah.label);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        search_text.setText("");
    }

    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4);

        TextView toolbarTitle = this.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Salaah Times");
        ViewCompat.setElevation(toolbar, 4);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A successful, non-empty body is written through insertData. A successful empty or null body
     * triggers handleNoDataFromServer. An HTTP error calls handleNetworkFailure with a null
     * throwable. The busy indicator is hidden in every case.
     */
    public void synchroniseDataBase() {
        showBusy();
        RestAPIHandler.getOffline("1500", "0").enqueue(new retrofit.Callback<List<PrayerData>>() {
            @Override
            public void onResponse(final Response<List<PrayerData>> response, final Retrofit retrofit) {
                if (response.isSuccess()) {
                    List<PrayerData> parsedData = response.body();
                    if (parsedData != null && !parsedData.isEmpty()) {
                        insertData(parsedData);
                    } else {
                        ViewUtils.handleNoDataFromServer(SalaahTimesActivity.this);
                    }
                } else {
                    ViewUtils.handleNetworkFailure(SalaahTimesActivity.this, null);
                }
                hideBusy();
            }

            @Override
            public void onFailure(Throwable t) {
                hideBusy();
                ViewUtils.handleNetworkFailure(SalaahTimesActivity.this, t);
            }
        });
    }

    /* Storing data into DataBase */
    public void insertData(List<PrayerData> parsedData) {
        // One ContentValues per downloaded item, in the same order as the list.
        ContentValues[] values = new ContentValues[parsedData.size()];
        int listSize = parsedData.size();
        Masjid defaultMosque = NormetecSalaahApplication.getInstance().getPreference().getDefaultMosque();
        for (int i = 0; i < listSize; i++) {
            PrayerData prayerData = parsedData.get(i);

            values[i] = new ContentValues();

            // Fields are added only when non-null, so a missing field leaves that key out of the
            // row's values.
            if (prayerData.begins != null) {
                values[i].put("begins",
                        Utils.formatDateTime(prayerData.begins));
            }

            if (prayerData.date != null) {
                values[i].put("date",
                        Utils.getDateOnlyFormatted(prayerData.date));
            }

            if (prayerData.jamaah != null) {
                values[i].put("jamaah",
                        Utils.formatDateTime(prayerData.jamaah));
            }

            if (prayerData.mosque != null) {
                values[i].put("mosque", prayerData.mosque);
            }

            if (prayerData.phone != null) {
                values[i].put("phone", prayerData.phone.toString());
            }

            if (prayerData.prayer != null) {
                values[i].put("prayer", prayerData.prayer.toString());
            }

            if (prayerData.street_name != null) {
                values[i].put("street_name", prayerData.street_name.toString());
            }

            if (prayerData.title != null) {
                values[i].put("title", prayerData.title.toString());
            }

            if (prayerData.sunrise != null) {
                values[i].put("sunrise", prayerData.sunrise.toString());
            }

            // A missing mosque reference falls back to the default mosque saved in preferences, so
            // every row gets an mmosque value.
            if (prayerData.mmosque != null) {
                values[i].put("mmosque", prayerData.mmosque.tid);
            } else {
                values[i].put("mmosque", defaultMosque.value);
            }

            if (prayerData.pname != null) {
                values[i].put("pname", prayerData.pname.tid);
            }
        }

        // Every existing row is deleted before the insert, so the table afterwards holds only this
        // download.
        getContentResolver().delete(PrayerContract.PrayerEntry.CONTENT_URI, null, null);
        getContentResolver().bulkInsert(PrayerContract.PrayerEntry.CONTENT_URI, values);
    }
}
