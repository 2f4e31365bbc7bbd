/*
 * Binds Pai feed rows. The view type is fixed when the holder is created: the item's type picks
 * the layout the media stub inflates, so a holder only ever binds its own kind. convert fills the
 * parts every row shares, then either the video or the photo grid, and records the avatar and grid
 * views it binds in two sets. The fragments read copies of those sets to reload images. Click
 * listeners are built anew on each bind, and several of them get this adapter so they can change
 * the list.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.base.adapter.BaseViewHolder;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.pai.listener.LikeClickListener;
import com.pelmevex.app174478.fragment.pai.listener.PersonHomeClickListener;
import com.pelmevex.app174478.fragment.pai.listener.ReplyClickListener;
import com.pelmevex.app174478.fragment.pai.listener.ShareClickListener;
import com.pelmevex.app174478.fragment.pai.listener.TipLongClickListener;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.YcNineImageLayout.YcNineGridView;
import com.pelmevex.app174478.wedgit.dialog.PaiActionDialog;
import com.pelmevex.app174478.wedgit.listVideo.widget.ListTextureVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Pai feed of the latest and the followed tabs. Each row is a PaiListItem: type 0 a post with its
 * photos in a nine-grid, type 1 a video post. A row shows the author (tap: home page), the text
 * (long press: copy), the photos or video, the place, and like, comment, share and more actions.
 * <p>
 * The fragments reload the photos when scrolling stops: the nine-grids shown (tag: the post) and
 * the avatars shown (tag: the image url) are handed out by getGridViews / getImageViews.
 */
public class DynamicAdapter extends BaseRecyclerAdapter<PaiListItem> {

    /**
     * Handed to ReplyClickListener so it can open its reply UI.
     */
    private FragmentManager fragmentManager;
    /**
     * Video rows start playing by themselves while this is on (the video setting, TopicFlag).
     */
    private boolean autoPlay;
    /**
     * Linked sets keep each recycled view only once, in the order it was first bound. Grids leave
     * the set when bound to a post without photos; avatars are only ever added.
     */
    private Set<YcNineGridView> gridViews = new LinkedHashSet<>();
    private Set<SimpleDraweeView> imageViews = new LinkedHashSet<>();

    public DynamicAdapter(List<PaiListItem> data, FragmentManager fragmentManager) {
        super(data);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Does the same as setFlagEnabled.
     */
    public void setVipOnly(boolean enabled) {
        setFlagEnabled(enabled);
    }

    /**
     * Video autoplay on or off; applies to rows bound afterwards.
     */
    public void setFlagEnabled(boolean enabled) {
        this.autoPlay = enabled;
        // Rebinding every row lets the rows on screen pick up the new flag at once.
        notifyDataSetChanged();
    }

    /**
     * Only registers the load-more listener.
     */
    public void bindItemClicks(BaseRecyclerAdapter.OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public List<YcNineGridView> getGridViews() {
        // Returns a copy, so later binding can change the set without affecting a caller that is
        // iterating it.
        return new ArrayList<>(gridViews);
    }

    public List<YcNineGridView> getNineGridViews() {
        return getGridViews();
    }

    public List<SimpleDraweeView> getImageViews() {
        return new ArrayList<>(imageViews);
    }

    public List<SimpleDraweeView> getDraweeViews() {
        return getImageViews();
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Any type other than 1 is shown as a photo post.
        return getData().get(position).getType() == 1 ? 1 : 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.item_pai_dynamic, parent, false);
        // A ViewStub can inflate only once, so the media layout is chosen here at creation and not
        // in convert.
        ViewStub media = (ViewStub) root.findViewById(R.id.vs_media);
        if (viewType == 1) {
            media.setLayoutResource(R.layout.item_pai_dynamic_video);
            // The video fills the row's width (less its padding) at 16:9.
            int width = ResourceUtil.getScreenWidth(context) - 2 * ResourceUtil.dp2px(context, 12.0F);
            // Example: on a 1080 px screen at density 3, 12 dp is 36 px, so the width is 1080 − 72
            // = 1008 and the height is 1008 × 9 / 16 = 567.
            ViewGroup.LayoutParams params = media.inflate().getLayoutParams();
            params.width = width;
            params.height = width * 9 / 16;
        } else {
            // Photo rows inflate the layout the stub declares itself.
            media.inflate();
        }
        return new BaseViewHolder(root);
    }

    @Override
    protected void convert(BaseViewHolder holder, PaiListItem item) {
        final Context context = holder.itemView.getContext();
        final PaiRecommendEntity.DataEntity.ListEntity entity = item.getEntity();
        if (entity == null) {
            return;
        }
        SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.simpleDraweeView_head);
        // The url tag lets the fragments reload the avatar by url; the "" + prefix keeps the
        // string non-null.
        String avatarUrl = "" + entity.getAvatar();
        avatar.setTag(avatarUrl);
        avatar.setImageURI(Uri.parse(avatarUrl));
        imageViews.add(avatar);
        // One listener serves both the avatar and the name.
        PersonHomeClickListener homeClick = new PersonHomeClickListener(context, entity.getUser_id());
        avatar.setOnClickListener(homeClick);
        TextView name = (TextView) holder.findView(R.id.tv_name);
        name.setText("" + entity.getNickname());
        name.setOnClickListener(homeClick);
        ((TextView) holder.findView(R.id.tv_time)).setText(entity.getCreated_at() == null ? "" : entity.getCreated_at());

        TextView content = (TextView) holder.findView(R.id.tv_content);
        if (TextUtils.isEmpty(entity.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(entity.getContent());
            content.setOnLongClickListener(new TipLongClickListener(context, entity.getContent()));
        }

        // Uses the holder's view type, which matches the media inflated at creation.
        if (holder.getItemViewType() == 1) {
            bindVideo(holder, entity);
        } else {
            YcNineGridView grid = (YcNineGridView) holder.findView(R.id.gridView);
            // The tag is set even when the grid is hidden.
            grid.setTag(entity);
            if (entity.getAttaches() == null || entity.getAttaches().isEmpty()) {
                grid.setVisibility(View.GONE);
                // A grid bound to a post without photos is dropped from the set, so reloads skip
                // it.
                gridViews.remove(grid);
            } else {
                grid.setVisibility(View.VISIBLE);
                grid.setItem(entity, false, entity.getIs_ad());
                gridViews.add(grid);
            }
        }

        TextView address = (TextView) holder.findView(R.id.tv_address);
        if (TextUtils.isEmpty(entity.getAddress())) {
            address.setVisibility(View.GONE);
        } else {
            address.setVisibility(View.VISIBLE);
            address.setText(entity.getAddress());
        }

        ImageView likeIcon = (ImageView) holder.findView(R.id.img_zan);
        // A liked post gets the pressed heart, tinted; any other value gets the plain icon.
        if (entity.getIs_liked() == 1) {
            Drawable heart = ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed);
            likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(heart,
                    ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
        } else {
            likeIcon.setImageResource(R.mipmap.icon_pai_zan);
        }
        ((TextView) holder.findView(R.id.tv_zan_num)).setText(entity.getLike_num() == 0 ? "点赞" : "" + entity.getLike_num());
        // The listener gets the adapter and holder so it can update this row.
        holder.findView(R.id.ll_zan_operation).setOnClickListener(new LikeClickListener(context, entity, this, holder));

        TextView comment = (TextView) holder.findView(R.id.tv_pinglun);
        comment.setText(entity.getReply_num() == 0 ? "评论" : "评论 " + entity.getReply_num());
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window token is known only once the row is on screen.
                new ReplyClickListener(entity, context, v.getWindowToken(), fragmentManager, DynamicAdapter.this)
                        .onClick(v);
            }
        });
        holder.findView(R.id.tv_share).setOnClickListener(new ShareClickListener(context, entity));
        // Copy, the admin page, block or report the author, delete my own Pai; the sheet takes the
        // rows out of this list itself.
        holder.findView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PaiActionDialog(context, entity.getId(), entity.getUser_id(), entity.getNickname(),
                        entity.getContent(), DynamicAdapter.this).show();
            }
        });
    }

    private void bindVideo(BaseViewHolder holder, PaiRecommendEntity.DataEntity.ListEntity entity) {
        final ListTextureVideoView video = (ListTextureVideoView) holder.findView(R.id.videoView);
        // With no video url the view is hidden and gets no click or autoplay.
        if (entity.getVideo() == null || TextUtils.isEmpty(entity.getVideo().getUrl())) {
            video.setVisibility(View.GONE);
            return;
        }
        video.setVisibility(View.VISIBLE);
        video.setVideoPath(entity.getVideo().getUrl());
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles between pause and play.
                if (video.isPlaying()) {
                    video.pause();
                } else {
                    video.startPlay();
                }
            }
        });
        // Autoplay starts at bind time, so it reflects the flag as it was when the row was last
        // bound.
        if (autoPlay) {
            video.startPlay();
        }
    }
}
