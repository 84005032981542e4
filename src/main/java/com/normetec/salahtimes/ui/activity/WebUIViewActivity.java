/*
 * Loads a URL passed in the intent extras into a WebView with JavaScript enabled and a transparent
 * background, under a toolbar that shows the passed title. A WebViewClient keeps followed links
 * inside the same WebView and shows the busy indicator from page start until page finish. It
 * reports load errors in a single alert dialog that is reused for each error. The up arrow returns
 * to the declared parent activity.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;

import com.normetec.salahtimes.R;

public class WebUIViewActivity extends BaseActivity {

    private static final String TITLE = "com.lighrainstechnogies.batleysalaah.ui.activity.WebUIViewActivity:TITLE";
    private static final String ITEM = "com.lighrainstechnogies.batleysalaah.ui.activity.WebUIViewActivity:ITEM";

    /**
     * ITEM carries the URL to load and TITLE the toolbar text; both are read back from the extras
     * in this activity.
     */
    public static Intent createIntent(Context context, String data, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ITEM, data);
        bundle.putString(TITLE, title);
        Intent intent = new Intent(context, WebUIViewActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_uiview);
        setToolBarView();
        WebView webview = findViewById(R.id.web);
        webview.setBackgroundColor(0x00000000);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.setBackgroundColor(0x00000000);
        settings.setPluginState(WebSettings.PluginState.ON);
        // One dialog is built up front and reused; each error overwrites its title, message and OK
        // button before showing it again.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        webview.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps followed links in this WebView instead of handing
            // them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showBusy();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideBusy();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if (alertDialog == null)
                    return;

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                alertDialog.show();
            }
        });

        initArg(webview);
    }

    /**
     * Assumes the intent has extras, which createIntent always sets. Without ITEM nothing is
     * loaded and the page stays blank.
     */
    public void initArg(WebView webView) {
        if (getIntent().getExtras().containsKey(ITEM)) {
            webView.loadUrl(getIntent().getExtras().getString(ITEM));
        }
    }

    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4f);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("");
        ViewCompat.setElevation(toolbar, 4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a TITLE extra the toolbar text stays empty; like initArg, this expects getExtras
        // to be non-null.
        if (getIntent().getExtras().containsKey(TITLE)){
            toolbar_title.setText(getIntent().getExtras().getString(TITLE));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes to the parent activity declared for this one rather than simply
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
