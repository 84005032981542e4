/*
 * Shows a list of prayer events from the REST API in a RecyclerView and reloads it each time the
 * page becomes visible or the user swipes down. onViewCreated wires the list and the swipe layout.
 * The visibility hook and the swipe listener both call remoteRefreshEvent, which enqueues the
 * request and writes the result into the shared adapter. A swipe passes its layout so the callback
 * can stop the spinner. A visibility fetch passes null and relies on the busy indicator instead.
 * Tapping a row opens the details screen for that event.
 */
package com.normetec.salahtimes.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.EventsListAdapter;
import com.normetec.salahtimes.model.PrayerEvent;
import com.normetec.salahtimes.ui.activity.EventDetailsActivity;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EventsFragment extends BaseFragment {


    /**
     * Null until the first view is built, then reused for the life of the retained fragment.
     * remoteRefreshEvent checks it for null before reading its item count.
     */
    EventsListAdapter mEventsListAdapter;


    /**
     * The arguments bundle is empty; it is set only so the fragment always has one.
     */
    public static EventsFragment newInstance() {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRecyclerViewProperties(view);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object, and with it mEventsListAdapter and its loaded items, stays alive
        // across configuration changes; only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Used as the signal that this page is now shown. Every time it turns visible, the events
        // are fetched again with no swipe layout.
        if (isVisibleToUser) {
            remoteRefreshEvent(null);
        }
    }

    private void setRecyclerViewProperties( final View view) {

        RecyclerView prayerTimeList = ViewUtils.FindViewById(view, R.id.paryer_time_list);
        prayerTimeList.setHasFixedSize(false);
        prayerTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and is kept when the view is created again. An item count of 0
        // is what lets the first visibility fetch show the busy indicator.
        if (mEventsListAdapter == null) mEventsListAdapter = new EventsListAdapter(new ArrayList<>(),
                new EventsListAdapter.OnItemClickListener() {
                    @Override
                    public void onClickItem( int position) {
                        // The position from the click is resolved through the adapter, so the
                        // intent carries the event object at that row of the current list.
                        startActivity(EventDetailsActivity.createIntent(getContext(), mEventsListAdapter.getItem(position)));
                    }
                });
        prayerTimeList.setAdapter(mEventsListAdapter);

        final SwipeRefreshLayout swipeRefreshLayout = ViewUtils.FindViewById(view, R.id.swipeRefreshLayout);
        // The refresh spinner cycles through these four colours; the primary colour is listed
        // twice.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary), ContextCompat.getColor(getContext(), R.color.colorPrimary), Color.parseColor("#C7B299"), Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                remoteRefreshEvent(swipeRefreshLayout);
            }
        });
    }

    private void remoteRefreshEvent( final SwipeRefreshLayout swipeRefreshLayout) {
        // The busy indicator appears only for a visibility fetch onto an empty list. On a later
        // visit with, say, 5 items already shown, those items stay on screen without it while the
        // request runs.
        if (swipeRefreshLayout == null && mEventsListAdapter != null && mEventsListAdapter.getItemCount() == 0) {
            showBusy();
        }
        RestAPIHandler.getEventsList().enqueue(new Callback<List<PrayerEvent>>() {
            @Override
            public void onResponse(Response<List<PrayerEvent>> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    List<PrayerEvent> events = response.body();
                    // On a null or empty body the adapter keeps whatever items it already had.
                    if (events == null || events.isEmpty()) {
                        ViewUtils.handleNoDataFromServer(EventsFragment.this);
                    } else {
                        mEventsListAdapter.setItems(events);
                        hideBusy();
                    }
                } else {

                    ViewUtils.handleNetworkFailure(EventsFragment.this, null);
                }
                // Runs after both the success and the error branch, so a swipe-started spinner
                // always stops once a response arrives.
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ViewUtils.handleNetworkFailure(EventsFragment.this, t);
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }
}
