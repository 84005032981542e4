/*
 * Shows a list of icon-and-title entries. Their look depends on three options: a layout resource,
 * whether icons are tinted, and whether titles are white. These options should be set before views
 * are created and bound. The Context used to load drawables is captured in
 * onAttachedToRecyclerView, so binding depends on the adapter being attached. Each MoreViewHolder
 * reports taps to the listener passed in.
 */
package com.normetec.salahtimes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.model.IconTitle;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreViewHolder> {
    List<IconTitle> items;
    Context context;
    OnItemClickListener listener;
    private boolean applyTint = true;
    private boolean titleToWhite = false;
    /**
     * Zero selects item_more_settings and tints icons with colorPrimary; any other id is inflated
     * as given and tints icons white.
     */
    private int layoutId = 0;
    public MoreAdapter(List<IconTitle> items, OnItemClickListener listener){
        this.items = items;
        this.listener = listener;
    }
    /**
     * Refills the constructor's list in place, so that list must be mutable; null is ignored and
     * the rows stay unchanged.
     */
    public void setItems(List models){
        if(models != null){
            items.clear();
            items.addAll(models);
            notifyDataSetChanged();
        }
    }
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public void setApplyTint(boolean applyTint) {
        this.applyTint = applyTint;
    }
    public void setTitleToWhite(boolean titleToWhite) {
        this.titleToWhite = titleToWhite;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public IconTitle getItem(int pos){
        return items.get(pos);
    }

    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId==0?R.layout.item_more_settings:layoutId, parent, false);
        return new MoreViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, int pos) {
        IconTitle item = items.get(pos);
        if (item != null) {
            // Only item_info_settings also gets a white right arrow at the end of the title, and
            // only when tinting is on.
            if(applyTint) {
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, item.icon));
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, layoutId==0?R.color.colorPrimary:R.color.white));
                holder.icon.setImageDrawable(drawable);
                if(layoutId==R.layout.item_info_settings) {
                    Drawable arrowDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.arrow_right));
                    DrawableCompat.setTint(arrowDrawable, ContextCompat.getColor(context, R.color.white));
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
                }
            } else {
                // Without tinting, the icon keeps the drawable's own colors.
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, item.icon));
            }
            holder.title.setText(item.title);
            // Nothing sets the color when the flag is false, so the title keeps the color its
            // layout or an earlier bind gave it.
            if(titleToWhite){
                holder.title.setTextColor(Color.WHITE);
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
