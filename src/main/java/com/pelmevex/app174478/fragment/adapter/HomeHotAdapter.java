/*
 * Lists the hot posts as a ranking. The FooterListAdapter base holds the posts and the handler,
 * builds every row type other than items, and tags each row with its entry. This class inflates
 * item_forum_hot for item rows and fills them from that tag. The fragment moves the footer through
 * setLoadState, and a tap on a row opens the post by its type and id through ResourceUtil.jump.
 */
package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.home.HomeHotEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;

import java.util.List;

/**
 * Home hot posts list: one ranked row per post (item_forum_hot) that opens the post, then one footer
 * row whose retry link sends message 1 (reload the current page) to the handler.
 */
public class HomeHotAdapter extends FooterListAdapter<HomeHotEntity.DataEntity> {

    public HomeHotAdapter(Context context, List<HomeHotEntity.DataEntity> hotPosts, Handler handler) {
        // The list and the handler go straight to the base, which the footer's retry message uses.
        super(context, hotPosts, handler);
    }

    /**
     * The footer state: 1 loading, 2 no more, 3 failed with retry.
     */
    public void setLoadState(int state) {
        // Forwards to the base, which redraws the footer row with the new state.
        setFooterState(state);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only item rows get a HotViewHolder; the footer and any other type come from the base.
        if (viewType == TYPE_ITEM) {
            return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forum_hot, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class tags the row with its entry.
        super.onBindViewHolder(holder, position);
        if (holder instanceof HotViewHolder) {
            // The cast reads the tag written by the super call above, so that call has to run
            // first.
            final HomeHotEntity.DataEntity post = (HomeHotEntity.DataEntity) holder.itemView.getTag();
            // A post with an empty title shows its content as the title instead, and the same text
            // is sent on a tap.
            final String title = StringUtils.isEmpty(post.getTitle()) ? post.getContent() : post.getTitle();
            HotViewHolder h = (HotViewHolder) holder;
            // The rank is one-based: the row at position 0 reads "1", the row at position 4 reads
            // "5".
            h.rankText.setText(String.valueOf(position + 1));
            h.titleText.setText(title);
            h.authorText.setText(post.getAuthor());
            h.forumText.setText(post.getFname());
            // Puts the view count and the reply count on one line, each followed by its label.
            h.countText.setText(post.getViews() + "阅读  " + post.getReplies() + "回复");
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured title is the fallback text from above, so a post without a
                    // title opens with its content as the title.
                    ResourceUtil.jump(v.getContext(), post.getType(), post.getId(), title, "");
                }
            });
        }
    }

    static class HotViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        TextView titleText;
        TextView authorText;
        TextView forumText;
        TextView countText;

        HotViewHolder(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.tv_rank);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            authorText = (TextView) view.findViewById(R.id.tv_author);
            forumText = (TextView) view.findViewById(R.id.tv_forum_name);
            countText = (TextView) view.findViewById(R.id.tv_count);
        }
    }
}
