/*
 * Shows a "more" screen with a header for the next prayer and the time left to it, and a
 * three-column grid of nine menu tiles. onViewCreated looks up the four header TextViews and then
 * builds the grid. onUpdateUIEvent, an Otto @Subscribe handler, copies four strings from an
 * UpdateUIEvent's PrayerNotification into those views. A tile click is routed by its position in
 * the tile list to an activity, an in-app web page or an email chooser.
 */
package com.normetec.salahtimes.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.MoreAdapter;
import com.normetec.salahtimes.event.UpdateUIEvent;
import com.normetec.salahtimes.model.IconTitle;
import com.normetec.salahtimes.model.PrayerNotification;
import com.normetec.salahtimes.ui.activity.EventsActivity;
import com.normetec.salahtimes.ui.activity.PDFBookActivity;
import com.normetec.salahtimes.ui.activity.WebUIViewActivity;
import com.normetec.salahtimes.utils.ExceptionHandler;
import com.normetec.salahtimes.utils.ViewUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MoreFragment extends BaseFragment {

    TextView nextPrayerTime;
    TextView nextPrayerName;
    TextView remainingTimePrayerName;
    TextView remainingTimeToPrayer;

    MoreAdapter mMoreAdapter;

    /**
     * The empty Bundle means getArguments() returns a non-null value even though no arguments are
     * stored.
     */
    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as mMoreAdapter across configuration changes,
        // but the view is still re-created, so onViewCreated looks the header views up again each
        // time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextPrayerTime = ViewUtils.FindViewById(view, R.id.next_prayer_time);
        nextPrayerName = ViewUtils.FindViewById(view, R.id.next_prayer_name);
        remainingTimeToPrayer = ViewUtils.FindViewById(view, R.id.more_prayer_time);
        remainingTimePrayerName = ViewUtils.FindViewById(view, R.id.more_prayer);
        setRecyclerViewProperties(view);
    }

    @Subscribe
    public void onUpdateUIEvent(UpdateUIEvent event) {
        // Events with no notification are ignored here, so the header keeps its last text.
        if (event != null && event.notification != null) {
            try {
                PrayerNotification data = event.notification;
                nextPrayerTime.setText(data.nextPrayerTime);
                nextPrayerName.setText(data.nextPrayerName);
                remainingTimeToPrayer.setText(data.remainingTimeToPrayer);
                remainingTimePrayerName.setText(data.remainingTimePrayerName);
            } catch (NullPointerException ex) {
                // If the event arrives before onViewCreated has assigned the header fields,
                // setText throws on a null view; the exception is passed to ExceptionHandler
                // instead of crashing.
                ExceptionHandler.handle(ex);
            }
        }
    }


    private void setRecyclerViewProperties(View view) {
        // The RecyclerView is found by its layout id; the grid and its adapter are rebuilt each
        // time the view is created.
        final RecyclerView rv = ViewUtils.FindViewById(view, R.id.paryer_time_list);
        // use this setting to improve performance if you
        // know that changes in
        // content do not change the layout size of the RecyclerView
        rv.setHasFixedSize(true);
        // use a three-column grid layout manager
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The order of this list is the contract with the switch in the click listener: index 0 is
        // Events and index 8 is Masjid Info. Inserting or reordering a tile means renumbering the
        // cases to match. Some titles embed a newline so the label can run over two lines.
        ArrayList<IconTitle> array = new ArrayList<IconTitle>() {{
            add(new IconTitle(R.drawable.events, "Events"));
            add(new IconTitle(R.drawable.nisab, "Nisab"));
            add(new IconTitle(R.drawable.boos, "Islamic\nBooks"));
            add(new IconTitle(R.drawable.ic_report, "Report Salah\nChange"));
            add(new IconTitle(R.drawable.about, "About Us"));
            add(new IconTitle(R.drawable.ic_report, "Contact & Feedback"));
            add(new IconTitle(R.drawable.events, "Dewsbury\nPrayer"));
            add(new IconTitle(R.drawable.boos, "Al-Islah"));
            add(new IconTitle(R.drawable.info, "Masjid Info"));

        }};
        // The listener receives only an adapter position, and each case below assumes the tile
        // order above; positions outside 0 to 8 fall to default and do nothing.
        mMoreAdapter = new MoreAdapter(array, new MoreAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                switch (position) {
                    case 0:
                        getActivity().startActivity(new Intent(getActivity(), EventsActivity.class));
                        break;
                    case 1:
                        // Web tiles pass a URL and a screen title to
                        // WebUIViewActivity.createIntent, and that activity displays the page.
                        getActivity().startActivity(WebUIViewActivity.createIntent(getContext(), "http://community.example/mn.php", "Nisab"));
                        break;
                    case 2:
                        getActivity().startActivity(PDFBookActivity.createIntent(getContext()));
                        break;
                    case 3:
                        showSalahChanges();
                        break;
                    case 4:
                        // About Us loads a page bundled in the app's assets, so it needs no
                        // network.
                        startActivity(WebUIViewActivity.createIntent(getContext(), "file:///android_asset/www/about.html", "About Us"));
                        break;
                    case 5:
                        showContactAndFeedBack();
                        break;
                    case 6:
                        getActivity().startActivity(WebUIViewActivity.createIntent(getContext(), "http://www.zakariamasjid.org.uk/index.php?p=salaat", "Dewsbury Prayer"));
                        break;
                    case 7:
                        getActivity().startActivity(WebUIViewActivity.createIntent(getContext(), "http://www.community-uk.example/pdf/alislah/issue.pdf", "Al-Islah"));
                        break;
                    case 8:
                        startActivity(WebUIViewActivity.createIntent(getContext(), "http://www.community-uk.example/a/b/c/manager/mosqueinfo.html", "Masjid Info"));
                        break;
                    default:
                        break;
                }
            }
        });
        rv.setAdapter(mMoreAdapter);
    }

    /**
     * ACTION_SENDTO with a mailto Uri targets email apps; this intent sets only a subject, and the
     * chooser lets the user pick the app.
     */
    private void showSalahChanges() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@mosque-app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report Salah Change");
        startActivity(Intent.createChooser(emailIntent, "Report Salah Change"));
    }

    /**
     * Same mailto setup as showSalahChanges, but the subject differs and the body carries the
     * device name from getDeviceName.
     */
    private void showContactAndFeedBack() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@mosque-app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback and Contact from Prayer App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Sent by " + getDeviceName());
        startActivity(Intent.createChooser(emailIntent, "Feedback and Contact"));
    }

    /**
     * If the model string already begins with the manufacturer, only the model is used, so the
     * maker is not repeated. For example, manufacturer "maker" with model "maker X1" gives "Maker
     * X1", and manufacturer "maker" with model "Z9" gives "Maker Z9". The prefix check is
     * case-sensitive.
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
     * Null or empty input returns an empty string. Only the first character is upper-cased and the
     * rest stays as given, so "maker" becomes "Maker" and "Maker" is returned unchanged.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }


    /**
     * add events fragment in stackflow
     */
    private void eventFragment() {
        // The fragment is added rather than replaced, so this fragment stays underneath, and
        // addToBackStack(null) lets Back remove the events fragment. This needs the fragment to be
        // attached so that getFragmentManager() is available.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        EventsFragment fragment = new EventsFragment();
        transaction.add(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();


    }
}
