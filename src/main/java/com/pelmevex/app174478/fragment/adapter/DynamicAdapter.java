package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.home.HomeDynamicEntity;

/**
 * Home dynamic feed: one row per feed entry (a thread or Pai post, drawn as on the home page), then
 * one footer row whose retry link sends message 1 (reload the current page) to the handler.
 */
public class DynamicAdapter extends FooterListAdapter<HomeDynamicEntity.DataEntity.ListEntity> {

    public DynamicAdapter(Context context, Handler handler) {
        super(context, null, handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new HomeAdapter.PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_feed, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class tags the row with its entry.
        super.onBindViewHolder(holder, position);
        if (holder instanceof HomeAdapter.PostViewHolder) {
            HomeDynamicEntity.DataEntity.ListEntity entry = (HomeDynamicEntity.DataEntity.ListEntity) holder.itemView.getTag();
            ((HomeAdapter.PostViewHolder) holder).bind(Integer.parseInt(entry.getType()), entry.getId(), entry.getTitle(), entry.getContent(),
                    entry.getAuthor(), entry.getImage());
        }
    }
}
