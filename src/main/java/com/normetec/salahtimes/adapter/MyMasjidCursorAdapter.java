/*
 * Binds each cursor row, read as a PrayerData, into a prayer-time row. When online, it shows the
 * start time, the jamaah time and the prayer name, and on Fridays a Zuhr row is named Jummah. When
 * offline, both times show --:-- and the name is blank. In both cases a sunrise row ends with an
 * empty jamaah field.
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

import java.util.Calendar;

public class MyMasjidCursorAdapter extends CursorRecyclerViewAdapter<PrayerTimeViewHolder> {

    /**
     * Calendar day number, from 1 for Sunday to 7 for Saturday.
     */
    long dayOfWeek = 0;

    public MyMasjidCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        // Read again on each bind, so an adapter kept past midnight uses the new day.
        // Calendar numbers Sunday as 1, so Friday is 6.
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public PrayerTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prayer_time, parent, false);
        return new PrayerTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrayerTimeViewHolder holder, Cursor data) {
        PrayerData prayerData = PrayerData.fromCursor(data);
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (prayerData != null) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                holder.beginPrayerTime.setText(Utils.prayerTime(prayerData.begins));
                holder.jamaahPrayerTime.setText(Utils.prayerTime(prayerData.jamaah));
                // The match ignores case, so "Zuhr" and "ZUHR" both count; on Friday (6) such a
                // row reads Jummah, while on Thursday (5) it keeps its name. The prayer field must
                // not be null here.
                if(dayOfWeek == Calendar.FRIDAY && prayerData.prayer.equalsIgnoreCase("Zuhr")){
                    holder.prayerName.setText("Jummah");
                } else {
                    holder.prayerName.setText(prayerData.prayer);
                }
                // This runs after the jamaah time is written, so for sunrise it overwrites that
                // time with an empty string.
                if(prayerData.prayer.equalsIgnoreCase("sunrise")){
                    holder.jamaahPrayerTime.setText("");
                }
            } else{
                holder.beginPrayerTime.setText("--:--");
                holder.jamaahPrayerTime.setText("--:--");
                if(dayOfWeek == Calendar.FRIDAY && prayerData.prayer.equalsIgnoreCase("Zuhr")){
                    holder.prayerName.setText("");
                } else {
                    holder.prayerName.setText("");
                }
                if(prayerData.prayer.equalsIgnoreCase("sunrise")){
                    holder.jamaahPrayerTime.setText("");
                }
            }
        }
    }
}
