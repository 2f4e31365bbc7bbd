/*
 * Extends FooterListAdapter, leaving the footer's creation and binding to the base class and
 * supplying only the topic row. onBindViewHolder runs the base bind first and returns for the
 * footer. For a topic row it takes the topic from the item view's tag, not by position, and fills
 * banner, "#name#", introduction and count by looking the views up on each bind. It then sets a
 * tap that opens PaiTagActivity with the topic's id and name.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.entity.pai.PaiNewTopicEntity;
import com.pelmevex.app174478.fragment.adapter.FooterListAdapter;

import java.util.List;

/**
 * New topics list: one row per topic (banner, name, introduction, how many Pai it holds; a tap
 * opens the topic), then one footer row whose retry link sends message 1 (reload the current page)
 * to the handler.
 */
public class PaiTopicAdapter extends FooterListAdapter<PaiNewTopicEntity.DataEntity> {

    public PaiTopicAdapter(Context context, List<PaiNewTopicEntity.DataEntity> topics, Handler handler) {
        super(context, topics, handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // An anonymous holder with no fields. The row's views are found through itemView on every
        // bind instead.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pai_topic, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first because the topic is read from the item view's tag afterwards.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // The cast expects the tag to hold this row's topic once the base bind has run.
        final PaiNewTopicEntity.DataEntity topic = (PaiNewTopicEntity.DataEntity) holder.itemView.getTag();
        View row = holder.itemView;
        ((SimpleDraweeView) row.findViewById(R.id.sdv_banner)).setImageURI(Uri.parse("" + topic.getBanner()));
        ((TextView) row.findViewById(R.id.tv_name)).setText("#" + topic.getName() + "#");
        ((TextView) row.findViewById(R.id.tv_introduce)).setText(topic.getIntroduce() == null ? "" : topic.getIntroduce());
        ((TextView) row.findViewById(R.id.tv_num)).setText(topic.getNum_str() == null ? "" : topic.getNum_str());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PaiTagActivity.class);
                // The id and name go as String extras under PaiTagActivity's own keys.
                intent.putExtra(PaiTagActivity.TAG_ID, "" + topic.getId());
                intent.putExtra(PaiTagActivity.TAG_NAME, "" + topic.getName());
                v.getContext().startActivity(intent);
            }
        });
    }
}
