/*
 * Shows browsing-history entries stored as ViewHistoryItemEntity rows through ActiveAndroid and
 * opens the matching detail screen when an entry is tapped. Each row shows formatted content,
 * reply and like counts, the time and the user name, with its views looked up by ButterKnife in
 * ItemViewHolder. clearHistory and removeItem delete both from the in-memory list and from the
 * database table.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Delete;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.entity.ViewHistoryItemEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录Adapter
 */

public class ViewHistoryAdapter extends RecyclerView.Adapter {

    Context context;

    List<ViewHistoryItemEntity> items = new ArrayList<>();

    public ViewHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_history, parent,false);
        com.zhy.autolayout.utils.AutoUtils.auto(view);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final ViewHistoryItemEntity entity = items.get(position);
        viewHolder.content.setText(ContentSpanUtil.formatContent(context, viewHolder.content, entity.getContent()));
        viewHolder.numComment.setText(entity.getNum_replay() + "");
        // A like count of -1 hides the like view; any other value, including 0, is shown.
        if (entity.getNum_like() != -1) {
            viewHolder.numLike.setVisibility(View.VISIBLE);
            viewHolder.numLike.setText(entity.getNum_like() + "");
        } else {
            viewHolder.numLike.setVisibility(View.GONE);
        }
        viewHolder.time.setText(entity.getTime());
        viewHolder.userName.setText(entity.getUser_name());
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0：拍详情，1：帖子详情
                switch (entity.getType()) {
                    case 0:
                        Intent intent = new Intent(context, PaiDetailActivity.class);
                        intent.putExtra("id", entity.getSide_id() + "");
                        context.startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, PostActivity.class);
                        intent1.putExtra("tid", entity.getSide_id() + "");
                        context.startActivity(intent1);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ViewHistoryItemEntity> items) {
        // Keeps the caller's list itself, not a copy, so clearHistory and removeItem also change
        // that list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearHistory() {
        items.clear();
        // Deletes every stored history row, not only the ones currently shown.
        new Delete().from(ViewHistoryItemEntity.class).execute();
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.num_like)
        TextView numLike;
        @BindView(R.id.num_comment)
        TextView numComment;
        @BindView(R.id.container)
        LinearLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void removeItem(int position) {
        // Deletes every stored row with this entry's side_id before removing the entry from the
        // list, because the id must be read while the item is still there.
        new Delete().from(ViewHistoryItemEntity.class).where("side_id=?", this.items.get(position).getSide_id()).execute();
        this.items.remove(position);
        // Notifies a single removal so that only that row animates out.
        notifyItemRemoved(position);
    }
}
