/*
 * Lists events in a RecyclerView and opens EventDetailsActivity for a tapped row. onCreate binds
 * the toolbar, builds the list with an empty adapter, then fetches the events once;
 * pull-to-refresh triggers the same fetch. remoteRefreshEvent receives the SwipeRefreshLayout when
 * called from a swipe so that it can stop the spinner afterwards. It receives null on the first
 * load, where it shows the busy dialog only while the list is still empty. A successful non-empty
 * response is handed to the adapter's setItems.
 */
package com.normetec.salahtimes.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.EventsListAdapter;
import com.normetec.salahtimes.model.PrayerEvent;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the list of events
 */
public class EventsActivity extends BaseActivity {


    /**
     * Built in setRecyclerViewProperties; the fetch callback and the row click both read it.
     */
    EventsListAdapter mEventsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        setToolBarView();
        // Must run before remoteRefreshEvent, whose callback passes results to mEventsListAdapter.
        setRecyclerViewProperties();
        // Null marks the initial load, which uses the busy dialog instead of the swipe spinner.
        remoteRefreshEvent(null);

    }


    /**
     * This method set recyclerView Properties
     */
    private void setRecyclerViewProperties() {
        final RecyclerView recyclerView = ViewUtils.FindViewById(this, R.id.paryer_time_list);
        // The list's size changes as items arrive, so it is not declared fixed.
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; rows appear once the first fetch succeeds.
        mEventsListAdapter=new EventsListAdapter(new ArrayList<PrayerEvent>(),new EventsListAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                // The tapped position is looked up in the adapter, so the detail screen receives
                // that row's event.
                startActivity(EventDetailsActivity.createIntent(EventsActivity.this,mEventsListAdapter.getItem(position)));

            }
        });
        recyclerView.setAdapter(mEventsListAdapter);

        final SwipeRefreshLayout swipeRefreshLayout = ViewUtils.FindViewById(this, R.id.swipeRefreshLayout);
        // The spinner cycles through these four colours, with the primary colour listed twice.
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary),
                Color.parseColor("#C7B299"),
                Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible while the request runs; both callbacks clear it.
                swipeRefreshLayout.setRefreshing(true);
                remoteRefreshEvent(swipeRefreshLayout);
            }
        });
    }


    /**
     * it will refresh the events from server
     *
     * @param swipeRefreshLayout the refresh layout to stop when done, or null to show the busy dialog
     */
    private void remoteRefreshEvent(final SwipeRefreshLayout swipeRefreshLayout) {

        // The busy dialog is shown only on the initial call and only for an empty list: with 0
        // items it appears, while a list that already has rows reloads silently.
        if (swipeRefreshLayout == null) {
            if (mEventsListAdapter != null) {
                if (mEventsListAdapter.getItemCount() == 0) {
                    showBusy();
                }
            }
        }
        RestAPIHandler.getEventsList().enqueue(new Callback<List<PrayerEvent>>() {
            @Override
            public void onResponse(Response<List<PrayerEvent>> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    List<PrayerEvent> events = response.body();

                    // On null or empty data the rows already shown are kept.
                    if (events == null ||
                            events.isEmpty()
                            ) {
                        ViewUtils.handleNoDataFromServer(EventsActivity.this);
                    } else {
                        mEventsListAdapter.setItems(events);
                        hideBusy();
                    }


                } else {
                    ViewUtils.handleNetworkFailure(EventsActivity.this, null);
                }
                // The spinner stops whatever the outcome, as it does in onFailure.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                ViewUtils.handleNetworkFailure(EventsActivity.this, t);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });


    }



    /**
     * set toolbar view
     *
     * @throws NullPointerException
     */
    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The empty title hides the default label, so the custom toolbar_title view carries
        // "Events".
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4.0F);
        TextView
                toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Events");
        ViewCompat.setElevation(toolbar, 4.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
}
