/*
 * Displays one event handed over in the launching Intent: title and date go into text views, and
 * the HTML body into a transparent WebView wrapped in a white-text page. When the passed event has
 * no body, the activity shows the busy dialog, fetches the event details from the server and
 * renders the first event returned. Because the ITEM key is private, createIntent is the way to
 * build a launching Intent. The toolbar shows "Events" with an Up button handled in
 * onOptionsItemSelected.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.model.PrayerEvent;
import com.normetec.salahtimes.utils.RestAPIHandler;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the details of a single event
 */
public class EventDetailsActivity extends BaseActivity {

    TextView title, subtitle;
    /**
     * Bundle key for the serialized event; createIntent writes it and initArg reads it.
     */
    private static final String ITEM = "com.lighrainstechnogies.batleysalaah.ui.activity.EventDetailsActivity:ITEM";


    public static Intent createIntent(Context context, PrayerEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM, event);

        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        setToolBarView();


        WebView webView = findViewById(R.id.web);
        title = findViewById(R.id.title_event);
        subtitle = findViewById(R.id.sub_title_event);


        webView.setBackgroundColor(0x00000000);
        // Scale 1 together with overview mode and a wide viewport makes the page fit the screen
        // width instead of opening zoomed in.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);


        // Called after title and subtitle are bound, because setData writes to them.
        initArg(webView);


    }

    public void initArg(WebView webView) {
        // Proceeds only when the event extra is present; otherwise the screen stays empty.
        if (getIntent().getExtras().containsKey(ITEM)) {

            PrayerEvent event = (PrayerEvent) getIntent().getExtras().getSerializable(ITEM);

            // The list item is shown right away, so title and date appear before any fetched body.
            setData(event, webView);

            // the body is not part of the list item, so fetch it from the server
            if (event.body == null) {
                loadData(webView, event);
            }

        }
    }

    private void setData(PrayerEvent event, WebView webView) {
        // A null body gives an empty page body rather than the text "null".
        String text = "";
        if (event.body != null)
            text = event.body;

        // The viewport meta tag sizes the page to the device width, and the body style makes the
        // text white against the transparent background.
        final String data =
                "<html><head>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\"></head>"
                        + "<body style=\"color:white;\">" +

                        text+

                        "</body></html>";

        // The Handler is built on the calling thread's looper, so the view updates run as a later
        // message on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                title.setText(event.title);
                subtitle.setText(event.post_date);
            }
        });
    }

    public void loadData(final WebView webView, PrayerEvent event) {

        showBusy();


        // Asynchronous: the busy dialog stays up until one of the callbacks below runs.
        RestAPIHandler.getEventsDetail(event).enqueue(new Callback<List<PrayerEvent>>() {
            @Override
            public void onResponse(Response<List<PrayerEvent>> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    List<PrayerEvent> events = response.body();

                    // A null or empty list is treated as "no data" rather than as a network error.
                    if (events == null ||
                            events.isEmpty()
                            ) {
                        ViewUtils.handleNoDataFromServer(EventDetailsActivity.this);
                    } else {
                        // Only the first returned event is used, and only this branch dismisses
                        // the busy dialog itself.
                        setData(events.get(0), webView);
                        hideBusy();
                    }


                } else {
                    // A null throwable marks an unsuccessful HTTP response, as opposed to the
                    // transport failure in onFailure.
                    ViewUtils.handleNetworkFailure(EventDetailsActivity.this, null);
                }


            }

            @Override
            public void onFailure(Throwable t) {
                ViewUtils.handleNetworkFailure(EventDetailsActivity.this, t);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Returns to the parent activity declared for this one.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The empty title hides the default label; the custom toolbar_title view shows the text
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4.0F);
        TextView
                toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Events");
        ViewCompat.setElevation(toolbar, 4.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }
}
