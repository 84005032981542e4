/*
 * Looks up and keeps the views of one prayer-time row, so the cursor adapters can set its start
 * time, jamaah time and name on each bind without searching the layout again.
 */
package com.normetec.salahtimes.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;

public class PrayerTimeViewHolder extends RecyclerView.ViewHolder {
    TextView beginPrayerTime;
    TextView jamaahPrayerTime;
    TextView prayerName;
    View vDottedLine;
    LinearLayout item_bg;

    PrayerTimeViewHolder(View view){
        super(view);
        beginPrayerTime = view.findViewById(R.id.beginPrayerTime);
        jamaahPrayerTime = view.findViewById(R.id.jamaahPrayerTime);
        prayerName = view.findViewById(R.id.prayerName);
        vDottedLine = view.findViewById(R.id.vDottedLine);
        item_bg = view.findViewById(R.id.item_bg);
    }

}
