/*
 * Holds the full-height placeholder row that EventsListAdapter shows when it has no events.
 */
package com.normetec.salahtimes.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
