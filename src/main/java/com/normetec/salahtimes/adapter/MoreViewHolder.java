/*
 * Keeps the icon and title views of one MoreAdapter entry and reports a tap on the whole entry to
 * the adapter's listener by position.
 */
package com.normetec.salahtimes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;

public class MoreViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
    ImageView icon;
    TextView title;
    MoreAdapter.OnItemClickListener listener;
    MoreViewHolder(View view, MoreAdapter.OnItemClickListener openListener){
        super(view);
        listener = openListener;
        view.setOnClickListener(this);
        icon = view.findViewById(R.id.prayer_icon);
        title = view.findViewById(R.id.prayer_title);

    }
    @Override
    public void onClick(View v) {
        // This can be RecyclerView.NO_POSITION (-1) while the entry's position is not known, and
        // it is passed on as is.
        int pos = getAdapterPosition();
        if(listener != null){
            listener.onClickItem(pos);
        }
    }

}
