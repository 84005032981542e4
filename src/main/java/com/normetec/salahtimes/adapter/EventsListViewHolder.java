/*
 * Keeps the title, date and image views of one event row and turns a tap on the whole row into a
 * position callback on the adapter's listener.
 */
package com.normetec.salahtimes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.utils.ViewUtils;

public class EventsListViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
    TextView event_title, event_detail;
    ImageView event_img;
    EventsListAdapter.OnItemClickListener listener;

    EventsListViewHolder(View view, EventsListAdapter.OnItemClickListener openListener){
        super(view);
        listener = openListener;
        view.setOnClickListener(this);
        event_title = view.findViewById(R.id.title_event);
        event_detail = view.findViewById(R.id.subhead_event);
        event_img = ViewUtils.FindViewById(view,R.id.event_img);

    }
    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's position is not
        // known, and that value reaches the listener unchanged.
        int pos = getAdapterPosition();
        if(listener != null){
            listener.onClickItem(pos);
        }
    }

}
