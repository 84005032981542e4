/*
 * Feeds a RecyclerView with PrayerEvent rows, and when the list is empty reports a single
 * placeholder row of its own view type that fills the list height. getItemCount and
 * getItemViewType work together for this: the count becomes 1 and the type becomes EMPTY_VIEW, so
 * onCreateViewHolder inflates the empty layout and onBindViewHolder leaves it alone. The Context
 * used for drawables is captured in onAttachedToRecyclerView, so binding relies on the adapter
 * being attached first. Each EventsListViewHolder forwards row taps to the listener passed in
 * here.
 */
package com.normetec.salahtimes.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.model.PrayerEvent;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type of the placeholder row; it only needs to differ from the default type 0 that the
     * superclass returns.
     */
    private static final int EMPTY_VIEW = 10;
    List<PrayerEvent> events;
    Context context;
    OnItemClickListener listener;
    public EventsListAdapter(List<PrayerEvent> events,OnItemClickListener listener){
        this.events = events;
        this.listener = listener;
    }

    /**
     * Refills the list given to the constructor in place instead of replacing the reference, so
     * that list must be mutable; a null argument is ignored and leaves the rows as they were.
     */
    public void setItems(List models){
        if(models != null){
            events.clear();
            events.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position){
        if(events.size() == 0){
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With no events this returns 1 so that the placeholder row exists; with 3 events it
        // returns 3.
        return events.size() >0 ? events.size(): 1;
    }

    public PrayerEvent getItem(int pos){
        return events.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_view, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
            // Giving the placeholder the parent's current height makes the empty view cover the
            // whole visible list area.
            layoutParams.height = parent.getHeight();
            v.setLayoutParams(layoutParams);
            return new EmptyViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
            return new EventsListViewHolder(view,listener);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // Only event holders are bound, so the placeholder at position 0 of an empty list never
        // reaches events.get.
        if(viewHolder instanceof EventsListViewHolder) {
            EventsListViewHolder holder = (EventsListViewHolder) viewHolder;
            PrayerEvent event = events.get(pos);
            if (event != null) {
                holder.event_title.setText(event.title);
                holder.event_detail.setText(event.post_date);

                // The white-tinted square is shown at once and is also Picasso's placeholder and
                // error image, so a row with no image URL keeps the square.
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context,R.drawable.ic_square));
                DrawableCompat.setTint(drawable,ContextCompat.getColor(context,R.color.white));
                holder.event_img.setImageDrawable(drawable);
                if (event.image != null && !event.image.isEmpty()) {
                    try {
                        Picasso.get().load(event.image).placeholder(drawable).error(drawable).into(holder.event_img);
                    } catch (Exception e){

                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if(recyclerView != null){
            context = recyclerView.getContext();
        }

    }

    public interface OnItemClickListener {
        void onClickItem(int pos);
    }

}
