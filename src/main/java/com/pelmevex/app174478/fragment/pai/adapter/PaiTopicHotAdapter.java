package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.pelmevex.app174478.entity.pai.Pai_Tag_HotFragmentEntity;
import com.pelmevex.app174478.fragment.adapter.FooterListAdapter;

import java.util.List;

/**
 * Hot Pai of a topic, shown in a two-column staggered grid: one cell per post, then one footer
 * row across both columns whose retry link sends message 1 (retry the hot list) to the handler.
 */
public class PaiTopicHotAdapter extends FooterListAdapter<Pai_Tag_HotFragmentEntity.DataEntity> {

    public PaiTopicHotAdapter(Context context, List<Pai_Tag_HotFragmentEntity.DataEntity> hotPosts, Handler handler) {
        super(context, hotPosts, handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == TYPE_FOOTER) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }
}
