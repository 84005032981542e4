/*
 * Shows a screen where the user picks a masjid or a salaah from two spinners and a date, then
 * opens the times view for that choice. The masjid list comes from stored preferences, while the
 * salaah list is fetched from the server whenever the fragment becomes visible or connectivity
 * returns. The reload image pulls the prayer data set from the server and replaces every row in
 * the local prayer content provider. The spinner listeners write selectedMasjid and
 * selectedSalaah, the date picker writes currentDate, and the view button reads all three.
 */
package com.normetec.salahtimes.ui.fragment;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.data.PrayerContract;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.ui.activity.SalaahViewActivity;
import com.normetec.salahtimes.utils.AdapterUtils;
import com.normetec.salahtimes.utils.ConnectivityReceiver;
import com.normetec.salahtimes.utils.MessageUtils;
import com.normetec.salahtimes.utils.NetworkUtils;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.Utils;
import com.normetec.salahtimes.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PrayersFragment extends BaseFragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    private AppCompatSpinner mosqueNamesSpinner;
    private AppCompatSpinner salaahNamesSpinner;

    private ArrayAdapter<Masjid> mosqueNamesAdapter;
    private ArrayList<Masjid> mosqueNamesArray = new ArrayList<>();
    private ArrayAdapter<Masjid> salaahNamesAdapter;
    private ArrayList<Masjid> salaahNamesArray = new ArrayList<>();

    /**
     * Starts at the moment the fragment is created, is replaced on each date pick, and is passed
     * date-only formatted to the times view.
     */
    private Date currentDate = Calendar.getInstance().getTime();
    /**
     * Written only by the spinner listeners. When both are set, selectedMasjid wins at launch
     * because it is checked first.
     */
    private Masjid selectedSalaah;
    private Masjid selectedMasjid;
    private Button date_selected;
    private ImageView reload_img;
    private TextView search_text;
    /**
     * Counts onItemSelected callbacks on the mosque spinner. A selection is recorded only from the
     * second callback onward, so the first callback, such as the one fired for the initial item,
     * does not count as a user pick.
     */
    int mosqueSelections = 0;
    /**
     * Same role as mosqueSelections, but for the salaah spinner.
     */
    int salaahSelections = 0;
    private View fragmentView;

    public PrayersFragment() {
    }

    /**
     * Attaches an empty argument bundle; no arguments are read elsewhere in this class.
     */
    public static PrayersFragment newInstance() {
        PrayersFragment fragment = new PrayersFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prayers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that showSnack can find its anchor view later.
        this.fragmentView = view;
        initDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Looks views up through the activity rather than fragmentView, so it must run after the
     * fragment's view is attached, as it is from onViewCreated.
     */
    public void initDetails() {

        date_selected = ViewUtils.FindViewById(getActivity(), R.id.date_selected);
        reload_img = ViewUtils.FindViewById(getActivity(), R.id.imageView4);
        search_text = ViewUtils.FindViewById(getActivity(), R.id.search_text);

        date_selected.setText(Utils.getDDMMYYYY(Calendar.getInstance().getTime()));

        mosqueNamesSpinner = ViewUtils.FindViewById(getActivity(), R.id.spinner_one);
        salaahNamesSpinner = ViewUtils.FindViewById(getActivity(), R.id.spinner_two);
        mosqueNamesAdapter = AdapterUtils.getSpinnerAdapter(getActivity(), mosqueNamesArray);
        salaahNamesAdapter = AdapterUtils.getSpinnerAdapter(getActivity(), salaahNamesArray);

        // Only cached masjids fill the mosque spinner. If none are stored, that spinner stays
        // empty and only a salaah can be chosen.
        List<Masjid> masjids = NormetecSalaahApplication.getInstance().getPreference().getMasjids();
        mosqueNamesSpinner.setAdapter(mosqueNamesAdapter);
        salaahNamesSpinner.setAdapter(salaahNamesAdapter);

        if (masjids != null && !masjids.isEmpty()) {
            mosqueNamesArray.addAll(masjids);
            mosqueNamesAdapter.notifyDataSetChanged();

        }

        // Wraps the drawable before tinting it white so the tint applies to the wrapped copy shown
        // here.
        Drawable imgdrawable = ContextCompat.getDrawable(getActivity(), R.drawable.reload);
        imgdrawable = DrawableCompat.wrap(imgdrawable);
        DrawableCompat.setTint(imgdrawable, ContextCompat.getColor(getActivity(), R.color.white));
        reload_img.setImageDrawable(imgdrawable);

        setMosqueSpinnerProperty(mosqueNamesSpinner);
        NormetecSalaahApplication.getInstance().getPreference().getSalaah();
        fetchSalaahFromRemoteServer();
        setSalaahSpinnerProperty(salaahNamesSpinner);
        setMosqueSpinnerProperty(mosqueNamesSpinner);
        setDatePicker();

        // The reload image triggers a full database resync.
        ViewUtils.FindViewById(getActivity(), R.id.imageView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchroniseDataBase();
            }
        });
        ViewUtils.FindViewById(getActivity(), R.id.view_salaah_times).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch needs at least one selection. A chosen masjid takes priority, and the
                // final flag is true only when the salaah choice is what gets sent.
                if (selectedSalaah == null && selectedMasjid == null) {
                    MessageUtils.showMessage(date_selected, "You need to select either Masjid / Salaah");
                } else {
                    startActivity(SalaahViewActivity.createIntent(getActivity(), selectedMasjid == null ? selectedSalaah : selectedMasjid,
                            selectedMasjid != null ? "Salaah Times by Prayer" : "Salaah Times by Masjid", Utils.getDateOnlyFormatted(currentDate), selectedMasjid == null));
                }
            }
        });
    }

    /**
     * The dialog is built once and opens on today's date. Each pick updates the button label and
     * currentDate. Calendar.set keeps the current time of day, so currentDate carries that time
     * alongside the chosen date.
     */
    public void setDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                date_selected.setText(Utils.getDDMMYYYY(calendar.getTime()));
                currentDate = calendar.getTime();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        date_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

    }

    private void fetchSalaahFromRemoteServer() {
        // With no network, only a message is shown and the busy indicator is never started.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showBusy();
            NormetecSalaahApplication.getInstance().getService().getSalaahList().enqueue(new Callback<List<Masjid>>() {
                @Override
                public void onResponse(Response<List<Masjid>> response, Retrofit retrofit) {
                    // The salaah list and its cache are replaced only by a successful, non-empty
                    // response. An empty or failed reply leaves the previous entries in place, and
                    // the busy indicator is hidden on every path.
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
        } else {
            MessageUtils.showNoInternetConnection(date_selected);
        }
    }


    /**
     * initDetails calls this twice, and the second listener replaces the first. The counter is a
     * field, so it keeps counting across both. The search text is cleared each time the listener
     * is set.
     */
    public void setMosqueSpinnerProperty(AppCompatSpinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                mosqueSelections++;
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                if (mosqueSelections > 1) {
                    selectedMasjid = mosqueNamesAdapter.getItem(position);
                    search_text.setText(selectedMasjid.label);
                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        search_text.setText("");
    }

    public void setSalaahSpinnerProperty(AppCompatSpinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                salaahSelections++;
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                if (salaahSelections > 1) {
                    // Choosing a salaah clears the masjid choice, so the latest salaah pick
                    // overrides an earlier masjid pick for launch. Choosing a masjid does not
                    // clear selectedSalaah, but the masjid is still preferred.
                    selectedMasjid = null;
                    selectedSalaah = salaahNamesAdapter.getItem(position);
                    search_text.setText(selectedSalaah.label);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        search_text.setText("");
    }

    /**
     * Only a successful, non-empty body reaches insertData. An empty body and a failed HTTP status
     * go to separate handlers, and a failed status passes a null throwable.
     */
    public void synchroniseDataBase() {
        showBusy();
        RestAPIHandler.getOffline("1500", "0").enqueue(new Callback<List<PrayerData>>() {
            @Override
            public void onResponse(Response<List<PrayerData>> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    List<PrayerData> data = response.body();
                    if (data == null || data.isEmpty()) {
                        ViewUtils.handleNoDataFromServer(PrayersFragment.this);
                    } else {
                        insertData(data);
                    }
                } else {
                    ViewUtils.handleNetworkFailure(PrayersFragment.this, null);
                }
                // Hidden after the handlers run, so busy stays shown while insertData writes to
                // the provider.
                hideBusy();
            }

            @Override
            public void onFailure(Throwable t) {
                hideBusy();
                ViewUtils.handleNetworkFailure(PrayersFragment.this, t);
            }
        });
    }

    /**
     * Builds one ContentValues per PrayerData in list order. Each null field is left out of its
     * row instead of being written as null. For example, a row with no jamaah gets no "jamaah"
     * key.
     */
    public void insertData(List<PrayerData> data) {
        ContentValues values[] = new ContentValues[data.size()];
        int size = data.size();
        Masjid defaultMosque = NormetecSalaahApplication.getInstance().getPreference().getDefaultMosque();
        for (int index = 0; index < size; index++) {
            PrayerData prayerdata = data.get(index);
            values[index] = new ContentValues();
            if (prayerdata.begins != null)
                values[index].put("begins", Utils.formatDateTime(prayerdata.begins));
            if (prayerdata.date != null)
                values[index].put("date", Utils.getDateOnlyFormatted(prayerdata.date));
            if (prayerdata.jamaah != null)
                values[index].put("jamaah", Utils.formatDateTime(prayerdata.jamaah));
            if (prayerdata.mosque != null)
                values[index].put("mosque", prayerdata.mosque);
            if (prayerdata.phone != null)
                values[index].put("phone", prayerdata.phone.toString());
            if (prayerdata.prayer != null)
                values[index].put("prayer", prayerdata.prayer.toString());
            if (prayerdata.street_name != null)
                values[index].put("street_name", prayerdata.street_name.toString());
            if (prayerdata.title != null)
                values[index].put("title", prayerdata.title.toString());
            if (prayerdata.sunrise != null)
                values[index].put("sunrise", prayerdata.sunrise.toString());
            if (prayerdata.mmosque != null) {
                values[index].put("mmosque", prayerdata.mmosque.tid);
            } else {
                // A row without mmosque falls back to the stored default mosque's value, so a
                // default mosque must be stored whenever such rows arrive.
                values[index].put("mmosque", defaultMosque.value);
            }
            if (prayerdata.pname != null) {
                values[index].put("pname", prayerdata.pname.tid);
            }
        }
        // Every existing row is deleted before the bulk insert, so the table holds exactly the
        // latest server set rather than a merge. This runs on the thread that delivers the
        // callback.
        getActivity().getContentResolver().delete(PrayerContract.PrayerEntry.CONTENT_URI, null, null);
        getActivity().getContentResolver().bulkInsert(PrayerContract.PrayerEntry.CONTENT_URI, values);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener registered in setMenuVisibility, so only while this fragment
        // is the visible one.
        showSnack(isConnected);
    }


    private void showSnack(boolean isConnected) {
        String message;
        // On disconnect, a long snackbar with red text is anchored to the view button. On
        // reconnect, nothing is shown and the salaah list is fetched again.
        if (!isConnected) {
            message = "Sorry! Not connected to internet";

            Snackbar snackbar = Snackbar.make(fragmentView(R.id.view_salaah_times), message, Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();

        } else {
            fetchSalaahFromRemoteServer();
        }

    }

    /**
     * The argument is ignored, and the lookup is always the view button inside the root saved in
     * onViewCreated. That makes it valid only after the view exists.
     */
    private View fragmentView(int i) {
        return fragmentView.findViewById(R.id.view_salaah_times);

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Visibility drives connectivity handling. Becoming visible registers this fragment as the
        // app's single connectivity listener and refreshes the salaah list. Hiding it clears the
        // listener so a hidden fragment gets no network callbacks.
        if (menuVisible) {
            NormetecSalaahApplication.getAppInstance().setConnectivityListener(this);
            fetchSalaahFromRemoteServer();
        } else {
            NormetecSalaahApplication.getAppInstance().setConnectivityListener(null);
        }
    }

}
