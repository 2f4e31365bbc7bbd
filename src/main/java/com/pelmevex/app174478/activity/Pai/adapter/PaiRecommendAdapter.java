/*
 * Feeds a RecyclerView with a list of post entries followed by one footer row, choosing a text
 * layout, a video layout or the footer for each position. onBindViewHolder fills each row from its
 * entry and wires taps that open profile, detail, nearby, like-list, report and login screens, or
 * start like, reply, share, delete and blacklist actions. Network callbacks from ForumApi and
 * SocialApi edit the shared entities list in place and then notify the adapter, so rows are
 * redrawn from the updated entries. The constructor registers the adapter on the application bus,
 * which delivers reply and auto-play events, and the owner must call unregisterBus when it is done
 * with the adapter.
 */
package com.pelmevex.app174478.activity.Pai.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiLikeListActivity;
import com.pelmevex.app174478.activity.Pai.Pai_NearDynamicActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.VideoEntity;
import com.pelmevex.app174478.event.ReplyItemModel;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PaiDeleteHelper;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.video.VideoClickListener;
import com.pelmevex.app174478.wedgit.AutoSudokuLinearLayout;
import com.pelmevex.app174478.wedgit.ExpandableTextView;
import com.pelmevex.app174478.wedgit.ReplyView;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.pelmevex.app174478.wedgit.dialog.BasicReplyDialog;
import com.pelmevex.app174478.wedgit.dialog.BlacklistDialog;
import com.pelmevex.app174478.wedgit.dialog.CopyDialog;
import com.pelmevex.app174478.wedgit.dialog.PaiItemDialog;
import com.pelmevex.app174478.wedgit.dialog2.ShareDialog;
import com.pelmevex.app174478.wedgit.listVideo.widget.ListTextureVideoView;
import com.easemob.chat.EMContactManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Row positions 0 to entities.size() - 1 map one-to-one onto entries, and the single extra last
 * position is the footer. Any code that indexes entities with a row position must therefore stay
 * below getItemCount() - 1.
 */
public class PaiRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rebuilt on each showMoreDialog call. Its action callbacks dismiss through this field, so
     * they always act on the most recently opened dialog.
     */
    private PaiItemDialog actionDialog;
    /**
     * Supplied by the owner. The footer's retry text only sends it an empty message with what = 1
     * and leaves the reload itself to the owner.
     */
    private Handler handler;
    /**
     * Held by reference, not copied, as the constructor shows. Removals, inserts and clear() here
     * also change the caller's list, and the caller's own edits appear after the next notify.
     */
    private List<PaiRecommendEntity.DataEntity.ListEntity> entities;
    /**
     * Read only by the video row's content tap, and that tap does nothing while this is null.
     */
    com.pelmevex.app174478.fragment.pai.adapter.PaiRecommendAdapter.ItemActionListener itemListener;
    private Context context;
    private LayoutInflater inflater;
    private BlacklistDialog blacklistDialog;
    /**
     * View type ids returned by resolveViewType and switched on in onCreateViewHolder. Any id
     * other than TYPE_TEXT and VIDEO is inflated as the footer.
     */
    private static final int TYPE_TEXT = 0, TYPE_FOOTER = 1, VIDEO = 11;
    /**
     * Created lazily on the first addToBlacklist call and reused after that.
     */
    private SocialApi<Chat_BadManEntity> blacklistRequest;
    /**
     * Shared by the blacklist and delete requests. Each request's onBefore sets its own message
     * before showing the dialog, so the message set in the constructor only lasts until the first
     * request.
     */
    private ProgressDialog progressDialog;
    private ForumApi<SimpleReplyEntity> deleteRequest;
    /**
     * One instance serves like toggling for every row. Each call passes its own callback, which
     * captures the row position and the view to disable.
     */
    private ForumApi<SimpleReplyEntity> likeRequest;
    /**
     * Selects the footer's look in onBindViewHolder: 1 shows the progress bar, 2 the no-more text
     * and 3 the retry text. It starts at 1 and is changed through setFooterState.
     */
    private int footerState = 1;
    private FragmentManager fragmentManager;
    /**
     * Used by both share-dialog delete paths. Its deletion callback is installed once, by
     * setupDeleteCallback in the constructor.
     */
    private PaiDeleteHelper deleteHelper;
    /**
     * One dialog reused by every video row, with its report and delete listeners replaced on each
     * share tap. Text rows build a fresh dialog in showShareDialog instead.
     */
    private ShareDialog shareDialog = null;
    /**
     * Scratch value rewritten on every bind of a text or video row. It is either the entry itself
     * or a trimmed copy holding only its last four replies, and it is passed straight into the
     * reply binders.
     */
    private PaiRecommendEntity.DataEntity.ListEntity displayEntity;
    //判断列表是否自动播放
    private boolean autoPlayEnabled = true;
    //列表中的视频视图
    private Set<ListTextureVideoView> playingVideos = new HashSet<>();

    /**
     * A single map shared by all rows and handed to each ExpandableTextView.setText call together
     * with the row position.
     */
    private SparseBooleanArray expandedStates;

    /**
     * Holds the footer's three indicators. onBindViewHolder shows exactly one of them for each
     * footerState value from 1 to 3.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView noMoreText;
        TextView againText;
        ProgressBar progressBar;
        LinearLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreText = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
            againText = (TextView) itemView.findViewById(R.id.tv_footer_again);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

    //文本内容的布局View
    private static class TextViewHolder extends RecyclerView.ViewHolder {
        View divider;
        SimpleDraweeView headImage;
        ImageView vipBadge;
        ImageView belowArrow;
        TextView nameText;
        UserLevelLayout levelView;
        TextView timeText;
        TextView reasonText;
        TextView contentText;
        ExpandableTextView expandableText;
        LinearLayout moreLayout;
        AutoSudokuLinearLayout photoLayout;
        LinearLayout addressLayout;
        TextView addressText;
        ImageView zanIcon;
        TextView shareText;
        TextView commentText;
        LinearLayout zanOperation;
        LinearLayout zanLayout;
        TextView zanCountText;
        View dividerAboveComments;
        LinearLayout commentLayout;
        TextView commentNameOne;
        TextView commentNameTwo;
        TextView commentNameThree;
        TextView commentNameFour;
        View dividerBottom;
        TextView commentCountText;
        View rootView;
        /**
         * Eight avatar slots for likers, filled in order from sdv_head_one to sdv_head_eight so
         * the bind loop can index them. A post with more likers than slots still shows only eight
         * avatars.
         */
        SimpleDraweeView[] likeAvatars = new SimpleDraweeView[8];

        /**
         * Looks up every child once for each inflated row, so binding only has to set values and
         * listeners.
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            divider = itemView.findViewById(R.id.view_divider);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipBadge = (ImageView) itemView.findViewById(R.id.imv_vip);
            belowArrow = (ImageView) itemView.findViewById(R.id.imv_below);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            contentText = (TextView) itemView.findViewById(R.id.expandable_text);
            expandableText = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            photoLayout = (AutoSudokuLinearLayout) itemView.findViewById(R.id.ll_photo);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            zanIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            commentText = (TextView) itemView.findViewById(R.id.tv_pinglun);
            zanOperation = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            likeAvatars[0] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            likeAvatars[1] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            likeAvatars[2] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            likeAvatars[3] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            likeAvatars[4] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            likeAvatars[5] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            likeAvatars[6] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            likeAvatars[7] = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);
            zanCountText = (TextView) itemView.findViewById(R.id.tv_zan_num);
            dividerAboveComments = itemView.findViewById(R.id.divier);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);
            dividerBottom = itemView.findViewById(R.id.divier2);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglun_num);
        }
    }

    /**
     * Unlike the other holders this is an inner, non-static class, because bindVideo needs the
     * adapter's context and its loadImage method. The eight liker avatars are separate fields
     * here, so the bind code fills them through a switch rather than a loop.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        View divider;

        ImageView vipBadge;
        ImageView belowArrow;
        TextView nameText;
        TextView timeText;
        TextView reasonText;
        ExpandableTextView expandableText;
        TextView contentText;
        UserLevelLayout levelView;
        LinearLayout moreLayout;
        LinearLayout addressLayout;
        TextView addressText;
        ImageView zanIcon;
        TextView shareText;
        LinearLayout zanOperation;
        TextView commentText;
        LinearLayout zanLayout;
        TextView zanCountText;
        View dividerAboveComments;
        LinearLayout commentLayout;
        TextView commentNameOne;
        TextView commentNameTwo;
        TextView commentNameThree;
        TextView commentNameFour;
        View dividerBottom;
        TextView commentCountText;

        //headimage
        SimpleDraweeView headImage;
        //like layout and imageview
        SimpleDraweeView likeAvatarOne, likeAvatarTwo, likeAvatarThree, likeAvatarFour, likeAvatarFive, likeAvatarSix, likeAvatarSeven, likeAvatarEight;

        //video
        SimpleDraweeView coverImage;
        RelativeLayout videoLayout;
        ImageView playIcon;

        RelativeLayout root;

        private String lastTag = "";

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The video holder applies AutoUtils.auto to its own view, while text rows have it
            // applied in onCreateViewHolder before the holder is built.
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            divider = itemView.findViewById(R.id.view_divider);
            root = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            belowArrow = (ImageView) itemView.findViewById(R.id.imv_below);
            vipBadge = (ImageView) itemView.findViewById(R.id.imv_vip);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            contentText = (TextView) itemView.findViewById(R.id.expandable_text);
            expandableText = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            zanIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            zanOperation = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            commentText = (TextView) itemView.findViewById(R.id.tv_pinglun);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            likeAvatarOne = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            likeAvatarTwo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            likeAvatarThree = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            likeAvatarFour = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            likeAvatarFive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            likeAvatarSix = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            likeAvatarSeven = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            likeAvatarEight = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);
            zanCountText = (TextView) itemView.findViewById(R.id.tv_zan_num);
            dividerAboveComments = itemView.findViewById(R.id.divier);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);
            dividerBottom = itemView.findViewById(R.id.divier2);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglun_num);

            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            playIcon = (ImageView) itemView.findViewById(R.id.imv_play);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
        }

        /**
         * Sizes the video box from the clip's aspect ratio. Landscape clips use the long width and
         * all other clips the small width, and the height keeps the ratio. For a 1280 by 720 clip
         * the height is the long width times 0.5625. For a 720 by 1280 clip it is the small width
         * times about 1.78. videoWidth must not be zero, and resolveViewType already checks this
         * before it classes a row as VIDEO.
         */
        public void bindVideo(String videoSource, String image, int videoWidth, int videoHeight) {
            // The cast assumes the video box sits in an AutoLinearLayout. Any other parent type
            // throws here, and onBindViewHolder's catch stops the rest of the bind.
            AutoLinearLayout.LayoutParams lp = (AutoLinearLayout.LayoutParams) videoLayout.getLayoutParams();
            if (videoWidth > videoHeight) {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_long_width);
                lp.height = (int) (lp.width * ((float) videoHeight / (float) videoWidth));
            } else {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_small_width);
                lp.height = (int) (lp.width * ((float) videoHeight / (float) videoWidth));
            }
            LogUtil.log("lp width===>" + lp.width + "lp height====>" + lp.height);
            videoLayout.setLayoutParams(lp);
            // The cover goes through loadImage, which requests a 500 by 500 resize and maps local
            // and gif paths through buildImageUri.
            loadImage(coverImage, image);
            coverImage.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            // Only a tap on the cover passes the source, the cover and the clip size to
            // VideoClickListener. Taps elsewhere on the row go to the root listener set at the end
            // of the video bind.
            coverImage.setOnClickListener(new VideoClickListener(context, videoSource, image, videoWidth, videoHeight));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * The footer test comes first, so the last position never indexes entities. For example, with
     * three entries getItemCount is 4, so position 3 is TYPE_FOOTER. An entry becomes VIDEO only
     * when it has a video object with a non-empty url and a non-zero width. Otherwise it falls
     * back to TYPE_TEXT, even when a video object is present.
     */
    private int resolveViewType(int position) {
        //添加footer
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else if (entities.get(position).getVideo() != null && !TextUtils.isEmpty(entities.get(position).getVideo().getUrl()) && entities.get(position).getVideo().getWidth() != 0) {
            return VIDEO;
        }
        return TYPE_TEXT;
    }

    /**
     * Registers this adapter on the application bus, and delivery continues until the owner calls
     * unregisterBus. The auto-play flag is read once from AppSettings here and later replaced by
     * onEvent.
     */
    public PaiRecommendAdapter(Context context, List<PaiRecommendEntity.DataEntity.ListEntity> entities, Handler handler, FragmentManager fragmentManager) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.entities = entities;
        this.handler = handler;
        this.fragmentManager = fragmentManager;
        expandedStates = new SparseBooleanArray();
        likeRequest = new ForumApi<>();
        MyApplication.getBus().register(this);

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加入黑名单...");
        deleteRequest = new ForumApi<>();
        autoPlayEnabled = AppSettings.getInstance().isVideoAutoPlay();
        shareDialog = new ShareDialog(context);
        deleteHelper = new PaiDeleteHelper(context);
        // Must run after deleteHelper is assigned, because setupDeleteCallback calls a method on
        // it.
        setupDeleteCallback();
    }

    /**
     * When PaiDeleteHelper reports a deletion at a row position, the entry is removed and every
     * row from that position down to the footer is rebound. The range refresh matters because
     * click listeners capture their position when bound. Without it, a row below the deleted one
     * would keep acting on an index one past its own entry.
     */
    private void setupDeleteCallback() {
        deleteHelper.setOnPaiDeleteListener(new PaiDeleteHelper.OnPaiDeleteListener() {
            @Override
            public void onDeleted(int position) {
                StringBuilder content = new StringBuilder();
                content.append("");
                content.append(context.getString(R.string.pai_name));
                content.append("");
                Toast.makeText(context, content.toString(), Toast.LENGTH_SHORT).show();
                // The reported position must still be a valid entry index, which holds as long as
                // nothing else removed rows between the delete tap and this callback.
                entities.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        });
    }

    /**
     * Always one more than the number of entries because of the footer, so an empty list still
     * yields one row, the footer.
     */
    @Override
    public int getItemCount() {
        return entities.size() + 1;
    }

    /**
     * The footer survives clearing, since getItemCount never drops below one.
     */
    public void clear() {
        entities.clear();
        notifyDataSetChanged();
    }

    /**
     * Entries are inserted at position - 1. With ten entries, addData(list, 11) inserts at index
     * 10, directly before the footer. A position of 0 gives index -1, and addAll throws.
     */
    public void addData(List<PaiRecommendEntity.DataEntity.ListEntity> list, int position) {
        entities.addAll(position - 1, list);
        notifyItemRangeInserted(position - 1, list.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer holders cost nothing to bind beyond visibility, and text and video rows each
        // inflate their own layout, so their holders are never mixed up by RecyclerView's per-type
        // pools.
        RecyclerView.ViewHolder vh;
        View convertView;
        if (viewType == TYPE_TEXT) {
            convertView = inflater.inflate(R.layout.item_pai_newforumsquare, parent, false);
            com.zhy.autolayout.utils.AutoUtils.auto(convertView);
            vh = new TextViewHolder(convertView);
        } else if (viewType == VIDEO) {
            convertView = inflater.inflate(R.layout.item_pai_recommend_video, parent, false);
            vh = new VideoViewHolder(convertView);
        } else {
            convertView = inflater.inflate(R.layout.item_footer, parent, false);
            vh = new FooterViewHolder(convertView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // One try wraps the whole bind. An exception at any step leaves the row showing whatever
        // was set before the failure, and the code only prints the stack trace.
        try {
            //根据ViewHolder的类型做不同的展现
            if (holder instanceof TextViewHolder) {
                // Text rows bind, in order: header, content, photos, address, actions, liker
                // avatars, then up to four reply lines and a total-count line.
                LogUtil.logDebug("reply", "start itemviewholder");
                final TextViewHolder textViewHolder = (TextViewHolder) holder;
                // The listeners below capture this entry and position as finals, so a tap acts on
                // the position the row had when it was last bound.
                final PaiRecommendEntity.DataEntity.ListEntity entity = entities.get(position);

                //设置完View之后判断分割线是否隐藏
                if (position == 0)
                    textViewHolder.divider.setVisibility(View.GONE);
                else
                    textViewHolder.divider.setVisibility(View.VISIBLE);

                //vip设置
                if (entity.getVip() == 1)
                    textViewHolder.vipBadge.setVisibility(View.VISIBLE);
                else
                    textViewHolder.vipBadge.setVisibility(View.GONE);
                //头像设置
                textViewHolder.headImage.setImageURI(Uri.parse("" + entity.getAvatar()));
                // Opens the poster's profile, passing user_id as a string extra named uid.
                textViewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonHomeActivity.class);
                        intent.putExtra("uid", "" + entity.getUser_id());
                        context.startActivity(intent);
                    }
                });
                // A tap on the row background opens the detail screen through openPaiDetail, with
                // both the entry id and the row position.
                textViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPaiDetail("" + entity.getId(), position);
                    }
                });
                textViewHolder.nameText.setText("" + entity.getNickname());
                //更多布局点击事件
                textViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text handed to the more-dialog is read from the expandable view at
                        // tap time, so it is whatever that view currently holds.
                        showMoreDialog(textViewHolder.expandableText.getText().toString(),entity.getId(),entity.getUser_id(),position,entity.getNickname());
                    }
                });
                try {
                    entity.getGender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Level, level name, gender and is_join_meet go to the level widget together in
                // one call.
                textViewHolder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());
                //时间
                textViewHolder.timeText.setText("" + entity.getCreated_at());
                // An empty reason hides the reason line entirely, so recycled rows never keep an
                // old reason.
                if (StringUtils.isEmpty(entity.getReason()))
                    textViewHolder.reasonText.setVisibility(View.GONE);
                else {
                    textViewHolder.reasonText.setVisibility(View.VISIBLE);
                    textViewHolder.reasonText.setText("" + entity.getReason());
                }
                //内容
                if (StringUtils.isEmpty(entity.getContent())) {
                    textViewHolder.expandableText.setVisibility(View.GONE);
                } else {
                    textViewHolder.expandableText.setVisibility(View.VISIBLE);
                    // The spanned content is built from the entry's content, tags, module_from and
                    // user_id, then set together with the shared expandedStates map and this row's
                    // position.
                    textViewHolder.expandableText.setText(ContentSpanUtil.buildContent(context, textViewHolder.contentText, entity.getContent(), entity.getTags(), entity.getModule_from(), entity.getUser_id()), expandedStates, position);
                }
                //内容长按复制
                textViewHolder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag("");
                        CopyDialog dialog = new CopyDialog(context, textViewHolder.expandableText.getText().toString());
                        dialog.show();
                        // Returning true consumes the long press, so the tap listener set just
                        // below does not also open the detail screen after the copy dialog
                        // appears.
                        return true;
                    }
                });
                // 帖子内容点击查看详情
                textViewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Content taps on text rows open the detail screen, the same as a tap on
                        // the row background.
                        openPaiDetail("" + entity.getId(), position);
                    }
                });
                //照片布局
                textViewHolder.photoLayout.setAttaches(entity.getAttaches(), true, context);
                // 地址
                if (StringUtils.isEmpty(entity.getAddress())) {
                    // 地址为空，地址设置不可见
                    textViewHolder.addressLayout.setVisibility(View.GONE);
                } else {
                    // 地址不为空，地址可见
                    textViewHolder.addressLayout.setVisibility(View.VISIBLE);
                    // Text rows put the near distance and a space before the address, while video
                    // rows show the address alone.
                    textViewHolder.addressText.setText(entity.getNear_distance() + " "
                            + entity.getAddress());
                    // 点击地址
                    textViewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    Pai_NearDynamicActivity.class);
                            // side_id is passed as the raw entry id, while address is converted to
                            // a string.
                            intent.putExtra("side_id", entity.getId());
                            intent.putExtra("address", "" + entity.getAddress());
                            context.startActivity(intent);
                        }
                    });
                }
                //分享
                textViewHolder.shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text rows build a new share dialog for each tap through showShareDialog,
                        // while video rows reuse the shared field.
                        showShareDialog(position);
                    }
                });
                //赞图标
                if (entity.getIs_liked() == 0)
                    textViewHolder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                else if (entity.getIs_liked() == 1) {
                    // The icon follows is_liked: 0 shows the plain icon and 1 the tinted pressed
                    // icon. Any other value changes neither branch, so the holder keeps the icon
                    // it last had.
                    textViewHolder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                }
                //赞操作
                textViewHolder.zanOperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            // Taps are blocked until the animation ends, so a second tap cannot
                            // start another toggle mid-animation.
                            textViewHolder.zanOperation.setClickable(false);
                            AnimatorSet likeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                            // A fresh animator is inflated for each tap and aimed at the icon, so
                            // overlapping rows never share animation state.
                            likeAnimator.setTarget(textViewHolder.zanIcon);
                            likeAnimator.start();
                            likeAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The icon is flipped right away from the current is_liked,
                                    // before the server answers. toggleLike's onAfter rebinds the
                                    // row from the entity, so a refused request brings the old
                                    // icon back. For example, with is_liked 0 the tinted icon
                                    // appears at once, and only a ret of 0 changes the entry to 1.
                                    if (entity.getIs_liked() == 1)
                                        textViewHolder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                                    else if (entity.getIs_liked() == 0)
                                        textViewHolder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                    textViewHolder.zanOperation.setClickable(true);
                                    // The request starts only once the animation has ended, with
                                    // taps re-enabled just before. toggleLike then disables the
                                    // whole view while its request runs.
                                    toggleLike("" + entity.getId(), position, textViewHolder.zanOperation);
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                //评论操作
                textViewHolder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            // Replying needs a login and also a pass from ResourceUtil.isAllowed
                            // with argument 3. Failing the second check leads to nothing further
                            // in this listener.
                            if (ResourceUtil.isAllowed(context, 3)) {
                                // The row position and the entry id go to ReplyView, together with
                                // the comment view's window token.
                                new ReplyView().showReply(fragmentManager, position, entity.getId(), 0, textViewHolder.commentText.getWindowToken());
                            }
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                //赞数量更新
                int likeCount = 0;
                try {
                    // A null likers list throws here, and this catch leaves the count at zero,
                    // which hides the likers area below.
                    likeCount = entity.getLikes().size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every avatar is hidden first, so a recycled row never keeps avatars from the
                // entry it showed before.
                textViewHolder.zanLayout.setVisibility(View.GONE);
                for (int i = 0; i < textViewHolder.likeAvatars.length; i++) {
                    textViewHolder.likeAvatars[i].setVisibility(View.GONE);
                }
                // The number shown is like_num, which is kept separately from the likers list,
                // while at most eight avatars are drawn.
                textViewHolder.zanCountText.setText(entity.getLike_num() + "");
                textViewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PaiLikeListActivity.class);
                        intent.putExtra("side_id", "" + entity.getId());
                        context.startActivity(intent);

                    }
                });
                if (likeCount == 0) {
                    textViewHolder.zanLayout.setVisibility(View.GONE);
                } else {
                    textViewHolder.zanLayout.setVisibility(View.VISIBLE);
                }
                // Caps the avatar count at the eight slots. Three likers show three avatars, and
                // twelve likers show eight.
                int likecount = likeCount <= textViewHolder.likeAvatars.length ? likeCount : 8;
                for (int i = 0; i < likecount; i++) {
                    textViewHolder.likeAvatars[i].setVisibility(View.VISIBLE);
                    // Avatars are taken from the front of the list, so after updateLikeState
                    // prepends the current user, that user's avatar comes first.
                    textViewHolder.likeAvatars[i].setImageURI(Uri.parse("" + entity.getLikes().get(i).getAvatar()));
                }
                //评论，最多显示最后四条
                int replyNumber = 0;
                try {
                    // reply_num only decides the total-count line below. The reply lines
                    // themselves are counted from the replies list.
                    replyNumber = entity.getReply_num();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All reply views are reset before the code chooses which to show, for the same
                // recycling reason as the avatars.
                textViewHolder.dividerAboveComments.setVisibility(View.GONE);
                textViewHolder.commentLayout.setVisibility(View.GONE);
                textViewHolder.dividerBottom.setVisibility(View.GONE);
                textViewHolder.commentCountText.setVisibility(View.GONE);
                LogUtil.logDebug("reply","start get rel reply");
                // A null replies list throws here, and the outer catch ends the bind, leaving the
                // reply area in the state the resets above put it in.
                int replies  = entity.getReplies().size();
                // With four or fewer replies the entry itself is used. With more, only the last
                // four are kept, in their original order. For example, six replies copy indexes 2,
                // 3, 4 and 5 into the trimmed list.
                if(replies <= 4){
                    displayEntity = entity;
                }else if(replies>4){
                    // The trimmed copy carries only the id and the replies, which is all the reply
                    // binders read from it.
                    displayEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                    displayEntity.setId(entity.getId());
                    List<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity> replist = new ArrayList<>();
                    for(int i=4;i>0;i--){
                        replist.add(entity.getReplies().get(replies-i));
                    }
                    displayEntity.setReplies(replist);
                }
                textViewHolder.commentNameOne.setVisibility(View.GONE);
                textViewHolder.commentNameTwo.setVisibility(View.GONE);
                textViewHolder.commentNameThree.setVisibility(View.GONE);
                textViewHolder.commentNameFour.setVisibility(View.GONE);
                // Each case shows one more line than the case before. The default, five or more
                // replies, behaves like case 4, because displayEntity then holds exactly four
                // replies.
                switch (replies) {
                    case 0:
                        break;
                    case 1:
                        textViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        textViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(textViewHolder,displayEntity,position);
                        break;
                    case 2:
                        textViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        textViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(textViewHolder,displayEntity,position);
                        bindSecondReply(textViewHolder,displayEntity,position);
                        break;
                    case 3:
                        textViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        textViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(textViewHolder,displayEntity,position);
                        bindSecondReply(textViewHolder,displayEntity,position);
                        bindThirdReply(textViewHolder,displayEntity,position);
                        break;
                    case 4:
                        textViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        textViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(textViewHolder,displayEntity,position);
                        bindSecondReply(textViewHolder,displayEntity,position);
                        bindThirdReply(textViewHolder,displayEntity,position);
                        bindFourthReply(textViewHolder,displayEntity,position);
                        break;
                    default:
                        textViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        textViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(textViewHolder,displayEntity,position);
                        bindSecondReply(textViewHolder,displayEntity,position);
                        bindThirdReply(textViewHolder,displayEntity,position);
                        bindFourthReply(textViewHolder,displayEntity,position);
                        break;
                }
                // The total-count line appears only when reply_num exceeds four, and tapping it
                // opens the detail screen with the row position.
                if (replyNumber > 4) {
                    textViewHolder.dividerBottom.setVisibility(View.VISIBLE);
                    textViewHolder.commentCountText.setVisibility(View.VISIBLE);
                    textViewHolder.commentCountText.setText("" + entity.getReply_num() + ")");
                    textViewHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPaiDetail("" + entity.getId(), position);
                        }
                    });
                }

            } else if (holder instanceof VideoViewHolder) {
                // The cover image comes from the first attachment, so a video entry with no
                // attachments throws, and the rest of this row stays unbound.
                final VideoEntity videoEntity = entities.get(position).getVideo();
                final PaiRecommendEntity.DataEntity.ListEntity entity = entities.get(position);
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.bindVideo(videoEntity.getUrl(), entity.getAttaches().get(0).getUrl(), videoEntity.getWidth(), videoEntity.getHeight());
                // Video rows always show the top divider, unlike text rows, which hide it at
                // position 0.
                videoViewHolder.divider.setVisibility(View.VISIBLE);

                if (entity.getVip() == 1)
                    videoViewHolder.vipBadge.setVisibility(View.VISIBLE);
                else
                    videoViewHolder.vipBadge.setVisibility(View.GONE);
                videoViewHolder.headImage.setImageURI(Uri.parse("" + entity.getAvatar()));
                videoViewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonHomeActivity.class);
                        intent.putExtra("uid", "" + entity.getUser_id());
                        context.startActivity(intent);
                    }
                });
                videoViewHolder.belowArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the arrow on a video row only shows a short toast.
                        Toast.makeText(context, "点击下拉展示啦", Toast.LENGTH_SHORT).show();
                    }
                });
                videoViewHolder.nameText.setText("" + entity.getNickname());

                try {
                    entity.getGender();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (StringUtils.isEmpty(entity.getContent()))
                    videoViewHolder.expandableText.setVisibility(View.GONE);
                else {
                    videoViewHolder.expandableText.setVisibility(View.VISIBLE);
                    // Video content goes through buildVideoContent with a true flag, without the
                    // module_from and user_id that text rows pass.
                    videoViewHolder.expandableText.setText(ContentSpanUtil.buildVideoContent(context, true, videoViewHolder.contentText, "" + entity.getContent(), entity.getTags()), expandedStates, position);
                }
                // The level widget is filled after the content here, but from the same four fields
                // as in text rows.
                videoViewHolder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());

                videoViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreDialog(videoViewHolder.expandableText.getText().toString(),entity.getId(),entity.getUser_id(),position,entity.getNickname());
                    }
                });

                // The same two icon states as text rows. An is_liked value other than 0 or 1
                // leaves the icon unchanged.
                if (entity.getIs_liked() == 1) {
                    videoViewHolder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                } else if (entity.getIs_liked() == 0) {
                    videoViewHolder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                }

                videoViewHolder.timeText.setText("" + entity.getCreated_at());

                if (StringUtils.isEmpty(entity.getReason()))
                    videoViewHolder.reasonText.setVisibility(View.GONE);
                else {
                    videoViewHolder.reasonText.setVisibility(View.VISIBLE);
                    videoViewHolder.reasonText.setText("" + entity.getReason());
                }

                videoViewHolder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag("");
                        CopyDialog dialog = new CopyDialog(context, videoViewHolder.expandableText.getText().toString());
                        dialog.show();
                        return true;
                    }
                });

                // Video content taps go to itemListener rather than openPaiDetail, so they do
                // nothing when no listener is set.
                videoViewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick("" + entity.getId(), position);
                        }
                    }
                });

                if (StringUtils.isEmpty(entity.getAddress())) {
                    videoViewHolder.addressLayout.setVisibility(View.GONE);
                } else {
                    videoViewHolder.addressLayout.setVisibility(View.VISIBLE);
                    // Only the address is shown, with no distance prefix.
                    videoViewHolder.addressText.setText("" + entity.getAddress());
                    videoViewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, Pai_NearDynamicActivity.class);
                            intent.putExtra("side_id", entity.getId());
                            intent.putExtra("address", "" + entity.getAddress());
                            context.startActivity(intent);
                        }
                    });
                }

                videoViewHolder.shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //分享对话框
                        String shareId = "" + entity.getId();
                        StringBuilder shareTitleBuilder = new StringBuilder();
                        shareTitleBuilder.append("" + entity.getNickname());
                        shareTitleBuilder.append("");
                        shareTitleBuilder.append(context.getString(R.string.pai_name));
                        String shareTitle = shareTitleBuilder.toString();
                        String shareContent = "" + entity.getContent();
                        String shareUrl = "" + entity.getShare_url();
                        String shareImageUrl = "" + entity.getShare_img();
                        shareDialog.showDialog(shareId, shareTitle, shareUrl, shareContent, shareImageUrl, 1);
                        shareDialog.setReportVisibility(View.VISIBLE);
                        // Delete is offered only when a user is logged in and the post's user_id
                        // equals the current uid.
                        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == entity.getUser_id()) {
                            shareDialog.setDeleteVisibility(View.VISIBLE);
                        } else {
                            shareDialog.setDeleteVisibility(View.GONE);
                        }
                        // 共用的分享对话框在点击时绑定当前条目
                        shareDialog.getReportLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                                if (!MyApplication.getInstance().isLogin()) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ReportActivity.class);
                                    intent.putExtra("user_id", entity.getUser_id());
                                    intent.putExtra("belong_type", 2);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("belong_id", entity.getId());
                                    context.startActivity(intent);
                                }
                            }
                        });
                        // Rebinding the delete listener on every tap ensures it captures this
                        // entry and position rather than those of the row shared earlier.
                        shareDialog.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                                // Deletion goes through PaiDeleteHelper, whose callback removes
                                // the row at this captured position.
                                deleteHelper.delete(entity.getId(), position);
                            }
                        });
                    }
                });
                // Resets the enabled flag that toggleLike's onBefore clears, so a reused holder
                // starts out tappable.
                videoViewHolder.zanOperation.setEnabled(true);
                videoViewHolder.zanOperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            // Same flow as the text row: block taps, animate, flip the icon from
                            // the current state, then send the toggle once the animation ends.
                            videoViewHolder.zanOperation.setClickable(false);
                            AnimatorSet likeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                            likeAnimator.setTarget(videoViewHolder.zanIcon);
                            likeAnimator.start();
                            likeAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (entity.getIs_liked() == 1)
                                        videoViewHolder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                                    else if (entity.getIs_liked() == 0)
                                        videoViewHolder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                    videoViewHolder.zanOperation.setClickable(true);
                                    toggleLike("" + entity.getId(), position, videoViewHolder.zanOperation);
                                }
                            });
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                videoViewHolder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        if (ResourceUtil.isAllowed(context, 3)) {
                            // Same login and isAllowed check as the text row before ReplyView
                            // opens for the whole post.
                            new ReplyView().showReply(fragmentManager, position, entity.getId(), 0, videoViewHolder.commentText.getWindowToken());
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    }
                });
                int likecount = 0;
                // Same null-safe count as in text rows. A null likers list leaves likecount at 0
                // and hides the likers area.
                try {
                    likecount = entity.getLikes().size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The likers area opens the full like list for this post, with the id passed as a
                // string extra.
                videoViewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PaiLikeListActivity.class);
                        intent.putExtra("side_id", "" + entity.getId());
                        context.startActivity(intent);
                    }
                });
                // All eight avatars are hidden first, so a recycled row drops avatars left over
                // from the entry it showed before.
                videoViewHolder.zanLayout.setVisibility(View.GONE);
                videoViewHolder.likeAvatarOne.setVisibility(View.GONE);
                videoViewHolder.likeAvatarTwo.setVisibility(View.GONE);
                videoViewHolder.likeAvatarThree.setVisibility(View.GONE);
                videoViewHolder.likeAvatarFour.setVisibility(View.GONE);
                videoViewHolder.likeAvatarFive.setVisibility(View.GONE);
                videoViewHolder.likeAvatarSix.setVisibility(View.GONE);
                videoViewHolder.likeAvatarSeven.setVisibility(View.GONE);
                videoViewHolder.likeAvatarEight.setVisibility(View.GONE);
                videoViewHolder.zanCountText.setText(entity.getLike_num() + "");
                // Each case shows the first N avatars in list order. For example, five likers fill
                // likeAvatarOne through likeAvatarFive, and twenty likers hit the default case and
                // fill all eight.
                switch (likecount) {
                    case 0:
                        videoViewHolder.zanLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        break;
                    case 2:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        break;
                    case 3:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        videoViewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        break;
                    case 4:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        videoViewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        videoViewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        break;
                    case 5:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        videoViewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        videoViewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        videoViewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        break;
                    case 6:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        videoViewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        videoViewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        videoViewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        videoViewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                        break;
                    case 7:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarSeven.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        videoViewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        videoViewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        videoViewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        videoViewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                        videoViewHolder.likeAvatarSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                        break;
                    default:
                        videoViewHolder.zanLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarSeven.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarEight.setVisibility(View.VISIBLE);
                        videoViewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        videoViewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        videoViewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        videoViewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        videoViewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        videoViewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                        videoViewHolder.likeAvatarSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                        videoViewHolder.likeAvatarEight.setImageURI(Uri.parse("" + entity.getLikes().get(7).getAvatar()));
                        break;
                }

                int replyNumber = 0;
                try {
                    replyNumber = entity.getReply_num();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoViewHolder.dividerAboveComments.setVisibility(View.GONE);
                videoViewHolder.commentLayout.setVisibility(View.GONE);
                videoViewHolder.dividerBottom.setVisibility(View.GONE);
                videoViewHolder.commentCountText.setVisibility(View.GONE);
                // Reply handling mirrors the text row. More than four replies are trimmed to the
                // last four, and otherwise the entry itself is used.
                int replies = entity.getReplies().size();
                if(replies <= 4){
                    displayEntity = entity;
                }else if(replies>4){
                    displayEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                    displayEntity.setId(entity.getId());
                    List<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity> replist = new ArrayList<>();
                    for(int i=4;i>0;i--){
                        replist.add(entity.getReplies().get(replies-i));
                    }
                    displayEntity.setReplies(replist);
                }
                videoViewHolder.commentNameOne.setVisibility(View.GONE);
                videoViewHolder.commentNameTwo.setVisibility(View.GONE);
                videoViewHolder.commentNameThree.setVisibility(View.GONE);
                videoViewHolder.commentNameFour.setVisibility(View.GONE);
                // As with text rows, the default case for five or more replies shows four lines
                // from the trimmed copy.
                switch (replies) {
                    case 0:
                        break;
                    case 1:
                        videoViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        videoViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstVideoReply(videoViewHolder,displayEntity,position);
                        break;
                    case 2:
                        videoViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        videoViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstVideoReply(videoViewHolder,displayEntity,position);
                        bindSecondVideoReply(videoViewHolder,displayEntity,position);
                        break;
                    case 3:
                        videoViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        videoViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstVideoReply(videoViewHolder,displayEntity,position);
                        bindSecondVideoReply(videoViewHolder,displayEntity,position);
                        bindThirdVideoReply(videoViewHolder,displayEntity,position);
                        break;
                    case 4:
                        videoViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        videoViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstVideoReply(videoViewHolder,displayEntity,position);
                        bindSecondVideoReply(videoViewHolder,displayEntity,position);
                        bindThirdVideoReply(videoViewHolder,displayEntity,position);
                        bindFourthVideoReply(videoViewHolder,displayEntity,position);
                        break;
                    default:
                        videoViewHolder.dividerAboveComments.setVisibility(View.VISIBLE);
                        videoViewHolder.commentLayout.setVisibility(View.VISIBLE);
                        bindFirstVideoReply(videoViewHolder,displayEntity,position);
                        bindSecondVideoReply(videoViewHolder,displayEntity,position);
                        bindThirdVideoReply(videoViewHolder,displayEntity,position);
                        bindFourthVideoReply(videoViewHolder,displayEntity,position);
                        break;
                }

                // The total-count line follows reply_num, not the length of the replies list, so
                // the two can disagree without harming the layout.
                if (replyNumber > 4) {
                    videoViewHolder.dividerBottom.setVisibility(View.VISIBLE);
                    videoViewHolder.commentCountText.setVisibility(View.VISIBLE);
                    videoViewHolder.commentCountText.setText("" + entity.getReply_num() + ")");
                    videoViewHolder.commentCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPaiDetail("" + entity.getId(), position);
                        }
                    });
                }

                // The video row's root opens the detail screen with only the id, without the
                // position extra that openPaiDetail adds for text rows.
                videoViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PaiDetailActivity.class);
                        intent.putExtra("id", "" + entity.getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                // A footerState outside 1 to 3 matches no case and leaves the indicators as they
                // were last set on this holder.
                switch (footerState) {
                    case 1:
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        ((FooterViewHolder) holder).againText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).noMoreText.setVisibility(View.GONE);
                        break;
                    case 2:
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).againText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).noMoreText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).againText.setVisibility(View.VISIBLE);
                        ((FooterViewHolder) holder).noMoreText.setVisibility(View.GONE);
                        break;
                }
                ((FooterViewHolder) holder).againText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry text only sends what = 1 to the owner's handler. Reloading,
                        // and then calling setFooterState, is left to the owner.
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ShareDialog for the text row at position, titled with the nickname followed by
     * the pai_name string. Report is always visible, and delete only for the logged-in author.
     * Report without a login opens the login screen instead, and delete goes through
     * PaiDeleteHelper with this position.
     */
    private void showShareDialog(final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity entity  = entities.get(position);
        final String shareId = ""+entity.getId();
        StringBuilder shareTitleBuilder = new StringBuilder();
        shareTitleBuilder.append("" + entity.getNickname());
        shareTitleBuilder.append("");
        shareTitleBuilder.append(context.getString(R.string.pai_name));
        final String shareTitle = shareTitleBuilder.toString();
        final String shareContent = "" + entity.getContent();
        final String shareUrl = "" + entity.getShare_url();
        final String shareImageUrl = "" + entity.getShare_img();
        // A new dialog is created on each call, so its listeners can never act on a different row.
        final ShareDialog dialog = new ShareDialog(context);
        dialog.showDialog(shareId, shareTitle, shareUrl, shareContent, shareImageUrl, 1);
        dialog.setReportVisibility(View.VISIBLE);
        dialog.getReportLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("user_id", entity.getUser_id());
                    intent.putExtra("belong_type", 2);
                    intent.putExtra("type", 1);
                    intent.putExtra("belong_id", entity.getId());
                    context.startActivity(intent);
                }
            }
        });
        // The author test compares the current uid with the post's user_id, and only after a login
        // check.
        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == entity.getUser_id()) {
            dialog.setDeleteVisibility(View.VISIBLE);
        } else {
            dialog.setDeleteVisibility(View.GONE);
        }
        dialog.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteHelper.delete(entity.getId(), position);
            }
        });
    }

    /**
     * Refreshes only the last row, the footer, so entries are not rebound when the loading state
     * changes.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Returns the live set itself, so callers see and change the adapter's own collection.
     */
    public Set<ListTextureVideoView> getPlayingVideos() {
        return playingVideos;
    }

    /**
     * Adds nothing beyond the default recycling behaviour.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
    /**
     * Opens a PaiItemDialog for one post, passing whether the current user is its author and
     * whether they are an admin. PaiItemDialog decides which actions it offers. The callbacks
     * dismiss actionDialog themselves, except that onReport dismisses it only when it goes on to
     * open ReportActivity.
     */
    private void showMoreDialog(final String content, final int id, final int userId, final int position, final String nickname) {
        actionDialog = new PaiItemDialog(context);
        boolean isMe = userId == MyApplication.getInstance().getUid();
        actionDialog.setOptions(isMe, MyApplication.getInstance().getIsAdmin(), new PaiItemDialog.ActionListener() {
            @Override
            public void onManager() {
                // The admin page is ApiUrls.adminSideUrl with the post id added as the id query
                // parameter, opened in WebviewActivity.
                String url = ApiUrls.adminSideUrl + "?id=" + id;
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                actionDialog.dismiss();
            }

            @Override
            public void onCopy() {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text copied is the content string captured when the dialog opened, not the
                // entry's raw content.
                cm.setPrimaryClip(ClipData.newPlainText("onItemLongClick", content));
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                actionDialog.dismiss();
            }

            @Override
            public void onBlacklist() {
                LogUtil.logInfo("onClickBlackList", "position:" + position + ",infos:" + entities.get(position).getContent());
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    actionDialog.dismiss();
                } else if (userId == MyApplication.getInstance().getUid()) {
                    Toast.makeText(context, "不能把自己加入黑名单哦", Toast.LENGTH_SHORT).show();
                    actionDialog.dismiss();
                } else {
                    // A fresh BlacklistDialog is built for each request, with the nickname in its
                    // title and an explanatory message that names pai_name.
                    blacklistDialog = new BlacklistDialog(context);
                    StringBuilder builder = new StringBuilder();
                    builder.append("");
                    builder.append(nickname);
                    builder.append("");
                    blacklistDialog.setContent(builder.toString(),
                            "加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在"
                            + ResourceUtil.getString(R.string.pai_name) + "看到对方的动态");
                    blacklistDialog.setButtons("", "",
                            new BlacklistDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The blacklist request is sent, and without waiting for its
                                    // answer every entry by that user is removed from the list.
                                    // The i-- keeps the loop from skipping the entry that slides
                                    // into a removed slot, so consecutive posts by that user are
                                    // all removed.
                                    addToBlacklist(String.valueOf(userId));
                                    for (int i = 0; i < entities.size(); i++) {
                                        if (entities.get(i).getUser_id() == userId) {
                                            entities.remove(i);
                                            i--;
                                        }
                                    }
                                    // A full refresh, because the removed rows can be scattered
                                    // across the list.
                                    notifyDataSetChanged();
                                    blacklistDialog.dismiss();
                                }
                            });
                    // The action dialog closes before the confirmation dialog opens, so only one
                    // of them is on screen at a time.
                    actionDialog.dismiss();
                    blacklistDialog.show();
                }
            }

            @Override
            public void onDelete() {
                actionDialog.dismiss();
                // Unlike the share-dialog delete, this path calls the server directly through
                // deleteEntity and finds the entry by id rather than by position.
                deleteEntity(id);
            }

            @Override
            public void onReport() {
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Reporting one's own post only shows a toast and returns, which leaves
                    // actionDialog open.
                    if (userId == MyApplication.getInstance().getUid()) {
                        Toast.makeText(context, "不能举报自己哦", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("belong_type", 2);
                        intent.putExtra("type", 1);
                        intent.putExtra("belong_id", id);
                        actionDialog.dismiss();
                        context.startActivity(intent);
                    }
                }
            }
        });
        actionDialog.show();
    }
    /**
     * Sends one like toggle for the post, and on ret 0 flips that row's is_liked through
     * updateLikeState. The view is disabled in onBefore and re-enabled in onAfter, which also
     * rebinds the row so the icon and avatars follow the entity.
     */
    private void toggleLike(String sideId, final int position, final LinearLayout likeView) {
        likeRequest.likeSide(sideId, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity responseEntity) {
                super.onResponse(responseEntity);
                // ret 0 counts as success. Any other ret shows the server's text as a toast and
                // leaves the entity unchanged.
                if (responseEntity.getRet() == 0) {
                    // The new state is the opposite of the current one: 0 becomes 1 and 1 becomes
                    // 0. Any other value stays as it is.
                    if(entities.get(position).getIs_liked() == 0)
                        updateLikeState(position, 1);
                    else if(entities.get(position).getIs_liked() == 1){
                        updateLikeState(position, 0);
                    }
                } else {
                    String msg = responseEntity.getText();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                likeView.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Rebinding here redraws the row from the entity, so the optimistic icon set after
                // the animation is replaced by the stored state.
                notifyItemChanged(position);
                likeView.setEnabled(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }
        });
    }
    /**
     * Keeps like_num and the likers list in step with is_liked for the entry at position. Liking
     * prepends the current user's avatar and adds one, so like_num 5 becomes 6 with that user
     * first. Unliking subtracts one and removes only the first likers entry carrying the current
     * uid. The caller must refresh the row, which toggleLike does in onAfter.
     */
    public void updateLikeState(int position, int is_liked) {
        entities.get(position).setIs_liked(is_liked);
        int likeNumber = entities.get(position).getLike_num();
        if (is_liked == 1) {
            PaiRecommendEntity.DataEntity.ListEntity.LikesEntity tempLikesEntity = new PaiRecommendEntity.DataEntity.ListEntity.LikesEntity();
            tempLikesEntity.setUser_id(MyApplication.getInstance().getUid());
            tempLikesEntity.setAvatar(MyApplication.getInstance().getUserDataEntity().getFaceurl());
            // A missing likers list is created, so the new entry has a list to go into.
            if (entities.get(position).getLikes() == null) {
                List<PaiRecommendEntity.DataEntity.ListEntity.LikesEntity> temList = new ArrayList<>();
                entities.get(position).setLikes(temList);
            }
            // Inserted at index 0 so the bind loops, which read from the front, show the current
            // user's avatar first.
            entities.get(position).getLikes().add(0, tempLikesEntity);
            entities.get(position).setLike_num(likeNumber + 1);
        } else if (is_liked == 0) {
            entities.get(position).setLike_num(likeNumber - 1);
            for (int i = 0; i < entities.get(position).getLikes().size(); i++) {
                if (entities.get(position).getLikes().get(i).getUser_id() == MyApplication.getInstance().getUid()) {
                    entities.get(position).getLikes().remove(i);
                    return;
                }
            }
        }
    }
    /**
     * Starts PaiDetailActivity with the post id as a string extra and the row position as an int
     * extra.
     */
    private void openPaiDetail(String sideId, int position) {
        Intent intent = new Intent(context, PaiDetailActivity.class);
        intent.putExtra("id", sideId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
    /**
     * Removes the entry and animates only that row out.
     */
    public void removeEntity(int position) {
        entities.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Bus callback for reply events, handled only when getPosition is 0. The reply is appended to
     * the end of that entry's replies, reply_num goes up by one, and the row is redrawn, so the
     * new reply becomes the last of the shown lines. getItemPosition must be a valid entry index.
     */
    public void onEventMainThread(ReplyItemModel replyItemModel) {
        if (replyItemModel.getPosition() == 0) {
            entities.get(replyItemModel.getItemPosition()).getReplies().add(replyItemModel.getReply());
            int size = entities.get(replyItemModel.getItemPosition()).getReply_num();
            size++;
            entities.get(replyItemModel.getItemPosition()).setReply_num(size);
            notifyItemChanged(replyItemModel.getItemPosition());
        }
    }
    /**
     * Deletes one reply on the server. On ret 0 the reply at replyIndex in the full replies list
     * is removed, reply_num drops by one and the row is redrawn. replyIndex must be an index into
     * the untrimmed list, and the reply binders compute it that way. The dialog is dismissed in
     * onAfter rather than in the success branch.
     */
    private void deleteReply(int replyId, final int position, final BasicReplyDialog dialog, final int replyIndex) {
        new ForumApi<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>().deleteSideReply(replyId, new DefaultResultCallback<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>() {
            @Override
            public void onResponse(com.pelmevex.app174478.entity.pai.SimpleReplyEntity responseEntity) {
                super.onResponse(responseEntity);
                if (responseEntity.getRet() == 0) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    // Removing by index from the full list is why the long-press listeners carry
                    // indexes offset by the trim, not the line's slot number.
                    entities.get(position).getReplies().remove(replyIndex);
                    entities.get(position).setReply_num(entities.get(position).getReply_num() - 1);
                    notifyItemChanged(position);
                } else {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps an image path to a Uri. A path starting with /storage/ becomes a file Uri built from
     * the package name and the file name from ImageUtils.getFileName. Any other path containing
     * .gif gets /format/jpg appended. Everything else is parsed as it is.
     */
    private Uri buildImageUri(String url) {
        if (url.startsWith("/storage/"))
            return Uri.parse("file://" + context.getPackageName() + "/" + ImageUtils.getFileName(url));
        else {
            if (url.contains(".gif"))
                return Uri.parse(url + "/format/jpg");
            else
                return Uri.parse("" + url);
        }
    }

    /**
     * Fills the first reply line from listEntity, which may be the trimmed copy, while the
     * long-press index is computed from the full entry. The line is set as a plain reply when
     * reply_nickname is empty, and as a reply to that user otherwise. A tap starts a reply to this
     * reply, after the same login and permission checks as the comment button.
     */
    private void bindFirstReply(final TextViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(0);
        TextView view = holder.commentNameOne;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        // The reply target's id, user id and nickname come from listEntity, so
                        // with a trimmed copy they refer to the reply actually shown on this line.
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), reply.getId(), reply.getUser_id(), listEntity.getReplies().get(0).getNickname(), 0, holder.commentNameOne.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        int replyCount = entities.get(position).getReplies().size();
        // The long-press index points back into the full list. With six replies, the first line
        // shown is index 2, and with four or fewer it is 0.
        view.setOnLongClickListener(new ReplyLongClickListener(reply, position, replyCount > 4 ? replyCount - 4 : 0));
    }

    private void bindSecondReply(final TextViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(1);
        TextView view = holder.commentNameTwo;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyCount = entities.get(position).getReplies().size();
        // Second line: index replyCount - 3 when the list was trimmed and 1 otherwise, so six
        // replies give 3.
        view.setOnLongClickListener(new ReplyLongClickListener(listEntity.getReplies().get(1), position, replyCount > 4 ? replyCount - 3 : 1));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), listEntity.getReplies().get(1).getId(), listEntity.getReplies().get(1).getUser_id(), listEntity.getReplies().get(1).getNickname(), 0, holder.commentNameTwo.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    private void bindThirdReply(final TextViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(2);
        TextView view = holder.commentNameThree;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyCount = entities.get(position).getReplies().size();
        // Third line: index replyCount - 2 when trimmed and 2 otherwise, so six replies give 4.
        view.setOnLongClickListener(new ReplyLongClickListener(listEntity.getReplies().get(2), position, replyCount > 4 ? replyCount - 2 : 2));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), listEntity.getReplies().get(2).getId(), listEntity.getReplies().get(2).getUser_id(), listEntity.getReplies().get(2).getNickname(), 0, holder.commentNameThree.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    private void bindFourthReply(final TextViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(3);
        TextView view = holder.commentNameFour;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyCount = entities.get(position).getReplies().size();
        // Fourth line: index replyCount - 1 when trimmed and 3 otherwise, so six replies give 5,
        // the last reply.
        view.setOnLongClickListener(new ReplyLongClickListener(listEntity.getReplies().get(3), position, replyCount > 4 ? replyCount - 1 : 3));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), listEntity.getReplies().get(3).getId(), listEntity.getReplies().get(3).getUser_id(), listEntity.getReplies().get(3).getNickname(), 0, holder.commentNameFour.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Same as bindFirstReply, but for the video holder's reply views. The plain-reply and
     * reply-to-user choice and the index arithmetic are the same.
     */
    private void bindFirstVideoReply(final VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(0);
        TextView view = holder.commentNameOne;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), reply.getId(), reply.getUser_id(), listEntity.getReplies().get(0).getNickname(), 0, holder.commentNameOne.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        int replyCount = entities.get(position).getReplies().size();
        view.setOnLongClickListener(new ReplyLongClickListener(reply, position, replyCount > 4 ? replyCount - 4 : 0));
    }

    /**
     * Video counterpart of bindSecondReply, with long-press index replyCount - 3 when trimmed and
     * 1 otherwise.
     */
    private void bindSecondVideoReply(final VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(1);
        TextView view = holder.commentNameTwo;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyCount = entities.get(position).getReplies().size();
        view.setOnLongClickListener(new ReplyLongClickListener(listEntity.getReplies().get(1), position, replyCount > 4 ? replyCount - 3 : 1));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), listEntity.getReplies().get(1).getId(), listEntity.getReplies().get(1).getUser_id(), listEntity.getReplies().get(1).getNickname(), 0, holder.commentNameTwo.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Video counterpart of bindThirdReply, with long-press index replyCount - 2 when trimmed and 2
     * otherwise.
     */
    private void bindThirdVideoReply(final VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(2);
        TextView view = holder.commentNameThree;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyCount = entities.get(position).getReplies().size();
        view.setOnLongClickListener(new ReplyLongClickListener(listEntity.getReplies().get(2), position, replyCount > 4 ? replyCount - 2 : 2));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), listEntity.getReplies().get(2).getId(), listEntity.getReplies().get(2).getUser_id(), listEntity.getReplies().get(2).getNickname(), 0, holder.commentNameThree.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Video counterpart of bindFourthReply, with long-press index replyCount - 1 when trimmed and
     * 3 otherwise.
     */
    private void bindFourthVideoReply(final VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity listEntity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = listEntity.getReplies().get(3);
        TextView view = holder.commentNameFour;
        view.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReply(context, view, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToUser(context, view, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyCount = entities.get(position).getReplies().size();
        view.setOnLongClickListener(new ReplyLongClickListener(listEntity.getReplies().get(3), position, replyCount > 4 ? replyCount - 1 : 3));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, listEntity.getId(), listEntity.getReplies().get(3).getId(), listEntity.getReplies().get(3).getUser_id(), listEntity.getReplies().get(3).getNickname(), 0, holder.commentNameFour.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Long-press handler for one shown reply. Replies by someone else get copy and report. The
     * user's own replies get copy and a delete that reuses the dialog's report view with new text
     * and a new listener. replyIndex is the reply's index in the entry's full replies list and is
     * used only by deleteReply.
     */
    private class ReplyLongClickListener implements View.OnLongClickListener {
        int position;
        int replyIndex;
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply;

        public ReplyLongClickListener(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply, int position, int replyIndex) {
            this.reply = reply;
            this.position = position;
            this.replyIndex = replyIndex;
        }

        @Override
        public boolean onLongClick(View v) {
            v.setTag("");
            if (reply.getUser_id() != MyApplication.getInstance().getUid()) { //他人的回复：复制或举报
                final BasicReplyDialog dialog = new BasicReplyDialog(context,reply.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("reply", reply.getContent()));
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                dialog.setReportClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra("user_id", reply.getUser_id());
                        // These report extras are strings, while the post-level report paths put
                        // ints under the same keys.
                        intent.putExtra("belong_type", "2");
                        intent.putExtra("type", "2");
                        // belong_id is the post id, read from entities at the captured position,
                        // and extend_id carries the reply id.
                        intent.putExtra("belong_id", entities.get(position).getId());
                        intent.putExtra("extend_id", reply.getId());
                        dialog.dismiss();
                        context.startActivity(intent);
                    }
                });
                dialog.show();
            } else {   //自己的回复：复制或删除
                // A separate dialog instance is built for the own-reply case, so relabelling its
                // report view never affects the dialog for other users' replies.
                final BasicReplyDialog dialog = new BasicReplyDialog(context,reply.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("reply", reply.getContent()));
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                // The report slot is relabelled and rewired to delete the user's own reply.
                dialog.getReportView().setText("");
                dialog.getReportView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog goes to deleteReply, which dismisses it once the request
                        // finishes.
                        deleteReply(reply.getId(), position,dialog,replyIndex);
                    }
                });
                dialog.show();
            }
            return true;
        }
    }

    /**
     * Adds a user to the server blacklist with a first argument of 0, and on ret 0 also adds them
     * to the EMContactManager blacklist. Showing and hiding the progress dialog, and the toasts,
     * are each wrapped in a try, so a failing UI call only prints its stack trace.
     */
    private void addToBlacklist(final String userId) {
        if (blacklistRequest == null)
            blacklistRequest = new SocialApi<>();
        blacklistRequest.setBadman("0", userId, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity responseEntity) {
                super.onResponse(responseEntity);
                try {
                    if (responseEntity.getRet() == 0) {
                        // The chat-side blacklist is updated only after the server accepts, so a
                        // refused request leaves the chat side unchanged.
                        EMContactManager.getInstance().addUserToBlackList(userId, false);
                        Toast.makeText(context, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "" +
                                responseEntity.getText(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Resets the message because deleteEntity shares this dialog and sets its own
                // message.
                progressDialog.setMessage("正在加入黑名单...");
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Checks isShowing first, so a dialog that never appeared is not dismissed.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
    /**
     * Deletes a post on the server by id. On ret 0 the matching entry is removed from the list and
     * the whole list is refreshed, since no position is known here. Any other ret shows the
     * server's text as a toast.
     */
    private void deleteEntity(final int side_id) {
        deleteRequest.deleteSide(side_id, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity responseEntity) {
                super.onResponse(responseEntity);
                // The progress dialog is also dismissed in the response. onAfter checks isShowing,
                // so its second dismiss is skipped.
                progressDialog.dismiss();
                if (responseEntity.getRet() == 0) {
                    for (int i = 0; i < entities.size(); i++) {
                        if (entities.get(i).getId() == side_id) {
                            entities.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    String msg = responseEntity.getText();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Sets this request's own message on the shared dialog before showing it.
                progressDialog.setMessage("");
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }
        });
    }
    /**
     * Loads an image through Fresco's pipeline with a 500 by 500 resize. The view's current
     * controller is handed to the builder as the old controller before the new one is set.
     */
    private void loadImage(SimpleDraweeView imageView, String imagePath) {
        Uri uri = buildImageUri("" + imagePath);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(500, 500))
                .build();
        com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(imageView.getController()).setImageRequest(request).build();
        imageView.setController(controller);
    }

    /**
     * Bus callback that sets the auto-play flag from TopicFlag.getEnabled, replacing the value
     * read from AppSettings in the constructor.
     */
    public void onEvent(TopicFlag flag) {
        autoPlayEnabled = flag.getEnabled();
    }
    /**
     * Counterpart to the registration in the constructor. The owner must call it, or reply and
     * flag events keep reaching this adapter.
     */
    public void unregisterBus() {
        MyApplication.getBus().unregister(this);
    }
}
