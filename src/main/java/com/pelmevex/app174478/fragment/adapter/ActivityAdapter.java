/*
 * Draws the home activity list on top of FooterListAdapter. The base class decides which position
 * is the footer, builds and binds the footer, and tags each row with its entry. This subclass
 * swaps in its own row layout and fills it from that tag, so rows must go through
 * super.onBindViewHolder first.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.home.HomeActivitysEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;

import java.util.List;

/**
 * Home activity (event) list: one row per activity (cover, title, time) that opens its target, then
 * one footer row whose retry link sends message 1 (TRYAGAIN) to the handler.
 */
public class ActivityAdapter extends FooterListAdapter<HomeActivitysEntity.DataEntity> {

    public ActivityAdapter(Context context, List<HomeActivitysEntity.DataEntity> activities, Handler handler) {
        super(context, activities, handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only item rows get the activity layout; the footer view type falls through to the base
        // class.
        if (viewType == TYPE_ITEM) {
            return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_activity, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class tags the row with its entry.
        super.onBindViewHolder(holder, position);
        if (holder instanceof EventViewHolder) {
            // The entry is the tag that super.onBindViewHolder has just set, so this read has to
            // stay after that call.
            final HomeActivitysEntity.DataEntity event = (HomeActivitysEntity.DataEntity) holder.itemView.getTag();
            EventViewHolder h = (EventViewHolder) holder;
            h.titleText.setText(event.getTitle());
            h.timeText.setText(event.getTime());
            // An empty cover hides the image with GONE, so the row closes up around the title and
            // time. Visibility is set in both branches because a recycled holder keeps the
            // previous row's state.
            if (StringUtils.isEmpty(event.getCover())) {
                h.coverView.setVisibility(View.GONE);
            } else {
                h.coverView.setVisibility(View.VISIBLE);
                h.coverView.setImageURI(Uri.parse(event.getCover()));
            }
            // A fresh listener is set on every bind, so a recycled row always jumps with its
            // current entry's belong type, id, title and URL.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceUtil.jump(v.getContext(), event.getBelong_type(), event.getBelong_id(), event.getTitle(), event.getUrl());
                }
            });
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverView;
        TextView titleText;
        TextView timeText;

        EventViewHolder(View view) {
            super(view);
            coverView = (SimpleDraweeView) view.findViewById(R.id.sdv_cover);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
