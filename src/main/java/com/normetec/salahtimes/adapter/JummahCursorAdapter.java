/*
 * Binds each cursor row, read as a PrayerData, into a prayer-time row showing the start time, the
 * jamaah time and the mosque name. When no network is available, both times show --:-- and the
 * name is blank.
 */
package com.normetec.salahtimes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.model.PrayerData;
import com.normetec.salahtimes.utils.NetworkUtils;
import com.normetec.salahtimes.utils.Utils;

public class JummahCursorAdapter extends CursorRecyclerViewAdapter<PrayerTimeViewHolder> {

    public JummahCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public PrayerTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prayer_time, parent, false);
        return new PrayerTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrayerTimeViewHolder holder, Cursor data) {
        // A row for which fromCursor returns null is not touched, so the holder keeps whatever
        // text it last showed.
        PrayerData prayerData = PrayerData.fromCursor(data);
        if (prayerData != null) {
            // Connectivity is checked on every bind, so rows bound before and after the network
            // drops can differ until the list is bound again.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                holder.beginPrayerTime.setText(Utils.prayerTime(prayerData.begins));
                holder.jamaahPrayerTime.setText(Utils.prayerTime(prayerData.jamaah));
                holder.prayerName.setText(prayerData.mosque);
            } else{
                holder.beginPrayerTime.setText("--:--");
                holder.jamaahPrayerTime.setText("--:--");
                holder.prayerName.setText("");
            }
        }
    }


}
