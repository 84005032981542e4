/*
 * Shows one PDF inside a WebView by loading it through an embedded online document viewer.
 * createIntent packs the PDF address and a toolbar title into extras under the ITEM and TITLE
 * keys. onCreate configures the WebView, then setToolBarView reads TITLE and initArg reads ITEM
 * and starts the load. MyWebViewClient keeps each followed link in the same WebView and brackets
 * each page load with showBusy and hideBusy.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;

import com.normetec.salahtimes.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PDFWebUIViewActivity extends BaseActivity {
    /**
     * Extra keys shared by createIntent and the two readers; if one string changes, the value is
     * no longer found.
     */
    private static final String ITEM = "com.lighrainstechnogies.batleysalaah.ui.activity.PDFWebUIViewActivity:ITEM";
    private static final String TITLE = "com.lighrainstechnogies.batleysalaah.ui.activity.PDFWebUIViewActivity:TITLE";


    /**
     * Returning true after loadUrl makes this WebView handle each link itself instead of handing
     * it to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * hideBusy here pairs with showBusy in onPageStarted for each load, including links
         * followed inside the viewer.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            hideBusy();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showBusy();
            super.onPageStarted(view, url, favicon);
        }
    }

    public static Intent createIntent(Context context, String item, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ITEM, item);
        bundle.putString(TITLE, title);

        Intent intent = new Intent(context, PDFWebUIViewActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_uiview);

        setToolBarView();

        WebView webView = findViewById(R.id.web);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is on, and overview mode with a wide viewport scales the page to fit the
        // screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // The client is installed before initArg starts the load, so the first page already
        // triggers the busy callbacks.
        webView.setWebViewClient(new MyWebViewClient());

        initArg(webView);

    }

    /**
     * Expects extras to exist, as createIntent supplies them. The address is URL-encoded in UTF-8,
     * so its : and / become %3A and %2F and it stays one value of the viewer's url parameter. If
     * encoding throws, item keeps the raw address and that is loaded directly; a missing ITEM
     * loads nothing.
     */
    public void initArg(WebView webView) {
        if (getIntent().getExtras().getString(ITEM) != null) {
            String item = getIntent().getExtras().getString(ITEM);
            try {
                item = "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(item, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // cannot encode
            }
            webView.loadUrl(item);
        }
    }

    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4.0f);
        TextView mTextView = findViewById(R.id.toolbar_title);
        mTextView.setText("");
        ViewCompat.setElevation(toolbar, 4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar text stays empty unless a TITLE extra was given.
        if (getIntent().getExtras().containsKey(TITLE)) {
            mTextView.setText(getIntent().getExtras().getString(TITLE));
        }

    }


    /**
     * The up arrow goes to the parent activity; other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
