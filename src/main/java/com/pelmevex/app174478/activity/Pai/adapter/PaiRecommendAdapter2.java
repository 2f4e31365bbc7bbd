/*
 * Feeds a RecyclerView with a list of posts followed by one footer row, choosing among four row
 * layouts: a plain post with a photo grid, a post with a playable video, a local post that is
 * still uploading or failed to upload, and the footer that shows loading, no-more or retry. Each
 * bind reads the entity at its adapter position from dataList and wires click handlers that
 * capture that position, so structural changes to dataList are followed by notify calls that
 * rebind the rows concerned. Likes, reply deletion, blacklisting and item deletion go through
 * network callbacks that edit dataList in place and then refresh rows. Reply events posted on the
 * application bus reach onEventMainThread, which appends the new reply to the matching row.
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
import android.widget.FrameLayout;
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
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.Pai.Pai_NearDynamicActivity;
import com.pelmevex.app174478.activity.Pai.Pai_NewForumSquareActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.pai.VideoEntity;
import com.pelmevex.app174478.event.ReplyItemModel;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.service.UpLoadService;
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
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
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

public class PaiRecommendAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Listener type declared by another adapter class. In this adapter it is read only by the
     * video row's text tap, which does nothing while the field is null.
     */
    com.pelmevex.app174478.fragment.pai.adapter.PaiRecommendAdapter.ItemActionListener itemActionListener;
    /**
     * Selects which footer child is visible when the footer binds. It starts at 1, so a freshly
     * created list shows the progress bar, and it changes only through setFooterState.
     */
    private int footerState = 1;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list for every row except the last. Row i maps to dataList.get(i) for i below the
     * list size, and index size itself is the footer, so the footer has no entity behind it.
     */
    private List<PaiRecommendEntity.DataEntity.ListEntity> dataList;
    /**
     * One SparseBooleanArray shared by the expandable text of every plain and video row. It is
     * handed to the text view together with the row position on each bind, so its entries are
     * keyed by adapter position across all rows.
     */
    private SparseBooleanArray selectedPositions;
    private Handler handler;
    /**
     * Scratch value overwritten on every bind of a plain or video row with the source of the
     * replies to draw: the entity itself when it has at most four replies, or a trimmed copy
     * otherwise. The bind helpers read it straight away, so after a bind it only reflects the last
     * row bound.
     */
    private PaiRecommendEntity.DataEntity.ListEntity repliesEntity;
    /**
     * Runs post deletion for both share dialogs. The listener installed in initDeleteCallback
     * removes the row when a deletion succeeds.
     */
    private PaiDeleteHelper deleteManager;
    /**
     * A single dialog reused by every video row. Plain post rows build a new ShareDialog on each
     * tap instead, so only video rows share listener state through this field.
     */
    private ShareDialog shareDialog = null;
    private BlacklistDialog blacklistDialog;
    /**
     * Rebuilt on every showItemMenu call. The field keeps the latest instance so the menu's action
     * callbacks can dismiss it.
     */
    private PaiItemDialog longPressDialog;
    /**
     * Used by deleteItem to call deleteSide for a whole post.
     */
    private ForumApi<SimpleReplyEntity> deleteReplyRequest;
    /**
     * One spinner shared by addToBlacklist and deleteItem. Each caller sets its own message right
     * before showing it, because the two operations reuse this instance.
     */
    private ProgressDialog progressDialog;

    /**
     * Created lazily on the first addToBlacklist call and reused after that.
     */
    private SocialApi<Chat_BadManEntity> blacklistRequest;
    private FragmentManager fragmentManager;
    /**
     * Used only by requestLike to send likeSide requests.
     */
    private ForumApi<SimpleReplyEntity> replyRequest;
    /**
     * Seeded from AppSettings in the constructor and overwritten whenever a TopicFlag event
     * arrives through onEvent.
     */
    private boolean isPermitted = true;

    /**
     * Starts empty and is exposed as the live set through getPlayingVideos.
     */
    private Set<ListTextureVideoView> playingVideos = new HashSet<>();

    /**
     * Notified only when a local sending row is deleted from its failure bar. Posts removed
     * through deletePai, deleteItem, blacklisting or removeItem do not reach it.
     */
    private OnItemDeleteListener deleteListener;

    /**
     * Builds the adapter's helpers and registers the adapter on the application bus so its event
     * methods can receive posted events. The progress dialog starts with the blacklist message,
     * but every user sets the message again before showing it. initDeleteCallback must come after
     * deleteManager is created, because it installs a listener on that object.
     */
    public PaiRecommendAdapter2(Context context, Handler handler, FragmentManager fragmentManager) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = new ArrayList<>();
        this.handler = handler;
        selectedPositions = new SparseBooleanArray();
        this.fragmentManager = fragmentManager;
        MyApplication.getBus().register(this);
        replyRequest = new ForumApi<>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加入黑名单...");
        deleteReplyRequest = new ForumApi<>();
        shareDialog = new ShareDialog(context);
        isPermitted = AppSettings.getInstance().isTopicEnabled();
        deleteManager = new PaiDeleteHelper(context);
        initDeleteCallback();
    }

    /**
     * Installs the success handler for PaiDeleteHelper. After the row is removed,
     * notifyItemRangeChanged rebinds every row from the removed position to the end, because their
     * click handlers captured positions that are now one too high. Example: 10 posts (11 rows)
     * with position 3 deleted leaves 9 posts, getItemCount becomes 10, and rows 3 to 9, seven rows
     * including the footer, are rebound.
     */
    private void initDeleteCallback() {
        deleteManager.setOnPaiDeleteListener(new PaiDeleteHelper.OnPaiDeleteListener() {
            @Override
            public void onPaiDeleted(int position) {
                String message = "删除" + context.getString(R.string.pai_name) + "成功";                                                                                          //提示删除成功
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                dataList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        });
    }

    /**
     * Returns 1 for the last index, which is always the footer, 2 for any entity whose state is
     * not 0, and for state 0 returns 11 when the video has a non-empty URL and a nonzero width,
     * otherwise 0. Example: with 3 posts getItemCount is 4, so position 3 is the footer and
     * positions 0 to 2 are classified from their entities. The nonzero width keeps the
     * aspect-ratio division in VideoViewHolder.bindVideo away from zero for type 11 rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            if (dataList.get(position).getState() == 0) {
                if (dataList.get(position).getVideo() != null && !TextUtils.isEmpty(dataList.get(position).getVideo().getUrl()) && dataList.get(position).getVideo().getWidth() != 0) {
                    return 11;
                } else {
                    return 0;
                }
            } else {
                return 2;
            }
        }
    }

    /**
     * One slot more than the list holds, for the footer, so an empty list still shows a single
     * footer row.
     */
    @Override
    public int getItemCount() {
        return dataList.size() + 1;
    }

    /**
     * Empties the posts and redraws everything; the footer stays as the only row.
     */
    public void clearList() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page of posts. The insert range starts at the old size, which was the footer's
     * index, so the footer moves down behind the new rows. Example: 10 posts plus the footer with
     * 5 added inserts rows 10 to 14 and the footer moves to index 15.
     */
    public void addItems(List<PaiRecommendEntity.DataEntity.ListEntity> list) {
        int index=dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(index, list.size());
    }

    /**
     * Puts a batch at the top only when none of its ids is already in the list; a single overlap
     * drops the entire batch. Example: existing ids [5, 6] with incoming [7, 5] leave the list
     * unchanged, while incoming [7, 8] gives [7, 8, 5, 6]. Any exception during the check or the
     * insert is printed and swallowed, leaving the list as it was at that point.
     */
    public void prependItems(List<PaiRecommendEntity.DataEntity.ListEntity> list) {
        try {
            boolean contained = false;
            for (PaiRecommendEntity.DataEntity.ListEntity entity : dataList) {
                for (PaiRecommendEntity.DataEntity.ListEntity prependEntity : list) {
                    if (prependEntity.getId() == entity.getId()) {
                        contained = true;
                        break;
                    }
                }
            }
            if (!contained) {
                dataList.addAll(0, list);
                notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first row whose local upload record id equals id, through removeItem; when
     * no row matches, nothing changes.
     */
    public void removeByUploadId(int id) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUploadItemDBId() == id) {
                removeItem(i);
                break;
            }
        }
    }

    /**
     * Indexes dataList directly, so passing the footer's index goes past the end of the list and
     * throws IndexOutOfBoundsException.
     */
    public PaiRecommendEntity.DataEntity.ListEntity getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Inflates the layout for the type chosen by getItemViewType. Types 0 and 2 are scaled with
     * AutoUtils.auto here, type 11 is scaled inside VideoViewHolder's constructor, and the footer
     * is not scaled. Any type not listed, the footer's 1 included, gets the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_pai_newforumsquare, parent, false);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            holder = new PaiViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_pai_newforumsquare_sending, parent, false);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            holder = new SendingViewHolder(view);
        } else if (viewType == 11) {
            View view = inflater.inflate(R.layout.item_pai_recommend_video, parent, false);
            holder = new VideoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof PaiViewHolder) {
            final PaiViewHolder holder = (PaiViewHolder) holder1;
            final PaiRecommendEntity.DataEntity.ListEntity entity = dataList.get(position);
            // The first row hides its top divider so the list does not begin with a separator.
            if(position==0){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            //vip
            if(entity.getVip()==1){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            //头像
            holder.headView.setImageURI(Uri.parse("" + entity.getAvatar()));
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    intent.putExtra("uid", "" + entity.getUser_id());
                    context.startActivity(intent);
                }
            });
            //名字
            holder.nameView.setText("" + entity.getNickname());
            //更多
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showItemMenu(holder.expandTextView.getText().toString(),entity.getId(),entity.getUser_id(),position,entity.getNickname());
                }
            });
            //性别 等级
            int gender;
            try {
                gender = entity.getGender();
            } catch (Exception e) {
                gender = 0;
                e.printStackTrace();
            }
            holder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());
            //赞
            if (entity.getIs_liked() == 1) {
                holder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
            } else if (entity.getIs_liked() == 0) {
                holder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
            }
            //时间
            holder.timeView.setText("" + entity.getCreated_at());
            //来自社区
            if (StringUtils.isEmpty(entity.getReason())) {
                holder.reasonView.setVisibility(View.GONE);
            } else {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText("" + entity.getReason());
            }
            //内容
            if (StringUtils.isEmpty(entity.getContent())) {
                holder.expandTextView.setVisibility(View.GONE);
            } else {
                holder.expandTextView.setVisibility(View.VISIBLE);
                // The span is built against expandableText, the inner TextView, and the result is
                // set on expandTextView together with the shared selectedPositions and this row's
                // position.
                holder.expandTextView.setText(ContentSpanUtil.buildContentSpan(context, holder.expandableText, entity.getContent(), entity.getTags(), entity.getModule_from(), entity.getUser_id()), selectedPositions, position);
            }
            // Long press opens a copy dialog with the displayed text. Returning true consumes the
            // long press, so the tap listener set next does not also fire and open the detail
            // screen.
            holder.expandableText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    view.setTag("yc");
                    final CopyDialog dialog = new CopyDialog(context, holder.expandTextView.getText().toString());
                    dialog.show();
                    return true;
                }
            });

            holder.expandableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail("" + entity.getId(), position);
                }
            });
            //图片
            holder.photoLayout.setData(entity.getAttaches(), true, context);
            //地址
            if (StringUtils.isEmpty(entity.getAddress())) {
                holder.addressLayout.setVisibility(View.GONE);
            } else {
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressView.setText("" + entity.getAddress());
                // The nearby screen receives side_id as the post's int id and the address text.
                holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Pai_NearDynamicActivity.class);
                        intent.putExtra("side_id", entity.getId());
                        intent.putExtra("address", "" + entity.getAddress());
                        context.startActivity(intent);
                    }
                });
            }
            //分享
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id=""+ entity.getId();
                    String shareTitle="来自" + entity.getNickname() + "的" + context.getString(R.string.pai_name);
                    String shareRecommend=""+entity.getContent();
                    String shareUrl=""+entity.getShare_url();
                    String shareImgageUrl=""+entity.getShare_img();
                    final ShareDialog dialog = new ShareDialog(context);
                    dialog.showDialog(id, shareTitle, shareUrl, shareRecommend, shareImgageUrl, 1);
                    dialog.setReportVisibility(View.VISIBLE);
                    dialog.getReportLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Reporting requires a login; without one the login screen opens and
                            // no report screen is started.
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
                    if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == entity.getUser_id()) {
                        dialog.setDeleteVisibility(View.VISIBLE);
                    } else {
                        dialog.setDeleteVisibility(View.GONE);
                    }
                    dialog.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            deleteManager.deletePai(entity.getId(), position);
                        }
                    });
                }
            });
            //点赞操作
            holder.zanOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        // Turning off clickability blocks repeat taps while the animation runs; it
                        // is restored in onAnimationEnd just before requestLike, whose onBefore
                        // then disables the layout for the length of the request.
                        holder.zanOperation.setClickable(false);
                        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                        animator.setTarget(holder.zanIcon);
                        animator.start();
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (entity.getIs_liked() == 1) {
                                    holder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                                } else if (entity.getIs_liked() == 0) {
                                    holder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                }
                                holder.zanOperation.setClickable(true);
                                requestLike("" + entity.getId(), holder.zanOperation,position);
                            }
                        });

                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
            //评论操作
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        if (ResourceUtil.checkAccess(context, 3)) {
                            new ReplyView().showReply(fragmentManager, position, entity.getId(), 1, holder.commentView.getWindowToken());
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            //获取点赞数量
            int likeCount;
            try {
                likeCount = entity.getLikes().size();
            } catch (Exception e) {
                e.printStackTrace();
                likeCount = 0;
            }
            // All eight avatar slots and the strip are hidden first, so a recycled row that had
            // more likers does not keep stale faces.
            holder.zanLayout.setVisibility(View.GONE);
            holder.zanHeadOne.setVisibility(View.GONE);
            holder.zanHeadTwo.setVisibility(View.GONE);
            holder.zanHeadThree.setVisibility(View.GONE);
            holder.zanHeadFour.setVisibility(View.GONE);
            holder.zanHeadFive.setVisibility(View.GONE);
            holder.zanHeadSix.setVisibility(View.GONE);
            holder.zanHeadSeven.setVisibility(View.GONE);
            holder.zanHeadEight.setVisibility(View.GONE);
            // The label uses the server's like_num, which can be larger than the eight avatars
            // that fit in the strip.
            holder.zanNumView.setText(entity.getLike_num() + "赞");
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaiLikeListActivity.class);
                    intent.putExtra("side_id", "" + entity.getId());
                    context.startActivity(intent);
                }
            });
            // Shows the first min(likeCount, 8) likers in list order. Example: 3 likes show slots
            // one to three; 11 likes fall to default and show slots one to eight, with the label
            // still reading 11.
            switch (likeCount) {
                case 0:
                    holder.zanLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    break;
                case 2:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    break;
                case 3:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    break;
                case 4:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    break;
                case 5:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    break;
                case 6:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadSix.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    holder.zanHeadSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    break;
                case 7:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadSix.setVisibility(View.VISIBLE);
                    holder.zanHeadSeven.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    holder.zanHeadSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    holder.zanHeadSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                    break;
                default:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadSix.setVisibility(View.VISIBLE);
                    holder.zanHeadSeven.setVisibility(View.VISIBLE);
                    holder.zanHeadEight.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    holder.zanHeadSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    holder.zanHeadSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                    holder.zanHeadEight.setImageURI(Uri.parse("" + entity.getLikes().get(7).getAvatar()));
                    break;
            }
            //评论数量
            int mReplyNum;
            try {
                mReplyNum = entity.getReply_num();
            } catch (Exception e) {
                mReplyNum = 0;
                e.printStackTrace();
            }
            // The reply section, its divider and the view-all link start hidden and are shown
            // below only when there is something to draw.
            holder.dividerView.setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.commentNumView.setVisibility(View.GONE);
            LogUtil.debug("reply", "start get rel reply");
            // The replies list is read without a null guard, so entities bound here are expected
            // to carry a list, possibly empty.
            int replyCount = entity.getReplies().size();
            if (replyCount <= 4) {
                repliesEntity = entity;
            } else if (replyCount > 4) {
                // The substitute entity carries only the trimmed replies list and the item's id.
                // All its other fields are left at their defaults.
                repliesEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                // When over four replies exist, the last four are copied in order: with 7 replies
                // the loop runs i = 4, 3, 2, 1 and takes indices 3, 4, 5 and 6.
                repliesEntity.setId(entity.getId());
                ArrayList<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity> memReplies = new ArrayList<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity>();
                for (int i = 4; i > 0; i--) {
                    memReplies.add(entity.getReplies().get(replyCount - i));
                }
                repliesEntity.setReplies(memReplies);

            }
            // All four reply lines are hidden before the switch, so only the lines bound below
            // become visible again.
            holder.commentNameOne.setVisibility(View.GONE);
            holder.commentNameTwo.setVisibility(View.GONE);
            holder.commentNameThree.setVisibility(View.GONE);
            holder.commentNameFour.setVisibility(View.GONE);
            // Each case shows the section and binds that many lines; five or more replies fall to
            // default and bind four lines from the trimmed copy held in repliesEntity.
            switch (replyCount) {
                case 0:

                    break;
                case 1:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(holder, repliesEntity, position);
                    break;
                case 2:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(holder, repliesEntity, position);
                    bindSecondReply(holder, repliesEntity, position);
                    break;
                case 3:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(holder, repliesEntity, position);
                    bindSecondReply(holder, repliesEntity, position);
                    bindThirdReply(holder, repliesEntity, position);
                    break;
                case 4:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(holder, repliesEntity, position);
                    bindSecondReply(holder, repliesEntity, position);
                    bindThirdReply(holder, repliesEntity, position);
                    bindFourthReply(holder, repliesEntity, position);
                    break;
                default:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(holder, repliesEntity, position);
                    bindSecondReply(holder, repliesEntity, position);
                    bindThirdReply(holder, repliesEntity, position);
                    bindFourthReply(holder, repliesEntity, position);
                    break;

            }
            // A total over four adds a view-all link to the detail screen whose label uses
            // reply_num, not the list size. Example: reply_num 12 with 4 replies in the list shows
            // four lines and a link reading 12.
            if (mReplyNum > 4) {
                holder.divider2.setVisibility(View.VISIBLE);
                holder.commentNumView.setVisibility(View.VISIBLE);
                holder.commentNumView.setText("查看全部(" + entity.getReply_num() + ")");
                holder.commentNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail("" + entity.getId(), position);
                    }
                });
            }
            //条目点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail("" + entity.getId(), position);
                }
            });
        } else if (holder1 instanceof VideoViewHolder) {
            // Reached only for type 11, so the video is non-null with a URL and a nonzero width.
            // The cover comes from the first attachment, so such entities are expected to carry at
            // least one attachment.
            VideoEntity videoEntity = dataList.get(position).getVideo();
            final VideoViewHolder holder = (VideoViewHolder) holder1;
            final PaiRecommendEntity.DataEntity.ListEntity entity = dataList.get(position);
            //视频封面第一帧
            loadImage(holder.coverView, dataList.get(position).getAttaches().get(0).getUrl());

            //设置视频大小
            holder.bindVideo(videoEntity.getUrl(), entity.getAttaches().get(0).getUrl(), videoEntity.getWidth(), videoEntity.getHeight());
            // Unlike the plain row, video rows always show the divider, including at position 0.
            holder.divider.setVisibility(View.VISIBLE);
            //vip
            if(entity.getVip()==1){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            //头像
            holder.headView.setImageURI(Uri.parse("" + entity.getAvatar()));
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    intent.putExtra("uid", "" + entity.getUser_id());
                    context.startActivity(intent);
                }
            });
            //名字
            holder.nameView.setText("" + entity.getNickname());
            //性别 等级
            int gender;
            try {
                gender = entity.getGender();
            } catch (Exception e) {
                gender = 0;
                e.printStackTrace();
            }
            //内容
            if (StringUtils.isEmpty(entity.getContent())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                // As in the plain row, the span is built against the inner expandableText but set
                // on contentView, the ExpandableTextView, with the shared position-keyed state.
                holder.contentView.setText(ContentSpanUtil.buildContentSpan(context, holder.expandableText, "" + entity.getContent(), entity.getTags(), entity.getModule_from(), entity.getUser_id()), selectedPositions, position);
            }
            holder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showItemMenu(holder.contentView.getText().toString(),entity.getId(),entity.getUser_id(),position,entity.getNickname());
                }
            });
            //赞
            if (entity.getIs_liked() == 1) {
                holder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
            } else if (entity.getIs_liked() == 0) {
                holder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
            }
            //时间
            holder.timeView.setText("" + entity.getCreated_at());
            //来自社区
            if (StringUtils.isEmpty(entity.getReason())) {
                holder.reasonView.setVisibility(View.GONE);
            } else {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText("" + entity.getReason());
            }
            holder.expandableText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    view.setTag("yc");
                    final CopyDialog dialog = new CopyDialog(context, holder.contentView.getText().toString());
                    dialog.show();
                    return true;
                }
            });
            // Tapping the text here goes through itemActionListener rather than openDetail, and
            // does nothing while that listener is null.
            holder.expandableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemClick("" + entity.getId(),position);
                    }
                }
            });
            //地址
            if (StringUtils.isEmpty(entity.getAddress())) {
                holder.addressLayout.setVisibility(View.GONE);
            } else {
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressView.setText("" + entity.getAddress());
                holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Pai_NearDynamicActivity.class);
                        intent.putExtra("side_id", entity.getId());
                        intent.putExtra("address", "" + entity.getAddress());
                        context.startActivity(intent);
                    }
                });
            }
            //分享
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = "" + entity.getId();
                    String shareTitle = "来自" + entity.getNickname() + "的" + context.getString(R.string.pai_name);
                    String shareRecommend = "" + entity.getContent();
                    String shareUrl = "" + entity.getShare_url();
                    String shareImgageUrl = "" + entity.getShare_img();
                    shareDialog.showDialog(id, shareTitle, shareUrl, shareRecommend, shareImgageUrl, 1);
                    shareDialog.setReportVisibility(View.VISIBLE);
                    if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == entity.getUser_id()) {
                        shareDialog.setDeleteVisibility(View.VISIBLE);
                    } else {
                        shareDialog.setDeleteVisibility(View.GONE);
                    }
                    // The shared dialog's listeners are set on each tap, so they act on this row.
                    shareDialog.getReportLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                    shareDialog.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                            deleteManager.deletePai(entity.getId(), position);
                        }
                    });
                }
            });
            //点赞操作
            holder.zanOperation.setEnabled(true);
            holder.zanOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        holder.zanOperation.setClickable(false);
                        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                        animator.setTarget(holder.zanIcon);
                        animator.start();
                        // The animation end handler follows the plain row: show the opposite icon,
                        // restore clickability, then send the like request for this position.
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (entity.getIs_liked() == 1) {
                                    holder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                                } else if (entity.getIs_liked() == 0) {
                                    holder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                }
                                entity.getIs_liked();
                                holder.zanOperation.setClickable(true);
                                requestLike("" + entity.getId(), holder.zanOperation,position);
                            }
                        });
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });

            // Same login and access checks as the plain row before the reply sheet opens with the
            // value 1.
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        if (ResourceUtil.checkAccess(context, 3)) {
                            new ReplyView().showReply(fragmentManager, position, entity.getId(), 1, holder.commentView.getWindowToken());
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            //获取点赞数量
            int likeCount;
            try {
                likeCount = entity.getLikes().size();
            } catch (Exception e) {
                e.printStackTrace();
                likeCount = 0;
            }
            // The like strip opens the full list of likers for this post, passing its id as a
            // string.
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaiLikeListActivity.class);
                    intent.putExtra("side_id", "" + entity.getId());
                    context.startActivity(intent);
                }
            });
            holder.zanLayout.setVisibility(View.GONE);
            holder.zanHeadOne.setVisibility(View.GONE);
            holder.zanHeadTwo.setVisibility(View.GONE);
            holder.zanHeadThree.setVisibility(View.GONE);
            holder.zanHeadFour.setVisibility(View.GONE);
            holder.zanHeadFive.setVisibility(View.GONE);
            holder.zanHeadSix.setVisibility(View.GONE);
            holder.zanHeadSeven.setVisibility(View.GONE);
            holder.zanHeadEight.setVisibility(View.GONE);
            holder.zanNumView.setText(entity.getLike_num() + "赞");
            // Same slot logic as the plain row: at most eight avatars, filled from the front of
            // the likes list.
            switch (likeCount) {
                case 0:
                    holder.zanLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    break;
                case 2:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    break;
                case 3:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    break;
                case 4:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    break;
                case 5:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    break;
                case 6:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadSix.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    holder.zanHeadSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    break;
                case 7:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadSix.setVisibility(View.VISIBLE);
                    holder.zanHeadSeven.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    holder.zanHeadSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    holder.zanHeadSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                    break;
                default:
                    holder.zanLayout.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setVisibility(View.VISIBLE);
                    holder.zanHeadTwo.setVisibility(View.VISIBLE);
                    holder.zanHeadThree.setVisibility(View.VISIBLE);
                    holder.zanHeadFour.setVisibility(View.VISIBLE);
                    holder.zanHeadFive.setVisibility(View.VISIBLE);
                    holder.zanHeadSix.setVisibility(View.VISIBLE);
                    holder.zanHeadSeven.setVisibility(View.VISIBLE);
                    holder.zanHeadEight.setVisibility(View.VISIBLE);
                    holder.zanHeadOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    holder.zanHeadTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    holder.zanHeadThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    holder.zanHeadFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    holder.zanHeadFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    holder.zanHeadSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    holder.zanHeadSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                    holder.zanHeadEight.setImageURI(Uri.parse("" + entity.getLikes().get(7).getAvatar()));
                    break;
            }
            //评论数量
            int mReplyNum;
            try {
                mReplyNum = entity.getReply_num();
            } catch (Exception e) {
                mReplyNum = 0;
                e.printStackTrace();
            }
            holder.dividerView.setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.commentNumView.setVisibility(View.GONE);


            // Same trimming as the plain row: up to four replies are drawn as they are, otherwise
            // the last four are copied into a new entity that keeps only the id.
            int replyCount = entity.getReplies().size();
            if (replyCount <= 4) {
                repliesEntity = entity;
            } else if (replyCount > 4) {
                repliesEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                repliesEntity.setId(entity.getId());
                ArrayList<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity> memReplies = new ArrayList<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity>();
                for (int i = 4; i > 0; i--) {
                    memReplies.add(entity.getReplies().get(replyCount - i));
                }
                repliesEntity.setReplies(memReplies);
            }
            holder.commentNameOne.setVisibility(View.GONE);
            holder.commentNameTwo.setVisibility(View.GONE);
            holder.commentNameThree.setVisibility(View.GONE);
            holder.commentNameFour.setVisibility(View.GONE);
            // The video row's holder type needs its own reply binders, which match the plain row's
            // in content and index mapping.
            switch (replyCount) {
                case 0:

                    break;
                case 1:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindVideoFirstReply(holder, repliesEntity, position);
                    break;
                case 2:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindVideoFirstReply(holder, repliesEntity, position);
                    bindVideoSecondReply(holder, repliesEntity, position);
                    break;
                case 3:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindVideoFirstReply(holder, repliesEntity, position);
                    bindVideoSecondReply(holder, repliesEntity, position);
                    bindVideoThirdReply(holder, repliesEntity, position);
                    break;
                case 4:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindVideoFirstReply(holder, repliesEntity, position);
                    bindVideoSecondReply(holder, repliesEntity, position);
                    bindVideoThirdReply(holder, repliesEntity, position);
                    bindVideoFourthReply(holder, repliesEntity, position);
                    break;
                default:
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    bindVideoFirstReply(holder, repliesEntity, position);
                    bindVideoSecondReply(holder, repliesEntity, position);
                    bindVideoThirdReply(holder, repliesEntity, position);
                    bindVideoFourthReply(holder, repliesEntity, position);
                    break;

            }
            if (mReplyNum > 4) {
                holder.divider2.setVisibility(View.VISIBLE);
                holder.commentNumView.setVisibility(View.VISIBLE);
                holder.commentNumView.setText("查看全部(" + entity.getReply_num() + ")");
                holder.commentNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail("" + entity.getId(), position);
                    }
                });
            }
            //条目点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail("" + entity.getId(), position);
                }
            });

        } else if (holder1 instanceof SendingViewHolder) {
            // Binds rows of type 2, local posts whose state is not 0. A post with a video URL
            // shows the cover box and hides the photo grid; otherwise the video box is hidden and
            // the grid shows the attachments, or is hidden when there are none.
            final SendingViewHolder holder = (SendingViewHolder) holder1;
            final PaiRecommendEntity.DataEntity.ListEntity entity = dataList.get(position);
            if (entity.getVideo()!=null&&!StringUtils.isEmpty(entity.getVideo().getUrl())) {
                LogUtil.log("sending cover====>" + entity.getAttaches().get(0).getUrl());
                //第一帧封面
                loadImage(holder.coverView, entity.getAttaches().get(0).getUrl());
                //设置视频大小
                holder.bindVideo(entity.getVideo().getUrl(), entity.getAttaches().get(0).getUrl(), entity.getVideo().getWidth(), entity.getVideo().getHeight());
                holder.photoLayout.setVisibility(View.GONE);
                holder.videoRoot.setVisibility(View.VISIBLE);
            } else {
                //设置图片
                holder.videoRoot.setVisibility(View.GONE);
                if (entity.getAttaches() == null || entity.getAttaches().size() == 0) {
                    holder.photoLayout.setVisibility(View.GONE);
                } else {
                    holder.photoLayout.setVisibility(View.VISIBLE);
                    LogUtil.info("pai_newforumsquare_adapter", "send failed localImagePath index==0: " + entity.getAttaches().get(0).getUrl());
                    holder.photoLayout.setData(entity.getAttaches(), true, context);
                }
            }
            if(position==0){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            //vip
            if(entity.getVip()==1){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            //头像
            holder.headView.setImageURI(Uri.parse("" + entity.getAvatar()));
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    intent.putExtra("uid", "" + entity.getUser_id());
                    context.startActivity(intent);
                }
            });
            // State 1 shows the share bar and hides the failure bar; state 2 does the reverse,
            // exposing edit, delete and resend; any other value leaves both as the recycled view
            // had them.
            if (entity.getState() == 1) {
                holder.sendFailureLayout.setVisibility(View.GONE);
                holder.shareRoot.setVisibility(View.VISIBLE);
            } else if (entity.getState() == 2) {
                holder.shareRoot.setVisibility(View.GONE);
                holder.sendFailureLayout.setVisibility(View.VISIBLE);
            } else if (entity.getState() == 0) {
                holder.shareRoot.setVisibility(View.VISIBLE);
                holder.sendFailureLayout.setVisibility(View.GONE);
            }
            // Deletion asks for confirmation first. On confirm, the local upload record with this
            // row's uploadItemDBId is deleted from the Pai_PublishEntity table, the row is removed
            // and the list redrawn, and deleteListener is then told the position; cancel only
            // closes the dialog.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TwoButtonDialog dialog = new TwoButtonDialog(context);
                    dialog.showWithButtons("确定删除吗？", "确定", "取消");
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long id = entity.getUploadItemDBId();
                            new com.activeandroid.query.Delete().from(Pai_PublishEntity.class).where(" id = ? ", Long.valueOf(id)).execute();
                            dataList.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                            if (deleteListener != null) {
                                deleteListener.onItemDeleted(position);
                            }
                        }
                    });
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            });

            // Edit reopens the publish screen for this failed post, identified by its position and
            // its local record id passed as a string, asking it not to open the photo picker. The
            // video path and size go along only when the entity has a video.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //edit failed's publishEntity
                    Intent intent = new Intent(context, PaiPublishActivity.class);
                    intent.putExtra("edit_publish_failed_pai", true);
                    intent.putExtra("publish_item_sending_index", position);
                    intent.putExtra("edit_item_database_id", "" + entity.getUploadItemDBId());
                    intent.putExtra("need_start_photo_select_activity", false);
                    if (entity.getVideo()!=null) {
                        intent.putExtra("path",entity.getVideo().getUrl());
                        intent.putExtra("width", entity.getVideo().getWidth());
                        intent.putExtra("height", entity.getVideo().getHeight());
                    }
                    context.startActivity(intent);
                }
            });

            // Resend starts UpLoadService with type 3 and the local record id, then marks the row
            // as sending and rebinds it. Example: a failed row in state 2 becomes state 1, so the
            // failure bar hides and the share bar shows again.
            holder.sendAgainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //startService to upload
                    Intent intent = new Intent(context, UpLoadService.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("upload_entity_id", entity.getUploadItemDBId());
                    intent.putExtra("publish_item_sending_index", position);
                    intent.putExtra("usetoken", true);
                    context.startService(intent);

                    //修改该item的状态（正在发送）
                    entity.setState(1);
                    notifyItemChanged(position);
                }
            });
            //名字
            holder.nameView.setText("" + entity.getNickname());
            //性别 等级
            int gender;
            try {
                gender = entity.getGender();
            } catch (Exception e) {
                gender = 0;
                e.printStackTrace();
            }
            holder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());
            //时间
            holder.timeView.setText("" + entity.getCreated_at());
            //来自社区
            if (StringUtils.isEmpty(entity.getReason())) {
                holder.reasonView.setVisibility(View.GONE);
            } else {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText("" + entity.getReason());
            }
            //内容
            if (StringUtils.isEmpty(entity.getContent())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                // Sending rows set the span text directly, without the shared position-keyed state
                // used by the plain and video rows.
                holder.contentView.setText(ContentSpanUtil.buildContentSpan(context, holder.contentView, entity.getContent(), entity.getTags(), entity.getModule_from(), entity.getUser_id()));
            }
            //地址
            if (StringUtils.isEmpty(entity.getAddress())) {
                holder.addressLayout.setVisibility(View.GONE);
            } else {
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressView.setText("" + entity.getAddress());
                holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Pai_NearDynamicActivity.class);
                        intent.putExtra("side_id", entity.getId());
                        intent.putExtra("address", "" + entity.getAddress());
                        context.startActivity(intent);
                    }
                });
            }
            //点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.getState() == 1) {
                        Toast.makeText(context, "发布中...", Toast.LENGTH_SHORT).show();
                    } else if (entity.getState() == 2) {
                        Toast.makeText(context, "请重新编辑发布...", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            //底部布局
            FooterViewHolder holder = (FooterViewHolder) holder1;
            // 1: loading, 2: no more data, 3: load failed, tap to retry
            switch (footerState) {
                case 1:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.againView.setVisibility(View.GONE);
                    holder.noMoreView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.againView.setVisibility(View.GONE);
                    holder.noMoreView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.againView.setVisibility(View.VISIBLE);
                    holder.noMoreView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The retry tap sends TRYAGAIN to the handler given to the constructor; the adapter
            // itself does not reload anything.
            holder.againView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(Pai_NewForumSquareActivity.TRYAGAIN);
                }
            });
        }

    }

    /**
     * Stores the state and rebinds only the footer row. Example: with 20 posts getItemCount is 21,
     * so index 20 is refreshed. A value outside 1 to 3 leaves the footer's children as they were.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Returns the adapter's own set, so changes made by callers are seen here too.
     */
    public Set<ListTextureVideoView> getPlayingVideos() {
        return playingVideos;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Sends one like request for sid, the same call whether the post is currently liked or not. On
     * ret 0 the local is_liked is flipped through updateLikeState. position must still point at
     * the same post when the response arrives, because the callbacks index dataList with it.
     */
    private void requestLike(String sid, final LinearLayout likeLayout, final int position) {
        replyRequest.likeSide(sid, 2, new DefaultResultCallback<SimpleReplyEntity>() {


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The like layout stays disabled while the request is in flight, so a second tap
                // cannot start a parallel request.
                likeLayout.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Rebinding the row redraws the icon, count and avatars from dataList, and the
                // layout is enabled again.
                notifyItemChanged(position);
                likeLayout.setEnabled(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

            }

            @Override
            public void onResponse(SimpleReplyEntity simpleReplyEntity) {
                super.onResponse(simpleReplyEntity);
                // The flip reads is_liked at response time: 0 becomes 1 and 1 becomes 0. Any other
                // ret shows the server's text and leaves the post unchanged.
                if (simpleReplyEntity.getRet() == 0) {
                    if (dataList.get(position).getIs_liked() == 0) {
                        updateLikeState(1, position);

                    } else if (dataList.get(position).getIs_liked() == 1) {
                        updateLikeState(0, position);

                    }

                } else {
                    String text = simpleReplyEntity.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Applies a like change to the stored entity without notifying; callers must rebind the row.
     * State 1 puts the current user's avatar at the front of likes, creating the list if it is
     * null, and adds one to like_num; state 0 subtracts one and removes the first like whose
     * user_id is the current uid. Example: like_num 5 with five likers becomes 6 with the user
     * shown first.
     */
    public void updateLikeState(int state, int position) {
        dataList.get(position).setIs_liked(state);
        int likeNum = dataList.get(position).getLike_num();
        if (state == 1) {
            PaiRecommendEntity.DataEntity.ListEntity.LikesEntity likesEntity = new PaiRecommendEntity.DataEntity.ListEntity.LikesEntity();
            likesEntity.setUser_id(MyApplication.getInstance().getUid());
            likesEntity.setAvatar(MyApplication.getInstance().getUserDataEntity().getFaceurl());
            if (dataList.get(position).getLikes() == null) {
                ArrayList<PaiRecommendEntity.DataEntity.ListEntity.LikesEntity> memLikes = new ArrayList<PaiRecommendEntity.DataEntity.ListEntity.LikesEntity>();
                dataList.get(position).setLikes(memLikes);
            }
            dataList.get(position).getLikes().add(0, likesEntity);
            dataList.get(position).setLike_num(likeNum + 1);

        } else if (state == 0) {

            dataList.get(position).setLike_num(likeNum - 1);
            for (int i = 0; i < dataList.get(position).getLikes().size(); i++) {
                if (dataList.get(position).getLikes().get(i).getUser_id() == MyApplication.getInstance().getUid()) {
                    dataList.get(position).getLikes().remove(i);
                    break;
                }
            }
        }

    }

    /**
     * Opens the detail screen with the post id as a string and the adapter position the caller
     * captured.
     */
    private void openDetail(String id,int position){
        Intent intent = new Intent(context, PaiDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * notifyItemRemoved reports the single removal, and notifyDataSetChanged then rebinds every
     * row so handlers capture current positions.
     */
    public void removeItem(int index) {
        dataList.remove(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Appends a reply posted through ReplyView and raises reply_num by one. Only events whose
     * getPosition() is 1 are handled; 1 is the same constant this adapter passes to showReply and
     * showReplyTo. getItemPosition() is used as the item's index in dataList.
     */
    public void onEventMainThread(ReplyItemModel event) {
        // event.getItemPosition() must be a valid index into dataList, and that entity's replies
        // list must be non-null for the add to succeed.
        if (event.getPosition() == 1) {
            dataList.get(event.getItemPosition()).getReplies().add(event.getReply());
            int replyNum = dataList.get(event.getItemPosition()).getReply_num() + 1;
            dataList.get(event.getItemPosition()).setReply_num(replyNum);

            notifyItemChanged(event.getItemPosition());
        }
    }

    /**
     * Deletes one reply by its server id. On ret 0 the reply at replyIndex is removed from the
     * post's full replies list, reply_num drops by one and the row is rebound; an error or any
     * other ret shows a failure toast. The dialog is dismissed in onAfter.
     */
    private void deleteReply(int id, final int position, final BasicReplyDialog dialog, final int replyIndex) {
        ForumApi forumApi = new ForumApi<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>();
        forumApi.deleteSideReply(id, new DefaultResultCallback<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>() {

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
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(com.pelmevex.app174478.entity.pai.SimpleReplyEntity simpleReplyEntity) {
                super.onResponse(simpleReplyEntity);
                if (simpleReplyEntity.getRet() == 0) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    // replyIndex indexes the full list stored in dataList, not the trimmed copy
                    // drawn on screen; the bind helpers compute it for exactly this.
                    dataList.get(position).getReplies().remove(replyIndex);
                    dataList.get(position).setReply_num(dataList.get(position).getReply_num() - 1);
                    notifyItemChanged(position);
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Draws the first reply of the given entity, which may be a trimmed copy. A reply without
     * reply_nickname gets the plain reply span, otherwise the reply-to span naming both users. A
     * tap opens a reply sheet aimed at this reply, and a long press gets the reply's index in the
     * full list.
     */
    private void bindFirstReply(PaiViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity mEntity = entity.getReplies().get(0);
        holder.commentNameOne.setVisibility(View.VISIBLE);
        final TextView textView = holder.commentNameOne;
        if (StringUtils.isEmpty(mEntity.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, mEntity.getNickname(), mEntity.getContent(), mEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, mEntity.getNickname(), mEntity.getReply_nickname(), mEntity.getContent(), mEntity.getUser_id(), mEntity.getReply_user_id());
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), mEntity.getId(), mEntity.getUser_id(), entity.getReplies().get(0).getNickname(), 1, holder.commentNameOne.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // The size comes from dataList, not from the entity parameter, because the parameter may
        // be a copy holding only four replies. Example: 6 replies draw indices 2 to 5, so the
        // first line maps to 6 - 4 = 2.
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 0;
        if (replyNum > 4) {
            replyIndex = replyNum - 4;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(mEntity, position, replyIndex));
    }

    /**
     * Second reply line; with over four replies its full-list index is size - 3. Example: 7
     * replies put index 4 on this line.
     */
    private void bindSecondReply(PaiViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = entity.getReplies().get(1);
        holder.commentNameTwo.setVisibility(View.VISIBLE);
        final TextView textView = holder.commentNameTwo;
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 1;
        if (replyNum > 4) {
            replyIndex = replyNum - 3;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(entity.getReplies().get(1), position, replyIndex));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), entity.getReplies().get(1).getId(), entity.getReplies().get(1).getUser_id(), entity.getReplies().get(1).getNickname(), 1, holder.commentNameTwo.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Third reply line; with over four replies its full-list index is size - 2. Example: 7 replies
     * put index 5 on this line.
     */
    private void bindThirdReply(PaiViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = entity.getReplies().get(2);
        holder.commentNameThree.setVisibility(View.VISIBLE);
        final TextView textView = holder.commentNameThree;
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 2;
        if (replyNum > 4) {
            replyIndex = replyNum - 2;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(entity.getReplies().get(2), position, replyIndex));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), entity.getReplies().get(2).getId(), entity.getReplies().get(2).getUser_id(), entity.getReplies().get(2).getNickname(), 1, holder.commentNameThree.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Fourth reply line, always the newest drawn; with over four replies its full-list index is
     * size - 1, the last element.
     */
    private void bindFourthReply(PaiViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = entity.getReplies().get(3);
        holder.commentNameFour.setVisibility(View.VISIBLE);
        TextView textView = holder.commentNameFour;
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 3;
        if (replyNum > 4) {
            replyIndex = replyNum - 1;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(entity.getReplies().get(3), position, replyIndex));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), entity.getReplies().get(3).getId(), entity.getReplies().get(3).getUser_id(), entity.getReplies().get(3).getNickname(), 1, holder.commentNameFour.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Video row version of the first-line binder, with the same spans, reply sheet and index
     * mapping of size - 4 when over four replies exist.
     */
    private void bindVideoFirstReply(VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity mEntity = entity.getReplies().get(0);
        holder.commentNameOne.setVisibility(View.VISIBLE);
        final TextView textView = holder.commentNameOne;
        if (StringUtils.isEmpty(mEntity.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, mEntity.getNickname(), mEntity.getContent(), mEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, mEntity.getNickname(), mEntity.getReply_nickname(), mEntity.getContent(), mEntity.getUser_id(), mEntity.getReply_user_id());
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), mEntity.getId(), mEntity.getUser_id(), entity.getReplies().get(0).getNickname(), 1, holder.commentNameOne.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 0;
        if (replyNum > 4) {
            replyIndex = replyNum - 4;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(mEntity, position, replyIndex));
    }

    /**
     * Video row version of the second-line binder; index size - 3 when over four replies exist,
     * else 1.
     */
    private void bindVideoSecondReply(VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = entity.getReplies().get(1);
        holder.commentNameTwo.setVisibility(View.VISIBLE);
        final TextView textView = holder.commentNameTwo;
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 1;
        if (replyNum > 4) {
            replyIndex = replyNum - 3;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(entity.getReplies().get(1), position, replyIndex));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), entity.getReplies().get(1).getId(), entity.getReplies().get(1).getUser_id(), entity.getReplies().get(1).getNickname(), 1, holder.commentNameTwo.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Video row version of the third-line binder; index size - 2 when over four replies exist,
     * else 2.
     */
    private void bindVideoThirdReply(VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = entity.getReplies().get(2);
        holder.commentNameThree.setVisibility(View.VISIBLE);
        final TextView textView = holder.commentNameThree;
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 2;
        if (replyNum > 4) {
            replyIndex = replyNum - 2;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(entity.getReplies().get(2), position, replyIndex));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), entity.getReplies().get(2).getId(), entity.getReplies().get(2).getUser_id(), entity.getReplies().get(2).getNickname(), 1, holder.commentNameThree.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Video row version of the fourth-line binder; index size - 1 when over four replies exist,
     * else 3.
     */
    private void bindVideoFourthReply(VideoViewHolder holder, final PaiRecommendEntity.DataEntity.ListEntity entity, final int position) {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = entity.getReplies().get(3);
        holder.commentNameFour.setVisibility(View.VISIBLE);
        TextView textView = holder.commentNameFour;
        if (StringUtils.isEmpty(reply.getReply_nickname())) {
            ContentSpanUtil.setReplySpan(context, textView, reply.getNickname(), reply.getContent(), reply.getUser_id());
        } else {
            ContentSpanUtil.setReplyToSpan(context, textView, reply.getNickname(), reply.getReply_nickname(), reply.getContent(), reply.getUser_id(), reply.getReply_user_id());
        }
        int replyNum = dataList.get(position).getReplies().size();
        int replyIndex = 3;
        if (replyNum > 4) {
            replyIndex = replyNum - 1;
        }
        textView.setOnLongClickListener(new ReplyLongClickListener(entity.getReplies().get(3), position, replyIndex));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(context, 3)) {
                        new ReplyView().showReplyTo(fragmentManager, position, entity.getId(), entity.getReplies().get(3).getId(), entity.getReplies().get(3).getUser_id(), entity.getReplies().get(3).getNickname(), 1, holder.commentNameFour.getWindowToken());
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }


    /**
     * Long-press handler for one reply line. It keeps the reply, the row position and the reply's
     * index in the full replies list, all fixed at bind time, so the row must be rebound after its
     * replies change.
     */
    private class ReplyLongClickListener implements View.OnLongClickListener {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply;
        int replyPosition;
        int replyIndex;

        public ReplyLongClickListener(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply, int replyPosition, int replyIndex) {
            this.reply = reply;
            this.replyPosition = replyPosition;
            this.replyIndex = replyIndex;
        }

        @Override
        public boolean onLongClick(View v) {
            v.setTag("yc");
            // Replies by other users offer copy and report. The current user's own replies offer
            // copy and turn the report button into a delete button that calls deleteReply.
            if (reply.getUser_id() != MyApplication.getInstance().getUid()) {
                final BasicReplyDialog dialog = new BasicReplyDialog(context, reply.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("reply", reply.getContent());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                dialog.setReportClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (!MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ReportActivity.class);
                            intent.putExtra("user_id", reply.getUser_id());
                            // Unlike the post-level report, belong_type and type are passed as
                            // strings here, and extend_id carries the reply's id next to the post
                            // id in belong_id.
                            intent.putExtra("belong_type", "2");
                            intent.putExtra("type", "2");
                            intent.putExtra("belong_id", dataList.get(replyPosition).getId());
                            intent.putExtra("extend_id", reply.getId());
                            dialog.dismiss();
                            context.startActivity(intent);
                        }
                    }
                });
                dialog.show();
            } else {
                final BasicReplyDialog dialog = new BasicReplyDialog(context, reply.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("reply", reply.getContent());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                // For the user's own reply the report view is relabelled and its click replaced,
                // so the same dialog layout serves deletion.
                dialog.getReportView().setText("删除");
                dialog.getReportView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteReply(reply.getId(), replyPosition, dialog, replyIndex);
                    }
                });
                dialog.show();
            }
            return true;
        }
    }

    /**
     * Static because binding is done entirely by the adapter; it only caches view lookups from
     * item_pai_newforumsquare.
     */
    static class PaiViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        View divider;
        SimpleDraweeView headView;              //头像
        ImageView vipIcon;
        TextView nameView;                      //名称
        TextView timeView;                      //时间
        TextView contentView;                   //内容
        AutoSudokuLinearLayout photoLayout;     //图片
        LinearLayout moreLayout;
        LinearLayout addressLayout;             //地址
        TextView addressView;                   //地址
        TextView reasonView;                    //理由
        TextView zanText;                       //显示【赞】的文字
        TextView commentView;                   //显示【评论】的文字
        ImageView zanIcon;
        TextView shareView;                     //分享
        ExpandableTextView expandTextView;
        TextView expandableText;
        LinearLayout zanOperation;
        LinearLayout zanLayout;
        SimpleDraweeView zanHeadOne;
        SimpleDraweeView zanHeadTwo;
        SimpleDraweeView zanHeadThree;
        SimpleDraweeView zanHeadFour;
        SimpleDraweeView zanHeadFive;
        SimpleDraweeView zanHeadSix;
        SimpleDraweeView zanHeadSeven;
        SimpleDraweeView zanHeadEight;
        TextView zanNumView;

        UserLevelLayout levelView;

        View dividerView;
        LinearLayout commentLayout;
        TextView commentNameOne;
        TextView commentNameTwo;
        TextView commentNameThree;
        TextView commentNameFour;
        View divider2;
        TextView commentNumView;

        public PaiViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            divider = itemView.findViewById(R.id.view_divider);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            expandTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandableText = (TextView) itemView.findViewById(R.id.expandable_text);
            photoLayout = (AutoSudokuLinearLayout) itemView.findViewById(R.id.ll_photo);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            zanIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            zanText = (TextView) itemView.findViewById(R.id.tv_zan);
            zanOperation = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
            commentView = (TextView) itemView.findViewById(R.id.tv_pinglun);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            zanHeadOne = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            zanHeadTwo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            zanHeadThree = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            zanHeadFour = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            zanHeadFive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            zanHeadSix = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            zanHeadSeven = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            zanHeadEight = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);
            zanNumView = (TextView) itemView.findViewById(R.id.tv_zan_num);

            dividerView = itemView.findViewById(R.id.divier);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);
            divider2 = itemView.findViewById(R.id.divier2);
            commentNumView = (TextView) itemView.findViewById(R.id.tv_pinglun_num);
        }
    }

    //视频布局
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private String placeholder = "";

        View divider;
        RelativeLayout rootView;
        SimpleDraweeView headView;              //头像
        ImageView vipIcon;
        TextView nameView;                      //名称
        TextView timeView;                      //时间
        ExpandableTextView contentView;         //内容
        TextView reasonView;                   //理由
        TextView expandableText;
        LinearLayout addressLayout;             //地址
        TextView addressView;                   //地址
        ImageView zanIcon;
        TextView commentView;                   //显示【评论】的文字
        TextView shareView;                     //分享
        LinearLayout zanOperation;
        LinearLayout zanLayout;
        SimpleDraweeView zanHeadOne;
        SimpleDraweeView zanHeadTwo;
        SimpleDraweeView zanHeadThree;
        SimpleDraweeView zanHeadFour;
        SimpleDraweeView zanHeadFive;
        SimpleDraweeView zanHeadSix;
        SimpleDraweeView zanHeadSeven;
        SimpleDraweeView zanHeadEight;
        TextView zanNumView;
        View dividerView;
        LinearLayout commentLayout;
        TextView commentNameOne;
        TextView commentNameTwo;
        TextView commentNameThree;
        TextView commentNameFour;
        View divider2;
        TextView commentNumView;
        LinearLayout moreLayout;
        UserLevelLayout levelView;

        SimpleDraweeView coverView;
        RelativeLayout videoLayout;
        ImageView playIcon;

        /**
         * VideoViewHolder is an inner class because bindVideo uses the adapter's context and
         * loadImage. Its constructor applies AutoUtils scaling itself, which onCreateViewHolder
         * skips for this type.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            divider = itemView.findViewById(R.id.view_divider);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
            contentView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandableText = (TextView) itemView.findViewById(R.id.expandable_text);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            zanIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            shareView = (TextView) itemView.findViewById(R.id.tv_share);
            zanOperation = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            commentView = (TextView) itemView.findViewById(R.id.tv_pinglun);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            zanHeadOne = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            zanHeadTwo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            zanHeadThree = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            zanHeadFour = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            zanHeadFive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            zanHeadSix = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            zanHeadSeven = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            zanHeadEight = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);
            zanNumView = (TextView) itemView.findViewById(R.id.tv_zan_num);

            dividerView = itemView.findViewById(R.id.divier);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);
            divider2 = itemView.findViewById(R.id.divier2);
            commentNumView = (TextView) itemView.findViewById(R.id.tv_pinglun_num);

            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            playIcon = (ImageView) itemView.findViewById(R.id.imv_play);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
        }

        /**
         * Fixes the box width by orientation and derives the height from the aspect ratio.
         * Example: 1280x720 is wider than tall, so it takes the long width and a height of that
         * width times 0.5625; 720x1280 or a square video takes the small width, and 720x1280 gets
         * that width times about 1.78. The layout params are cast to
         * AutoLinearLayout.LayoutParams, so rl_video's parent must supply that type.
         */
        public void bindVideo(String url, String cover, int width, int height) {
            AutoLinearLayout.LayoutParams lp = (AutoLinearLayout.LayoutParams) videoLayout.getLayoutParams();
            if (width > height) {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_long_width);
                lp.height = (int) (lp.width * ((float) height / width));
            } else {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_small_width);
                lp.height = (int) (lp.width * ((float) height / width));
            }
            LogUtil.log("lp width===>" + lp.width + "lp height====>" + lp.height);
            videoLayout.setLayoutParams(lp);
            loadImage(coverView, cover);
            coverView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            coverView.setOnClickListener(new VideoClickListener(context, url, cover, width, height));
        }
    }

    /**
     * Inner class for the same reason as the video holder: bindVideo needs the adapter's context
     * and loadImage.
     */
    class SendingViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        View divider;
        SimpleDraweeView headView;              //头像
        ImageView vipIcon;
        TextView nameView;                      //名称
        UserLevelLayout levelView;
        TextView timeView;                      //时间
        TextView reasonView;                        //理由
        TextView contentView;                   //内容
        AutoSudokuLinearLayout photoLayout;
        LinearLayout sendFailureLayout;         //发送失败
        LinearLayout sendAgainLayout;           //重新加载
        SimpleDraweeView editButton;
        SimpleDraweeView deleteButton;
        LinearLayout addressLayout;             //地址
        TextView addressView;                   //地址

        RelativeLayout videoRoot;
        SimpleDraweeView coverView;
        ImageView playIcon;

        RelativeLayout shareRoot;

        private String placeholder = "";

        public SendingViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            divider = itemView.findViewById(R.id.view_divider);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);

            photoLayout = (AutoSudokuLinearLayout) itemView.findViewById(R.id.ll_photo);

            sendFailureLayout = (LinearLayout) itemView.findViewById(R.id.ll_send_failure);
            sendAgainLayout = (LinearLayout) itemView.findViewById(R.id.ll_send_again);
            editButton = (SimpleDraweeView) itemView.findViewById(R.id.btn_send_failure_edit);
            deleteButton = (SimpleDraweeView) itemView.findViewById(R.id.btn_send_failure_delete);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);

            videoRoot = (RelativeLayout) itemView.findViewById(R.id.rl_video_root);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            playIcon = (ImageView) itemView.findViewById(R.id.imv_play);

            shareRoot = (RelativeLayout) itemView.findViewById(R.id.rl_share_root);
        }

        /**
         * Same sizing rule as the video holder, applied to videoRoot, whose layout params are cast
         * to FrameLayout.LayoutParams, so its parent must supply that type.
         */
        public void bindVideo(String url, String cover, int width, int height) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoRoot.getLayoutParams();
            if (width > height) {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_long_width);
                lp.height = (int) (lp.width * ((float) height / width));
            } else {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_small_width);
                lp.height = (int) (lp.width * ((float) height / width));
            }
            LogUtil.log("lp width===>" + lp.width + "lp height====>" + lp.height);
            videoRoot.setLayoutParams(lp);
            loadImage(coverView, cover);
            coverView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            coverView.setOnClickListener(new VideoClickListener(context, url, cover, width, height));
        }
    }

    /**
     * Caches the footer's children; the footer binding toggles the progress bar, retry text and
     * no-more text by footerState.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView noMoreView;
        TextView againView;
        ProgressBar progressBar;
        LinearLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            noMoreView = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
            againView = (TextView) itemView.findViewById(R.id.tv_footer_again);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

    /**
     * Opens the post menu, telling it whether the current user wrote the post and whether they are
     * an admin. The callbacks use the captured id, author, position and nickname: the manager
     * action opens the admin page in a web view, copy places the text on the clipboard, and
     * blacklist, delete and report follow below.
     */
    private void showItemMenu(final String content, final int id, final int userId, final int position, final String nickname) {
        longPressDialog = new PaiItemDialog(context);
        boolean isSelf;
        if (userId == MyApplication.getInstance().getUid()) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        longPressDialog.setOptions(isSelf, MyApplication.getInstance().getIsAdmin(), new PaiItemDialog.ActionListener() {
            @Override
            public void onManager() {
                // The admin page address is the shared adminSideUrl with the post id appended as
                // the id query parameter.
                String url = ApiUrls.adminSideUrl + "?id=" + id;
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                longPressDialog.dismiss();
            }

            @Override
            public void onCopy() {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("onItemLongClick", content);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                longPressDialog.dismiss();
            }

            @Override
            public void onBlacklist() {
                LogUtil.info("onClickBlackList", "position:" + position + ",infos:" + dataList.get(position).getContent());
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    longPressDialog.dismiss();
                } else {
                    // Blacklisting oneself is refused with a toast before any dialog or request.
                    if (userId == MyApplication.getInstance().getUid()) {
                        //我的动态，不能把自己加入黑名单
                        Toast.makeText(context, "不能把自己加入黑名单哦", Toast.LENGTH_SHORT).show();
                        longPressDialog.dismiss();
                    } else {
                        blacklistDialog = new BlacklistDialog(context);
                        blacklistDialog.setContent("确定要将 " + nickname + " 加入黑名单？", "加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在" + ResourceUtil.getString(R.string.pai_name) + "看到对方的动态");
                        blacklistDialog.setButtons("确定", "取消", new BlacklistDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Rows are removed as soon as the user confirms, without waiting
                                // for the blacklist request. The j-- keeps the index on the
                                // element that slid into the removed slot. Example: authors [A, B,
                                // B, C] with B blocked: j = 1 removes B, the list becomes [A, B,
                                // C], j returns to 0 and then 1, so the second B is checked and
                                // removed, leaving [A, C].
                                addToBlacklist(String.valueOf(userId));
                                for (int j = 0; j < dataList.size(); j++) {
                                    if (dataList.get(j).getUser_id() == userId) {
                                        dataList.remove(j);
                                        j--;
                                    }
                                }
                                notifyDataSetChanged();
                                blacklistDialog.dismiss();
                            }
                        });
                        longPressDialog.dismiss();
                        blacklistDialog.show();
                    }
                }
            }

            @Override
            public void onDelete() {
                longPressDialog.dismiss();
                // deleteItem removes the post through the server, unlike the share dialog's
                // delete, which uses deleteManager.
                deleteItem(id);
            }

            @Override
            public void onReport() {
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    if (userId == MyApplication.getInstance().getUid()) {
                        Toast.makeText(context, "不能举报自己哦", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("belong_type", 2);
                        intent.putExtra("type", 1);
                        intent.putExtra("belong_id", id);
                        longPressDialog.dismiss();
                        context.startActivity(intent);
                    }
                }
            }
        });
        longPressDialog.show();
    }

    /**
     * Sends the blacklist request. Showing and dismissing the progress dialog and the toasts are
     * each wrapped in try blocks, so an exception there is printed and does not escape the
     * callback.
     */
    private void addToBlacklist(String user_id) {
        if (blacklistRequest == null) {
            blacklistRequest = new SocialApi<>();
        }
        blacklistRequest.setBadman("0", user_id, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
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
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    Toast.makeText(context, "网络错误，加入黑名单失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Chat_BadManEntity chat_addBadManEntity) {
                super.onResponse(chat_addBadManEntity);
                try {
                    if (chat_addBadManEntity.getRet() == 0) {

                        // On ret 0 the user is also added to the chat SDK contact manager's
                        // blacklist before the success toast; any other ret shows the server's
                        // text.
                        EMContactManager.getInstance().addUserToBlackList(user_id, false);
                        Toast.makeText(context, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "" + chat_addBadManEntity.getText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes a whole item through deleteSide and, on success, removes matching list entries
     * and refreshes the list.
     */
    private void deleteItem(final int id) {
        // The shared progress dialog gets the deleting message before it is shown, replacing
        // whatever message the blacklist flow left on it.
        deleteReplyRequest.deleteSide(id, new DefaultResultCallback<SimpleReplyEntity>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.setMessage("正在删除中...");
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                String message = context.getString(R.string.http_request_failed);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SimpleReplyEntity simpleReplyEntity) {
                super.onResponse(simpleReplyEntity);
                progressDialog.dismiss();
                // On ret 0 the scan compares every row's id with the deleted id, then redraws the
                // whole list; any other ret shows the server's text.
                if (simpleReplyEntity.getRet() == 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getId() == id) {
                            dataList.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    String message = simpleReplyEntity.getText();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads url into the view through Fresco with images resized to 500 by 500. Passing the view's
     * current controller as the old one lets Fresco reuse it when a recycled row is bound again.
     */
    private void loadImage(SimpleDraweeView draweeView, String url) {

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(toImageUri("" + url)).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(500, 500)).build();
        com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(imageRequest)
                .build();
        draweeView.setController(controller);
    }

    private Uri toImageUri(String url) {
        if (url.startsWith("/storage/") || url.startsWith("/data/")) {
            String processUrl = ImageUtils.processPath(url);
            return Uri.parse("file://" + context.getPackageName() + "/" + processUrl);
        } else if (url.contains(".gif")) {
            return Uri.parse(url + "/format/jpg");
        } else {
            return Uri.parse("" + url);
        }

    }

    /**
     * Implemented by the owner of the adapter; receives the position that a confirmed local-row
     * deletion had before the row was removed.
     */
    public interface OnItemDeleteListener {
        void onItemDeleted(int position);
    }

    /**
     * Mirrors the setting from a TopicFlag event posted on the application bus into isPermitted.
     */
    public void onEvent(TopicFlag topicFlag) {
        isPermitted = topicFlag.getEnabled();
    }

}
