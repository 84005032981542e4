/*
 * Shows an information screen: a toolbar titled Info with an up arrow, and a vertical list of nine
 * icon-and-title rows held by a MoreAdapter. A tapped row reaches onClickItem with its position,
 * and a switch maps each position to one show method, so the list order and the case numbers must
 * stay in step. Those methods either open WebUIViewActivity with a page address and a title, or
 * hand an intent to another app: an email draft, a share sheet or the app store. The feedback
 * email adds a device label built by getDeviceName and capitalize.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.MoreAdapter;
import com.normetec.salahtimes.model.IconTitle;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.ArrayList;

public class InfoActivity extends BaseActivity {

    /**
     * Assigned in setRecyclerViewProperties during onCreate and attached to the list there.
     */
    MoreAdapter mMoreAdapter;

    /**
     * Builds the intent that opens this screen; the bundle is empty, so the screen takes no
     * arguments.
     */
    public static Intent createIntent(Context context) {
        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setToolBarView and setRecyclerViewProperties, since both
        // look up views in it.
        setContentView(R.layout.activity_info);

        setToolBarView();
        setRecyclerViewProperties();
    }

    /**
     * Installs the layout's Toolbar as the action bar and blanks its built-in title, so only the
     * toolbar_title TextView shows text. It sets elevation 4.0 on both the action bar and the
     * toolbar view, and enables the up arrow that onOptionsItemSelected handles.
     * getSupportActionBar is used right after setSupportActionBar has installed the toolbar.
     */
    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4.0f);
        TextView mTextView = findViewById(R.id.toolbar_title);
        mTextView.setText("Info");
        ViewCompat.setElevation(toolbar, 4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void setRecyclerViewProperties() {
        RecyclerView mRecyclerView = ViewUtils.FindViewById(this, R.id.more_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The order of these rows is bound to the switch below: position 0 is the first add and 8
        // the last, so inserting or moving a row means renumbering the cases.
        final ArrayList<IconTitle> mItems = new ArrayList<IconTitle>() {
            {
                add(new IconTitle(R.drawable.ic_report, "Report Salah Change"));
                add(new IconTitle(R.drawable.about, "About Us"));
                add(new IconTitle(R.drawable.ic_web, "Website"));
                add(new IconTitle(R.drawable.feedback, "Contact & Feedback"));
                add(new IconTitle(R.drawable.ic_share, "Share"));
                add(new IconTitle(R.drawable.ic_other, "Our Other Apps"));
                add(new IconTitle(R.drawable.donation, "Donate"));
                add(new IconTitle(R.drawable.info, "Masjid Info"));
                add(new IconTitle(R.drawable.star, "Acknowledgement"));
            }
        };
        mMoreAdapter = new MoreAdapter(mItems, new MoreAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int pos) {
                // For example, position 4 is the fifth row, Share, and calls showShare; positions
                // outside 0 to 8 fall to default and do nothing.
                switch (pos) {
                    case 0:
                        showSalahChanges();
                        break;
                    case 1:
                        showAboutUs();
                        break;
                    case 2:
                        showWebsite();
                        break;
                    case 3:
                        showContactAndFeedBack();
                        break;
                    case 4:
                        showShare();
                        break;
                    case 5:
                        showOtherApps();
                        break;
                    case 6:
                        showDonate();
                        break;
                    case 7:
                        showMasjidInfo();
                        break;
                    case 8:
                        showAcknowledgement();
                        break;
                    default:
                        break;
                }
            }
        });
        mMoreAdapter.setLayoutId(R.layout.item_info_settings);
        mRecyclerView.setAdapter(mMoreAdapter);
    }


    private void showDonate() {
        startActivity(WebUIViewActivity.createIntent(this, "file:///android_asset/www/donate.html", "Donate"));
    }


    private void showMasjidInfo() {
        startActivity(WebUIViewActivity.createIntent(this, "http://www.masjid-uk.example/mosqueinfo.html", "Masjid Info"));
    }

    private void showAcknowledgement() {
        startActivity(WebUIViewActivity.createIntent(this, "file:///android_asset/www/ack.html", "Acknowledgment"));
    }

    /**
     * Tries the store app's market: link first. If no installed app handles that scheme,
     * startActivity throws ActivityNotFoundException and the same listing opens as a web page
     * instead.
     */
    private void showOtherApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alislah.alislah")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.alislah.alislah")));
        }
    }

    /**
     * Sends plain text through the system chooser, so the user picks the target app each time. The
     * subject and the body both carry the app blurb, and the body also adds the store link.
     */
    private void showShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Normetec Salaah Times \nkeep you updated on the timings of prayer");
        share.putExtra(Intent.EXTRA_TEXT,
                "Normetec Salaah Times \nkeep you updated on the timings of prayer. https://play.google.com/store/apps/details?id=com.normetec.salahtimes");
        startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the handlers to email apps. The body names the
     * sender's device, using getDeviceName.
     */
    private void showContactAndFeedBack() {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@mosque-app.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback and Contact from Prayer App");
        email.putExtra(Intent.EXTRA_TEXT, "Sent by " +
                getDeviceName());
        startActivity(Intent.createChooser(email, "Feedback and Contact"));
    }

    /**
     * Avoids repeating the brand when the model already begins with it. With manufacturer acme and
     * model acme X1, the result is Acme X1; with acme and X1, it is also Acme X1. The match is
     * case-sensitive, so model ACME X1 with manufacturer acme is not trimmed and gives Acme ACME
     * X1.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns an empty string for null or empty input. Otherwise only the first character is
     * uppercased and the rest is kept: model becomes Model, and Model comes back unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private void showWebsite() {
        startActivity(WebUIViewActivity.createIntent(this, "http://masjid-org.example/", "Web"));
    }

    private void showAboutUs() {
        startActivity(WebUIViewActivity.createIntent(this, "file:///android_asset/www/about.html", "About Us"));
    }

    /**
     * Opens an email draft with a subject only, for reporting a changed prayer time; unlike the
     * feedback email, it adds no body text.
     */
    private void showSalahChanges() {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@mosque-app.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Report Salah Change");
        startActivity(Intent.createChooser(email, "Report Salah Change"));
    }

    /**
     * The up arrow enabled in setToolBarView arrives as android.R.id.home and navigates up to the
     * parent activity; every other item goes to the superclass.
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
