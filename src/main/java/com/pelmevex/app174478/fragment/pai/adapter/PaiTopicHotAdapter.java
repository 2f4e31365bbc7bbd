/*
 * Subclass of FooterListAdapter that supplies a cover cell for each hot post and makes the base
 * class's footer span every column of a StaggeredGridLayoutManager. Binding runs the base bind
 * first and returns early on the footer. For a post it reads the post from the item view's tag and
 * sizes the cover to the post's width-to-height ratio. It also sets a tap that opens
 * PaiDetailActivity with the post id as a String.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.entity.pai.Pai_Tag_HotFragmentEntity;
import com.pelmevex.app174478.fragment.adapter.FooterListAdapter;

import java.util.List;

/**
 * Hot Pai of a topic, shown in a two-column staggered grid: one cover per post (a tap opens the
 * post), then one footer row across both columns whose retry link sends message 1 (retry the hot
 * list) to the handler.
 */
public class PaiTopicHotAdapter extends FooterListAdapter<Pai_Tag_HotFragmentEntity.DataEntity> {

    public PaiTopicHotAdapter(Context context, List<Pai_Tag_HotFragmentEntity.DataEntity> hotPosts, Handler handler) {
        super(context, hotPosts, handler);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Post cells take the layout's own size. Only the footer gets new layout params below.
        if (viewType != TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pai_topic_hot, parent, false)) {
            };
        }
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Full-span params stretch the footer across all columns. Without them it would occupy a
        // single column like a post cover.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind goes first because the post is read from the item view's tag below.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        final Pai_Tag_HotFragmentEntity.DataEntity post = (Pai_Tag_HotFragmentEntity.DataEntity) holder.itemView.getTag();
        SimpleDraweeView cover = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv_cover);
        // The float cast avoids integer division. For example, 720 wide by 1280 high gives 0.5625,
        // so the cover is taller than wide. A zero or negative width or height falls back to 1, a
        // square.
        cover.setAspectRatio(post.getWidth() > 0 && post.getHeight() > 0 ? (float) post.getWidth() / post.getHeight() : 1f);
        cover.setImageURI(Uri.parse("" + post.getCover()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PaiDetailActivity.class);
                // The post id goes as a String extra named "id".
                intent.putExtra("id", "" + post.getId());
                v.getContext().startActivity(intent);
            }
        });
    }
}
