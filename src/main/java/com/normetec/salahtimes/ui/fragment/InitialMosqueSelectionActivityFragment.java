/*
 * Lets the user pick a default mosque from a spinner filled from the server, then saves that
 * choice and moves on. onViewCreated builds the spinner over mosqueNamesArray and starts a fetch.
 * Another fetch runs each time the page becomes visible or the connection returns. Each successful
 * response rebuilds the list with a placeholder at index 0, followed by the server's mosques. It
 * then reselects the saved default and stores the list in preferences. The save button rejects the
 * placeholder. Otherwise it stores the selection in both the preference and the prayer-time
 * handler, then leaves the screen.
 */
package com.normetec.salahtimes.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.normetec.salahtimes.NormetecSalaahApplication;
import com.normetec.salahtimes.R;
import com.normetec.salahtimes.model.Masjid;
import com.normetec.salahtimes.ui.activity.HomeActivity;
import com.normetec.salahtimes.ui.activity.MosqueSelectionActivity;
import com.normetec.salahtimes.utils.AdapterUtils;
import com.normetec.salahtimes.utils.ConnectivityReceiver;
import com.normetec.salahtimes.utils.DialogUtils;
import com.normetec.salahtimes.utils.ExceptionHandler;
import com.normetec.salahtimes.utils.IntentUtils;
import com.normetec.salahtimes.utils.MessageUtils;
import com.normetec.salahtimes.utils.NetworkUtils;
import com.normetec.salahtimes.utils.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class InitialMosqueSelectionActivityFragment extends BaseFragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    private AppCompatSpinner mosqueNamesSpinner;

    /**
     * Backing list shared with mosqueNamesAdapter. After a successful fetch, index 0 holds the
     * placeholder and the mosques start at index 1.
     */
    private ArrayList<Masjid> mosqueNamesArray = new ArrayList<>();

    private ArrayAdapter<Masjid> mosqueNamesAdapter;

    /**
     * Used as the anchor view for the no-internet and network-error messages.
     */
    private View container;

    /**
     * Root view kept for the snackbar lookup in showSnack.
     */
    private View fragmentView;

    public InitialMosqueSelectionActivityFragment() {
    }



    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object is kept across configuration changes, so mosqueNamesArray keeps its
        // loaded entries when the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_initial_mosque_selection, container, false);

    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView = view;
        try {


            mosqueNamesSpinner = ViewUtils.FindViewById(view, R.id.spinner);
            container = ViewUtils.FindViewById(view,R.id.initial_fragment_view) ;

            // The adapter wraps the same list object. Clearing and refilling mosqueNamesArray and
            // then calling notifyDataSetChanged is enough to refresh the spinner.
            mosqueNamesAdapter = AdapterUtils.getSpinnerAdapter(getContext(), mosqueNamesArray);

            mosqueNamesSpinner.setAdapter(mosqueNamesAdapter);
            // The call is asynchronous. The spinner is refilled later in onResponse, not before
            // the next lines run.
            fetchMasjidsFromRemoteServer();

            mosqueNamesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // A list kept from an earlier view (with its placeholder) shows the saved default now;
            // onResponse selects it again after each fetch.
            resetSpinnerState(mosqueNamesArray, mosqueNamesSpinner);


        } catch (Exception e) {
            // Any exception during setup is handed to ExceptionHandler. The save button is still
            // wired below.
            ExceptionHandler.handle(e);
        }
        setButtonClick(view);

    }


    /**
     * Refetches every time the page becomes visible, in addition to the fetch in onViewCreated.
     * onResponse rebuilds the list, so repeats do not add entries twice.
     */
    @Override
    public void setMenuVisibility( boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            fetchMasjidsFromRemoteServer();

        }
    }

    /**
     * Finds the saved default in the given list and selects it. contains and indexOf match through
     * Masjid's equals. For example, with [placeholder, A, B] and B saved, index 2 is selected. If
     * nothing is saved or the mosque is not in the list, the current selection is left unchanged.
     */
    public void resetSpinnerState(List masjids,  AppCompatSpinner masjidSpinner) {

        Masjid defaultMasjid = NormetecSalaahApplication.getInstance().getPreference().getDefaultMosque();
        if (defaultMasjid != null && masjids.contains(defaultMasjid)) {
            int masjidIndex = masjids.indexOf(defaultMasjid);
            masjidSpinner.setSelection(masjidIndex);
        }
    }

    private void setButtonClick( final View view) {

        View saveButton = ViewUtils.FindViewById(view, R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Position 0 is the placeholder. With an empty list the spinner reports no
                // selection rather than 0, and the count check below then makes the click do
                // nothing.
                if (mosqueNamesSpinner.getSelectedItemPosition() == 0) {
                    MessageUtils.showMessage(view, "Please Select any mosque");
                } else if (mosqueNamesAdapter.getCount() > 0) {
                    try {
                        setDefaultMasjidToPref();
                    } catch (NullPointerException e) {
                        ExceptionHandler.handle(e);
                    }
                }
            }
        });
    }

    /**
     * Updates both the stored preference and the live handler's defaultMasjid. Inside
     * MosqueSelectionActivity it returns to the previous screen; otherwise it opens HomeActivity
     * and finishes the current one.
     */
    private void setDefaultMasjidToPref() throws NullPointerException {

        // The selected item comes from the adapter, so it is one of the server's Masjid objects.
        final Masjid selectedMasjid = (Masjid) mosqueNamesSpinner.getSelectedItem();
        NormetecSalaahApplication.getInstance().getPreference().setDefaultMosque(selectedMasjid);
        NormetecSalaahApplication.getInstance().getPrayerTimeHandler().defaultMasjid = selectedMasjid;
        if (getActivity() instanceof MosqueSelectionActivity) {
            getActivity().onBackPressed();
        } else {
            IntentUtils.startActivityWithFinish(getActivity(), HomeActivity.class);
        }


    }

    private void fetchMasjidsFromRemoteServer() {

        // When offline, no request is sent and no dialog is shown; only the no-internet message
        // appears.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // This dialog is dismissed by onResponse or onFailure.
            final ProgressDialog progress = DialogUtils.getBusyDialog(getContext());
            progress.show();
            // Both callbacks forward to this fragment's private handlers along with the dialog, so
            // each path can dismiss it.
            NormetecSalaahApplication.getInstance().getService().getMasjidsList().enqueue(new Callback<List<Masjid>>() {
                @Override
                public void onResponse(Response<List<Masjid>> response, Retrofit retrofit) {
                    InitialMosqueSelectionActivityFragment.this.onResponse(response, progress);
                }

                @Override
                public void onFailure(Throwable t) {
                    InitialMosqueSelectionActivityFragment.this.onFailure(t, progress);
                }
            });

        } else {
            MessageUtils.showNoInternetConnection(container);
        }
    }

    /**
     * Dismisses the busy dialog and shows a network error; any exception from either step goes to
     * ExceptionHandler.
     */
    private void onFailure( Throwable e,  ProgressDialog progress) {
        try {
            progress.dismiss();
            MessageUtils.showNetworkError(container);
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    private void onResponse( Response<List<Masjid>> response, ProgressDialog progress) {
        try {
            if (response.isSuccess()) {
                List<Masjid> masjids = response.body();
                // A null or empty body leaves the list, the selection and the stored preference
                // unchanged.
                if ((masjids == null || masjids.isEmpty())) {
                } else {
                    // Rebuild the list so repeated fetches do not duplicate entries
                    mosqueNamesArray.clear();
                    // The placeholder must stay at index 0, because the save button treats
                    // position 0 as "no choice".
                    mosqueNamesArray.add(new Masjid("Select your Default Mosque", ""));
                    mosqueNamesArray.addAll(masjids);
                    mosqueNamesAdapter.notifyDataSetChanged();
                    resetSpinnerState(mosqueNamesArray, mosqueNamesSpinner);
                    // The stored list holds only the server's mosques, without the placeholder.
                    NormetecSalaahApplication.getInstance().getPreference().setMasjid(masjids);
                }
            } else {
                MessageUtils.showNetworkError(container);
            }
            // Reached after both successful and unsuccessful responses.
            progress.dismiss();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called with the new connection state.
        showSnack(isConnected);
    }

    /**
     * When offline, shows a long red snackbar. When back online, fetches the mosque list again.
     */
    private void showSnack(boolean isConnected) {

        String message;
        int color;
        if (!isConnected) {


            message = "Sorry! Not connected to internet";
            color = Color.RED;
            Snackbar snackbar = Snackbar.make(fragmentView(R.id.view_salaah_times), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        } else {
            fetchMasjidsFromRemoteServer();
        }
    }

    /**
     * Looks up R.id.paryer_time_list inside the stored root view; resId is not read.
     */
    private View fragmentView( int resId) {
        return fragmentView.findViewById(R.id.paryer_time_list);
    }
}
