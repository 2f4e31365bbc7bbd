/*
 * Shows a forum's thread types from the caller's list as labels that are styled from each type's
 * select flag. The adapter never changes that flag: a tap only reports the label and its position
 * to the listener. The caller then updates the flags in its list and calls refreshItems, and the
 * labels are redrawn with the new styling.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.wedgit.labelLayout.SingleLabelTextView;

import java.util.List;

/**
 * The thread types (themes) of a forum as labels; a selected type is drawn in the theme colour. A
 * tap hands the label view and its position to the OnItemClickListener, which changes the
 * selection and calls refreshItems.
 */
public class ThemeTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's list, so the select flags the caller sets here are read by the next
     * bind.
     */
    private List<ThemeTypeEntity.TypesBean> types;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list.
     */
    public ThemeTypeAdapter(Context context, List<ThemeTypeEntity.TypesBean> types) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.types = types;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(inflater.inflate(R.layout.item_theme_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LabelViewHolder labelHolder = (LabelViewHolder) holder;
        ThemeTypeEntity.TypesBean type = types.get(position);
        // A null type name is shown as empty text.
        labelHolder.label.setText(type.getTypename() == null ? "" : type.getTypename());
        // Both branches set the text colour and the background because label holders are reused; a
        // recycled label would otherwise keep the old look.
        if (type.isSelect()) {
            labelHolder.label.setTextColor(ContextCompat.getColor(context, R.color.color_vice));
            labelHolder.label.setBackgroundResource(R.drawable.label_selected_themecolor);
        } else {
            labelHolder.label.setTextColor(ContextCompat.getColor(context, R.color.label_unselected));
            labelHolder.label.setBackgroundResource(R.drawable.label_unselected);
        }
        // The click is set on the label, which is the whole row view because the holder casts
        // itemView to it.
        labelHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(labelHolder.label, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Redraws every label, after the caller changed the list or a selection.
     */
    public void refreshItems() {
        // A full redraw, since changing one selection may change the look of several labels.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        SingleLabelTextView label;

        LabelViewHolder(View itemView) {
            super(itemView);
            // The root view of item_theme_type must itself be a SingleLabelTextView, or this cast
            // throws ClassCastException.
            label = (SingleLabelTextView) itemView;
        }
    }
}
