package com.pelmevex.app174478.activity.Pai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.base.adapter.FooterViewHolder;
import com.pelmevex.app174478.entity.pai.Pai_WeekorMonthHotEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The week's or month's hottest Pai posts as covers in a two-column staggered grid, each cover
 * keeping its own aspect ratio, followed by a full-width footer. A cover opens its post; the
 * footer's retry sends message 1 to the handler.
 */
public class HotPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int COLUMNS = 2;

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private List<Pai_WeekorMonthHotEntity.DataEntity> posts;
    /**
     * Footer state: 1 loading, 2 no more, 3 tap to retry. Any other value hides the footer.
     */
    private int footerState = -1;
    /**
     * Width and height of a cover cell set by setImageSize; 0 means a column width and the
     * post's own ratio.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Keeps the caller's list; addData and clear change that same list.
     */
    public HotPostAdapter(Context context, List<Pai_WeekorMonthHotEntity.DataEntity> posts, Handler handler) {
        this.context = context;
        this.posts = posts;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PostViewHolder(inflater.inflate(R.layout.item_hot_post, parent, false));
        }
        View footer = inflater.inflate(R.layout.item_footer, parent, false);
        ViewGroup.LayoutParams params = footer.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
        return new FooterViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            PostViewHolder postHolder = (PostViewHolder) holder;
            final Pai_WeekorMonthHotEntity.DataEntity post = posts.get(position);
            int cellWidth = imageWidth > 0 ? imageWidth : context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            int cellHeight;
            if (imageHeight > 0) {
                cellHeight = imageHeight;
            } else if (post.getWidth() > 0 && post.getHeight() > 0) {
                cellHeight = cellWidth * post.getHeight() / post.getWidth();
            } else {
                cellHeight = cellWidth;
            }
            ViewGroup.LayoutParams params = postHolder.coverImage.getLayoutParams();
            params.height = cellHeight;
            postHolder.coverImage.setLayoutParams(params);
            if (!TextUtils.isEmpty(post.getCover())) {
                postHolder.coverImage.setImageURI(Uri.parse(post.getCover()));
            }
            postHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaiDetailActivity.class);
                    intent.putExtra("id", "" + post.getId());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(footerState, handler);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size() + 1;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Appends the posts; position is the adapter position where they start (the current count,
     * footer included, as the callers pass it).
     */
    public void addData(List<Pai_WeekorMonthHotEntity.DataEntity> list, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = posts.size();
        posts.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        posts.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows from firstPosition to lastPosition (both included).
     */
    public void updateItemSize(int firstPosition, int lastPosition) {
        if (lastPosition < firstPosition) {
            return;
        }
        notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1);
    }

    /**
     * Gives every cover cell this width and height (0 keeps a column width, or the post's own
     * ratio for the height) and redraws.
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;

        PostViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
        }
    }
}
