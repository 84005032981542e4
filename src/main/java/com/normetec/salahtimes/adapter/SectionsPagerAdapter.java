/*
 * Supplies the four tab pages and a custom tab view for each. Both come from three parallel arrays
 * that share an index: icon, title and fragment. Position 0 is My Masjid, 1 is Jummah, 2 is
 * Timings and 3 is More. Positions must lie between 0 and getCount() minus one, or the array
 * access throws. The fragments are created once with the adapter, and getItem returns the same
 * instance each time for a given position.
 */
package com.normetec.salahtimes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.ui.fragment.BaseFragment;
import com.normetec.salahtimes.ui.fragment.JummahFragment;
import com.normetec.salahtimes.ui.fragment.MoreFragment;
import com.normetec.salahtimes.ui.fragment.MyMasjidFragment;
import com.normetec.salahtimes.ui.fragment.PrayersFragment;
import com.normetec.salahtimes.utils.ViewUtils;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private int[] imageResId = {R.drawable.ic_action_selected_masjid, R.drawable.ic_action_selected_jummah,R.drawable.ic_action_selected_prayers, R.drawable.ic_action_more};
    private String[] tabTitles = new String[]{"My Masjid", "Jummah", "Timings", "More"};
    /**
     * getCount is taken from this array's length, so a new page needs an entry in the same slot of
     * all three arrays.
     */
    private BaseFragment[] fragments = new BaseFragment[] { MyMasjidFragment.newInstance(), JummahFragment.newInstance(), PrayersFragment.newInstance(), MoreFragment.newInstance()};

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public View getTabView(Context context, int position) {
        // The view is inflated without a parent, so it gets no layout params until its caller
        // attaches it.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = ViewUtils.FindViewById(v, R.id.textView);
        tv.setText(tabTitles[position]);
        ImageView img = ViewUtils.FindViewById(v, R.id.imageView);
        img.setImageResource(imageResId[position]);
        return v;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
