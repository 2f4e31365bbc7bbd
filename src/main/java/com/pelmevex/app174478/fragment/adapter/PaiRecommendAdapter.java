/*
 * Feeds a RecyclerView from a post list shared with the caller, drawing each post as a video row
 * or as a text row with a photo grid, plus one footer row for loading, no-more or retry. Binding
 * fills author details, content, up to eight like avatars and up to four of the latest replies,
 * and attaches handlers that open activities, dialogs and network requests. Request callbacks, bus
 * events and the delete listener edit that same list and then call notify methods, so positions
 * captured at bind time are refreshed by the rebinds. The constructor registers on the application
 * bus; unregisterBus undoes it.
 */
package com.pelmevex.app174478.fragment.adapter;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity.DataEntity.ListEntity;
import com.pelmevex.app174478.entity.pai.VideoEntity;
import com.pelmevex.app174478.event.ReplyItemModel;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.fragment.pai.adapter.PaiItemAdapter;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter positions 0 to entities.size() - 1 map one to one onto the entities list, and the single
 * extra position entities.size() is the footer. Rows are dispatched by holder class in
 * onBindViewHolder, and each bind captures its position in final locals used by the listeners it
 * installs.
 */
public class PaiRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view type codes only have to differ from each other; getItemViewType picks one per
     * position and onCreateViewHolder turns it back into a layout, with anything other than the
     * video and text codes treated as the footer.
     */
    private static final int VIEW_TYPE_PAI_VIDEO = 11;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_PAI_TEXT = 0;


    /**
     * Scratch value for the reply section of the row being bound: either that row's own entity or
     * a new entity that carries only its last four replies. Every video or text bind overwrites it
     * before use, so it only holds meaning inside one onBindViewHolder call.
     */
    private PaiRecommendEntity.DataEntity.ListEntity currentEntity;

    private Context context;
    /**
     * Assigned straight from the constructor argument without a copy, so removals, inserts and
     * reply edits made here change the caller's list as well, and the caller sees the same order
     * the adapter displays.
     */
    private List<PaiRecommendEntity.DataEntity.ListEntity> entities;
    /**
     * Only the footer's retry text uses this handler, sending it an empty message with code 1.
     */
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Request object used by toggleLike for like and unlike calls; one instance serves every row.
     */
    private ForumApi<SimpleReplyEntity> replyApi;
    /**
     * Footer mode read by the footer bind: 1 shows the spinner, 2 the no-more text and 3 the retry
     * text. It starts at 1, so the footer spins until setFooterState is called.
     */
    private int footerState = 1;
    /**
     * Rebuilt on every showMoreDialog call and kept in a field so the action listeners can dismiss
     * the instance that is currently on screen.
     */
    private PaiItemDialog moreDialog;
    /**
     * Created inside the blacklist action and kept in a field so its confirm listener can dismiss
     * it after the rows are removed.
     */
    private BlacklistDialog confirmDialog;
    /**
     * Created lazily by the first addToBlacklist call and reused after that.
     */
    private SocialApi<Chat_BadManEntity> blackListApi;
    /**
     * One spinner dialog shared by addToBlacklist and deleteEntity; each sets its own show and
     * dismiss through its request callbacks.
     */
    private ProgressDialog progressDialog;
    private ForumApi<SimpleReplyEntity> deleteApi;
    /**
     * A single share dialog reused by every video row; each share tap refills it and replaces the
     * report and delete listeners left by the previous row. Text rows build a fresh dialog per tap
     * instead.
     */
    private ShareDialog shareDialog = null;
    /**
     * Runs post deletion started from the share dialog's delete entry; its result reaches the
     * listener installed by registerDeleteCallback, which takes the row out of the list.
     */
    private PaiDeleteHelper deleteHelper;
    /**
     * Host fragment manager handed to ReplyView when the comment box is opened for a post or a
     * reply.
     */
    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Starts from the stored app setting and is replaced whenever a TopicFlag event arrives
     * through onEvent.
     */
    private boolean autoPlay = true;
    /**
     * Package-visible hook for taps on the expanded text of video rows; when it is null those taps
     * do nothing.
     */
    PaiItemAdapter.ItemActionListener itemActionListener;
    private Set<ListTextureVideoView> playingVideos = new HashSet<>();
    /**
     * Expand state for the content text, passed with the row position to every contentView.setText
     * call; both row types share this one array keyed by position.
     */
    private SparseBooleanArray expandedStates;

  /**
   * Order matters here: deleteHelper must exist before registerDeleteCallback runs, because that
   * method sets a listener on it. The bus registration keeps this adapter receiving ReplyItemModel
   * and TopicFlag events until unregisterBus is called.
   */
  public PaiRecommendAdapter(Context context, List<PaiRecommendEntity.DataEntity.ListEntity> entities, Handler handler, android.support.v4.app.FragmentManager fragmentManager) {
      inflater = LayoutInflater.from(context);
      this.context = context;
      this.entities = entities;
      this.handler = handler;
      replyApi = new ForumApi<>();
      expandedStates = new SparseBooleanArray();
      this.fragmentManager=fragmentManager;

      // 注册事件总线
      MyApplication.getBus().register(this);

      // The spinner is built once with the blacklist message; deleteEntity replaces the message
      // when it shows the same dialog for a deletion.
      progressDialog = new ProgressDialog(context);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setMessage("正在加入黑名单...");
      deleteApi = new ForumApi<>();
      shareDialog = new ShareDialog(context);
      this.autoPlay = AppSettings.getInstance().isAutoPlay();
      this.deleteHelper = new PaiDeleteHelper(context);
      // Must stay after deleteHelper is assigned, or setOnPaiDeleteListener would be called on
      // null.
      registerDeleteCallback();
  }


    /**
     * The position received is the one the share dialog's delete entry captured at bind time. The
     * item is removed and then every row from that position to the end is marked changed, so their
     * listeners are rebound with shifted positions. Example: with 10 posts, deleting position 3
     * leaves 9 posts and a count of 10, and the range change covers positions 3 to 9, footer
     * included.
     */
    private void registerDeleteCallback() {
        deleteHelper.setOnPaiDeleteListener(new PaiDeleteHelper.OnPaiDeleteListener() {
            @Override
            public void onDeleted(int position) {
                String msg = "删除" + context.getString(R.string.pai_name) + "成功";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // The list must shrink before the notify calls, because getItemCount in the range
                // computation reads its new size.
                entities.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        });
    }

    /**
     * A post becomes a video row only when it has a video object, a non-empty video url and a
     * non-zero width; the width test also keeps bindVideo from dividing by zero. Example: with 5
     * posts the count is 6, so position 5 is the footer and positions 0 to 4 are tested as posts.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so entities.get is never called with the footer position,
        // which would be past the end of the list.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else if (entities.get(position).getVideo() != null && !TextUtils.isEmpty(entities.get(position).getVideo().getUrl()) && entities.get(position).getVideo().getWidth()!=0 ){
            return VIEW_TYPE_PAI_VIDEO;//视频
        }else {
            return VIEW_TYPE_PAI_TEXT;//文字
        }
    }

    /**
     * The extra one is the footer, so even an empty list yields one row and the footer stays
     * visible.
     */
    @Override
    public int getItemCount() {
        return entities.size() + 1;
    }


    /**
     * startPosition is one past the list index: the new posts go in at startPosition - 1 and the
     * same index is reported to the RecyclerView. Example: startPosition 1 puts them at the top,
     * index 0. A startPosition of 0 gives index -1, which List.addAll rejects with
     * IndexOutOfBoundsException.
     */
    public void insertEntities(List<PaiRecommendEntity.DataEntity.ListEntity> listEntities, int startPosition) {
        entities.addAll(startPosition - 1, listEntities);
        notifyItemRangeInserted(startPosition - 1, listEntities.size());
    }


    /**
     * Empties the caller-shared list; the footer still counts as one row afterwards.
     */
    public void clearEntities() {
        entities.clear();
        notifyDataSetChanged();
    }

    /**
     * Counterpart of the registration in the constructor; until it runs, bus events keep reaching
     * this adapter and its list.
     */
    public void unregisterBus() {
        MyApplication.getBus().unregister(this);
    }

    /**
     * The text layout gets the AutoUtils scaling here, while the video layout gets it inside the
     * VideoViewHolder constructor, so both row types end up scaled once.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_PAI_VIDEO) {
            View view = inflater.inflate(R.layout.item_pai_recommend_video, parent, false);
            holder = new VideoViewHolder(view);
        } else if (viewType == VIEW_TYPE_PAI_TEXT) {
            //设置sdk自动适配
            View view = inflater.inflate(R.layout.item_pai_tag_newfragmentadapter, parent, false);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            holder = new TextViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * Every view of a recycled holder is set on each bind, either shown with new data or hidden,
     * because a holder may carry state from a different post. Listeners capture the bind position,
     * which is why list changes elsewhere are followed by notify calls that rebind the affected
     * rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer is rebound whenever setFooterState runs, so each case sets all three
            // views. A footerState outside 1 to 3 leaves them as the last bind left them.
            footerViewHolder.footerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            switch (footerState) {
                //加载中...
                case 1:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.againText.setVisibility(View.GONE);
                    footerViewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                //没有更多
                case 2:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.againText.setVisibility(View.GONE);
                    footerViewHolder.noMoreText.setVisibility(View.VISIBLE);
                    break;
                //点击重新加载更多数据
                case 3:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.againText.setVisibility(View.VISIBLE);
                    footerViewHolder.noMoreText.setVisibility(View.GONE);
                    break;
            }

            // Reattached on every footer bind; a tap only sends message code 1 to the
            // constructor's handler and does not itself change footerState.
            footerViewHolder.againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1);
                }
            });
        } else if (holder instanceof VideoViewHolder) {

            // getItemViewType has already checked that this post's video is non-null with a url
            // and a non-zero width.
            final VideoEntity videoEntity = entities.get(position).getVideo();
            final ListEntity entity = entities.get(position);
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        // The cover image comes from the first attachment, so a video row expects at least one
        // attachment entry.
        String coverUrl = entity.getAttaches().get(0).getUrl();
            viewHolder.bindVideo(videoEntity.getUrl(), coverUrl, videoEntity.getWidth(), videoEntity.getHeight());

            // Both branches set visibility because a recycled holder may still show the VIP badge
            // of another post.
            if (entity.getVip() == 1) {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipIcon.setVisibility(View.GONE);
            }
            // Prefixing with an empty string turns a null avatar into the text "null", so
            // Uri.parse never receives null; the same pattern guards the other text fields below.
            viewHolder.avatarView.setImageURI(Uri.parse("" + entity.getAvatar()));
            viewHolder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(context, PersonHomeActivity.class);
                        intent.putExtra("uid", entity.getUser_id()+"");
                        context.startActivity(intent);
                }
            });
            // The arrow only shows a short toast; it opens nothing.
            viewHolder.arrowIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击下拉展示啦", Toast.LENGTH_SHORT).show();
                }
            });
            viewHolder.nameText.setText("" + entity.getNickname());
            try {
                entity.getGender();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty content hides the text view. Otherwise ContentSpanUtil.formatContent builds
            // the styled text from content, tags, source module and author id, and the shared
            // expandedStates array with this position goes along to setText.
            if (StringUtils.isEmpty(entity.getContent())) {
                viewHolder.contentView.setVisibility(View.GONE);

            } else {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setText(ContentSpanUtil.formatContent(context, viewHolder.expandText, "" + entity.getContent(), entity.getTags(),
                        entity.getModule_from(), entity.getUser_id()), expandedStates, position);
            }

            viewHolder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());
            // The text passed on is what contentView currently displays, so the copy action copies
            // the formatted text rather than the raw content field.
            viewHolder.moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreDialog(viewHolder.contentView.getText().toString(), entity.getId(), entity.getUser_id(), position, entity.getNickname());
                }
            });
            // Only is_liked values 1 and 0 set the icon here; any other value leaves the icon from
            // the holder's previous bind. The text row uses a plain else instead.
            if (entity.getIs_liked() == 1) {
                viewHolder.likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
            } else if (entity.getIs_liked() == 0) {
                viewHolder.likeIcon.setImageResource(R.mipmap.icon_pai_zan);
            }
            viewHolder.timeText.setText("" + entity.getCreated_at());
            if (StringUtils.isEmpty(entity.getReason())) {
                viewHolder.reasonText.setVisibility(View.GONE);
            } else {
                viewHolder.reasonText.setVisibility(View.VISIBLE);
                viewHolder.reasonText.setText("" + entity.getReason());
            }

            // Returning true consumes the long press, so the short click handler below does not
            // also fire; the copy dialog receives the displayed text.
            viewHolder.expandText.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setTag("yc");
                    new CopyDialog(context, viewHolder.contentView.getText().toString()).show();
                    return true;
                }
            });
            // The post id is passed as a string together with the bound position.
            viewHolder.expandText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemClick(entity.getId() + "", position);
                    }

                }
            });

            // Without an address the whole address row is hidden and keeps any old listener, which
            // cannot be reached while the row is gone.
            if (StringUtils.isEmpty(entity.getAddress())) {
                viewHolder.addressLayout.setVisibility(View.GONE);
            } else {
                viewHolder.addressLayout.setVisibility(View.VISIBLE);
                viewHolder.addressText.setText("" + entity.getAddress());

                // Opens the nearby list with the post id under side_id and the address text.
                viewHolder.addressLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Pai_NearDynamicActivity.class);
                        intent.putExtra("side_id", entity.getId());
                        intent.putExtra("address", entity.getAddress() + "");
                        context.startActivity(intent);
                    }
                });
            }
            // Each tap refills the one shared share dialog with this post's id, title, link,
            // preview and thumbnail, then replaces its report and delete listeners so they act on
            // this row.
            viewHolder.shareText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String postId = "" + entity.getId();
                    String shareTitle = "来自" + entity.getNickname() + "的" + context.getString(R.string.pai_name);

                    String preview = "" + entity.getContent();
                    String url = "" + entity.getShare_url();
                    String thumbUrl = "" + entity.getShare_img();
                    shareDialog.showDialog(postId, shareTitle, url, preview, thumbUrl, 1);

                    shareDialog.setReportVisibility(View.VISIBLE);
                    // The delete entry appears only for a logged-in user whose uid equals the post
                    // author's id.
                    if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == entity.getUser_id()) {
                        shareDialog.setDeleteVisibility(View.VISIBLE);
                    } else {
                        shareDialog.setDeleteVisibility(View.GONE);
                    }
                    //点击举报
                    shareDialog.getReportLayout().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before navigating. A user who is not logged in
                            // goes to login; otherwise the report screen gets the author id,
                            // belong_type 2, type 1 and the post id.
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
                    //点击删除帖子
                    shareDialog.getDeleteLayout().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                            // Passes the captured position so the delete listener removes that
                            // index once deleteHelper reports success.
                            deleteHelper.delete(entity.getId(), position);
                        }
                    });
                }
            });
            // A recycled holder can still be disabled by a like request started on another post,
            // so the layout is re-enabled on every bind.
            viewHolder.likeLayout.setEnabled(true);
            // When logged in, taps are blocked while the click animation plays. At its end the
            // icon flips to the opposite of is_liked, taps are allowed again and toggleLike sends
            // the request with the pre-tap state. Example: is_liked 1 shows the plain icon, then
            // lastState 1 makes updateLikeState lower the count on success. Users who are not
            // logged in go to login.
            viewHolder.likeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MyApplication.getInstance().isLogin()) {
                        viewHolder.likeLayout.setClickable(false);
                        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                        animatorSet.setTarget(viewHolder.likeIcon);
                        animatorSet.start();
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                //更换image
                                if (entity.getIs_liked() == 1) {
                                    viewHolder.likeIcon.setImageResource(R.mipmap.icon_pai_zan);
                                } else if (entity.getIs_liked() == 0) {
                                    viewHolder.likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                }
                                // Read after the icon swap but before any entity change, so this
                                // still holds the state the user saw when tapping.
                                int  lastState =  entity.getIs_liked();
                                viewHolder.likeLayout.setClickable(true);
                                toggleLike(position, entity.getId(), viewHolder. likeLayout, lastState);

                            }
                        });
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            // Opens the comment box only for a logged-in user who passes ResourceUtil.checkCanPost
            // with code 3. ReplyView receives the row position, the post id and code 2, and
            // onEventMainThread acts only on events whose getPosition() is 2.
            viewHolder.commentText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLogin()) {
                        if (ResourceUtil.checkCanPost(context, 3)) {
                            ReplyView replyView = new ReplyView();
                            replyView.showReply(fragmentManager, position, entity.getId(), 2, viewHolder.commentText.getWindowToken());
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            int likeUserSize;
            // A missing likes list ends up as zero here, which hides the avatar strip below
            // instead of failing the bind.
            try {
                likeUserSize = entity.getLikes().size();
            } catch (Exception e) {
                e.printStackTrace();
                likeUserSize = 0;
            }
            // Opens the full list of users who liked this post, keyed by side_id.
            viewHolder.likeAvatarsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaiLikeListActivity.class);
                    intent.putExtra("side_id", entity.getId() + "");
                    context.startActivity(intent);
                }
            });
            // Every avatar is hidden before the switch so a recycled holder does not keep avatars
            // left over from a post with more likes.
            viewHolder.likeAvatarsLayout.setVisibility(View.GONE);
            viewHolder.likeAvatarOne.setVisibility(View.GONE);
            viewHolder.likeAvatarTwo.setVisibility(View.GONE);
            viewHolder.likeAvatarThree.setVisibility(View.GONE);
            viewHolder.likeAvatarFour.setVisibility(View.GONE);
            viewHolder.likeAvatarFive.setVisibility(View.GONE);
            viewHolder.likeAvatarSix.setVisibility(View.GONE);
            viewHolder.likeAvatarSeven.setVisibility(View.GONE);
            viewHolder.likeAvatarEight.setVisibility(View.GONE);
            // The count text uses like_num, which can be larger than the likes list; only the
            // first eight list entries are drawn.
            viewHolder.likeCountText.setText(entity.getLike_num() + "赞");
            // Case n shows the first n avatars in list order; default covers eight and more and
            // shows indexes 0 to 7. Example: 11 likes show eight avatars, the eleventh never
            // appears here, and the count text still reads 11.
            switch (likeUserSize) {
                case 0:
                    viewHolder.likeAvatarsLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    break;
                case 2:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    break;
                case 3:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    break;
                case 4:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    break;
                case 5:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    break;
                case 6:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    viewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    break;
                case 7:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarSeven.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    viewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    viewHolder.likeAvatarSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                    break;
                default:
                    viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarSeven.setVisibility(View.VISIBLE);
                    viewHolder.likeAvatarEight.setVisibility(View.VISIBLE);

                    viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                    viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                    viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                    viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                    viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                    viewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                    viewHolder.likeAvatarSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                    viewHolder.likeAvatarEight.setImageURI(Uri.parse("" + entity.getLikes().get(7).getAvatar()));

                    break;
            }

            //评论
            int replyUserSize;
            // reply_num is the post's total reply count and drives only the view-all link; the
            // reply slots use the size of the replies list.
            try {
                replyUserSize = entity.getReply_num();
            } catch (Exception e) {
                e.printStackTrace();
                replyUserSize = 0;
            }

            // The reply section starts hidden on every bind and is reopened below only when there
            // is at least one reply.
            viewHolder.dividerLine.setVisibility(View.GONE);

            viewHolder.commentLayout.setVisibility(View.GONE);

            viewHolder.dividerLine2.setVisibility(View.GONE);
            viewHolder.commentCountText.setVisibility(View.GONE);

            // 评论条数，超过4条时只取最后4条
            int replyCount = entity.getReplies().size();

            // Keeps the last four replies in their original order. Example: with 6 replies, fromEnd
            // runs 4, 3, 2, 1 and copies indices 2, 3, 4 and 5, so slot 0 shows reply 2 and slot 3
            // shows reply 5.
            if (replyCount <= 4) {
                // With four or fewer replies the row's own entity is used, so reply slot n shows
                // replies index n - 1.
                currentEntity = entity;
            } else if (replyCount > 4) {
                // The new entity carries only the trimmed replies; the bind*Reply methods read
                // replies from it and take the post id from entities.get(position).
                currentEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                List<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity> replies = new ArrayList<>();
                int fromEnd = 4;
                while (fromEnd > 0) {
                    replies.add(entity.getReplies().get(replyCount - fromEnd));
                    fromEnd--;
                }
                currentEntity.setReplies(replies);
            }
            // 在回收复用后防止复用的视图显示异常，将未使用的视图都隐藏
            viewHolder.commentNameOne.setVisibility(View.GONE);
            viewHolder.commentNameTwo.setVisibility(View.GONE);
            viewHolder.commentNameThree.setVisibility(View.GONE);
            viewHolder.commentNameFour.setVisibility(View.GONE);

            // Case n binds the first n slots; default handles five or more replies using the
            // four-item trimmed copy. Example: 2 replies open slots one and two, while slots three
            // and four stay hidden from the reset above.
            switch (replyCount) {
                case 0:
                    break;
                case 1:
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(viewHolder, currentEntity, position);
                    break;
                case 2:
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(viewHolder, currentEntity, position);
                    bindSecondReply(viewHolder, currentEntity, position);
                    break;
                case 3:
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(viewHolder, currentEntity, position);
                    bindSecondReply(viewHolder, currentEntity, position);
                    bindThirdReply(viewHolder, currentEntity, position);
                    break;
                case 4:
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(viewHolder, currentEntity, position);
                    bindSecondReply(viewHolder, currentEntity, position);
                    bindThirdReply(viewHolder, currentEntity, position);
                    bindFourthReply(viewHolder, currentEntity, position);
                    break;
                default:
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.commentLayout.setVisibility(View.VISIBLE);
                    bindFirstReply(viewHolder, currentEntity, position);
                    bindSecondReply(viewHolder, currentEntity, position);
                    bindThirdReply(viewHolder, currentEntity, position);
                    bindFourthReply(viewHolder, currentEntity, position);
                    break;
            }
            //查看全部
            if (replyUserSize > 4) {
                // The view-all link shows only when reply_num is above 4; it opens the detail
                // screen with the post id and this row's position.
                viewHolder.dividerLine2.setVisibility(View.VISIBLE);
                viewHolder.commentCountText.setVisibility(View.VISIBLE);
                viewHolder.commentCountText.setText("查看全部(" + entity.getReply_num() + ")");
                viewHolder.commentCountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail("" + entity.getId(), position);
                    }
                });
            }
            // A tap on the row body opens the detail screen with the post id only, without the
            // position openDetail adds.
            viewHolder.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PaiDetailActivity.class);
                    intent.putExtra("id", "" + entity.getId());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof TextViewHolder) {
            // The whole text-row bind sits in one try block; a runtime failure is printed and the
            // row keeps whatever it had been bound to before the failure point.
            try {

                final TextViewHolder viewHolder = (TextViewHolder) holder;
                final ListEntity entity = entities.get(position);
                if (entity.getVip() == 1) {
                    viewHolder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vipIcon.setVisibility(View.GONE);
                }
                viewHolder.avatarView.setImageURI(Uri.parse("" + entity.getAvatar()));
                viewHolder.avatarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent = new Intent(context, PersonHomeActivity.class);
                            intent.putExtra("uid", entity.getUser_id()+"");
                            context.startActivity(intent);
                    }
                });
                viewHolder.nameText.setText("" + entity.getNickname());
                viewHolder.moreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreDialog(viewHolder.contentView.getText().toString(), entity.getId(), entity.getUser_id(), position, entity.getNickname());
                    }
                });
                try {
                    entity.getGender();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.levelView.setLevelWithFriend(entity.getLv(), entity.getLv_name(), entity.getGender(), entity.getIs_join_meet());
                // Any is_liked value other than 1 draws the plain icon.
                if (entity.getIs_liked() == 1) {
                    viewHolder.likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                } else {
                    viewHolder.likeIcon.setImageResource(R.mipmap.icon_pai_zan);
                }
                viewHolder.timeText.setText("" + entity.getCreated_at());
                if (StringUtils.isEmpty(entity.getReason())) {
                    viewHolder.reasonText.setVisibility(View.GONE);
                } else {
                    viewHolder.reasonText.setVisibility(View.VISIBLE);
                    viewHolder.reasonText.setText("" + entity.getReason());
                }
                if (StringUtils.isEmpty(entity.getContent())) {
                    // 内容
                    viewHolder.contentView.setVisibility(View.GONE);
                } else {
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setText(ContentSpanUtil.formatContent(context, viewHolder.expandText, "" + entity.getContent(), entity.getTags(),
                            entity.getModule_from(), entity.getUser_id()), expandedStates, position);
                }
                viewHolder.expandText.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag("yc");
                        new CopyDialog(context, viewHolder.contentView.getText().toString()).show();
                        return true;
                    }
                });
                // A tap on the content text here opens the detail screen directly rather than
                // going through itemActionListener as video rows do.
                viewHolder.expandText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail("" + entity.getId(), position);
                    }
                });

                // The grid receives the attachment list directly; the true flag and the context
                // are passed on unchanged.
                viewHolder.photoLayout.setData(entity.getAttaches(), true, context);
                // 图片
                int photoSize = 0;
                if (entity.getAttaches() != null) {
                    photoSize = entity.getAttaches().size();
                }

                if (StringUtils.isEmpty(entity.getAddress())) {
                    viewHolder.addressLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.addressLayout.setVisibility(View.VISIBLE);
                    viewHolder.addressText.setText("" + entity.getAddress());
                    viewHolder.addressLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, Pai_NearDynamicActivity.class);
                            intent.putExtra("side_id", entity.getId());
                            intent.putExtra("address", entity.getAddress() + "");
                            context.startActivity(intent);
                        }
                    });
                }

                // A fresh share dialog is built on each tap, so the report and delete listeners
                // set below belong only to that dialog and this post.
                viewHolder.shareText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 下方分享
                        String shareTitle = "来自" + entity.getNickname() + "的" + context.getString(R.string.pai_name);
                        final ShareDialog dialog = new ShareDialog(context);
                        dialog.showDialog("" + entity.getId(), shareTitle, "" + entity.getShare_url(), "" + entity.getContent(), "" + entity.getShare_img(), 1);

                        dialog.setReportVisibility(View.VISIBLE);

                        dialog.getReportLayout().setOnClickListener(new OnClickListener() {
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
                                    intent.putExtra("type", 1);// （拍圈）
                                    intent.putExtra("belong_id", entity.getId());
                                    context.startActivity(intent);
                                }
                            }
                        });
                        // The delete entry shows only for the logged-in author of the post, the
                        // same rule as the video row.
                        if (MyApplication.getInstance().isLogin() && entity.getUser_id() == MyApplication.getInstance().getUid()) {
                            dialog.setDeleteVisibility(View.VISIBLE);
                        } else {
                            dialog.setDeleteVisibility(View.GONE);
                        }
                        dialog.getDeleteLayout().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The captured position goes to deleteHelper, and the registered
                                // delete listener removes that index on success.
                                deleteHelper.delete(entity.getId(), position);
                            }
                        });
                    }
                });
                // The listener is added before start, so onAnimationStart disables the layout for
                // the whole animation and onAnimationEnd enables it again before sending the
                // request. This row uses setEnabled where the video row uses setClickable.
                viewHolder.likeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            final AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.btn_like_click);
                            animatorSet.setTarget(viewHolder.likeIcon);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    viewHolder.likeLayout.setEnabled(false);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    viewHolder.likeLayout.setEnabled(true);
                                    // Captured before the icon swap and before toggleLike, so it
                                    // is the state shown when the user tapped.
                                    int  lastState =  entity.getIs_liked();
                                    //是否点过赞
                                    if (entity.getIs_liked() == 1) {
                                        viewHolder.likeIcon.setImageResource(R.mipmap.icon_pai_zan);

                                    } else {
                                        viewHolder.likeIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_like_small_pressed), ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                                    }
                                    // While the request runs, toggleLike disables the layout again
                                    // and rebinds this row when the request ends.
                                    toggleLike(position, entity.getId(), viewHolder.   likeLayout, lastState);
                                }
                            });
                            animatorSet.start();
                        } else {
                            //未登录点赞
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);

                        }
                    }
                });

                // 评论
                viewHolder.commentText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same gate as the video row: logged in and passing checkCanPost with code
                        // 3 opens the comment box; otherwise login opens.
                        if (MyApplication.getInstance().isLogin()) {
                            if (ResourceUtil.checkCanPost(context, 3)) {
                                ReplyView replyView = new ReplyView();
                                replyView.showReply(fragmentManager, position, entity.getId(), 2, viewHolder.commentText.getWindowToken());
                            }
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

                // 加载点赞用户头像
                int likeUserSize;
                try {
                    // A missing likes list counts as zero likes.
                    likeUserSize = entity.getLikes().size();
                } catch (Exception e) {
                    e.printStackTrace();
                    likeUserSize = 0;
                }

                // All avatars are hidden first so recycled holders lose avatars from an earlier
                // post.
                viewHolder.likeAvatarsLayout.setVisibility(View.GONE);
                viewHolder.likeAvatarOne.setVisibility(View.GONE);
                viewHolder.likeAvatarTwo.setVisibility(View.GONE);
                viewHolder.likeAvatarThree.setVisibility(View.GONE);
                viewHolder.likeAvatarFour.setVisibility(View.GONE);
                viewHolder.likeAvatarFive.setVisibility(View.GONE);
                viewHolder.likeAvatarSix.setVisibility(View.GONE);
                viewHolder.likeAvatarSeven.setVisibility(View.GONE);
                viewHolder.likeAvatarEight.setVisibility(View.GONE);
                viewHolder.likeCountText.setText(entity.getLike_num() + "赞");

                // Same cap as the video row: at most the first eight entries of the likes list are
                // shown, in list order.
                switch (likeUserSize) {
                    case 0:
                        viewHolder.likeAvatarsLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        break;
                    case 2:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        break;
                    case 3:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        break;
                    case 4:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        break;
                    case 5:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        break;
                    case 6:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarSix.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        viewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                        break;
                    case 7:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarSeven.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        viewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                        viewHolder.likeAvatarSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                        break;
                    default:
                        viewHolder.likeAvatarsLayout.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarOne.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarTwo.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarThree.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFour.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarFive.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarSix.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarSeven.setVisibility(View.VISIBLE);
                        viewHolder.likeAvatarEight.setVisibility(View.VISIBLE);

                        viewHolder.likeAvatarOne.setImageURI(Uri.parse("" + entity.getLikes().get(0).getAvatar()));
                        viewHolder.likeAvatarTwo.setImageURI(Uri.parse("" + entity.getLikes().get(1).getAvatar()));
                        viewHolder.likeAvatarThree.setImageURI(Uri.parse("" + entity.getLikes().get(2).getAvatar()));
                        viewHolder.likeAvatarFour.setImageURI(Uri.parse("" + entity.getLikes().get(3).getAvatar()));
                        viewHolder.likeAvatarFive.setImageURI(Uri.parse("" + entity.getLikes().get(4).getAvatar()));
                        viewHolder.likeAvatarSix.setImageURI(Uri.parse("" + entity.getLikes().get(5).getAvatar()));
                        viewHolder.likeAvatarSeven.setImageURI(Uri.parse("" + entity.getLikes().get(6).getAvatar()));
                        viewHolder.likeAvatarEight.setImageURI(Uri.parse("" + entity.getLikes().get(7).getAvatar()));

                        break;
                }
                // Set after the switch, even when the strip is hidden and cannot be tapped.
                viewHolder.likeAvatarsLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PaiLikeListActivity.class);
                        intent.putExtra("side_id", entity.getId() + "");
                        context.startActivity(intent);
                    }
                });

                //评论
                int replyUserSize;
                try {
                    // The server total of replies, kept apart from the size of the replies list.
                    replyUserSize = entity.getReply_num();
                } catch (Exception e) {
                    e.printStackTrace();
                    replyUserSize = 0;
                }
                // The reply section is reset to hidden before the switch decides what to show.
                viewHolder.dividerLine.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.dividerLine2.setVisibility(View.GONE);
                viewHolder.commentCountText.setVisibility(View.GONE);


                // 评论条数，超过4条时只取最后4条
                int replyCount = entity.getReplies().size();
                // Four or fewer replies are shown from the row entity itself, slot n reading index
                // n - 1.
                if (replyCount <= 4) {
                    currentEntity = entity;
                } else if (replyCount > 4) {
                    // Replies beyond four are trimmed to the last four in order. Example: 6
                    // replies give indexes 2, 3, 4 and 5 in slots one to four.
                    currentEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                    List<ListEntity.RepliesEntity> replies = new ArrayList<>();
                    int fromEnd = 4;
                    while (fromEnd > 0) {
                        replies.add(entity.getReplies().get(replyCount - fromEnd));
                        fromEnd--;
                    }
                    currentEntity.setReplies(replies);
                }
                // 在回收复用后防止复用的视图显示异常，将未使用的视图都隐藏
                viewHolder.commentNameOne.setVisibility(View.GONE);
                viewHolder.commentNameTwo.setVisibility(View.GONE);
                viewHolder.commentNameThree.setVisibility(View.GONE);
                viewHolder.commentNameFour.setVisibility(View.GONE);

                // Each case binds as many slots as there are replies, up to four; zero leaves the
                // whole section hidden.
                switch (replyCount) {
                    case 0:
                        break;
                    case 1:
                        viewHolder.commentLayout.setVisibility(View.VISIBLE);
                        viewHolder.dividerLine.setVisibility(View.VISIBLE);
                        bindFirstReply(viewHolder, currentEntity, position);
                        break;
                    case 2:
                        viewHolder.commentLayout.setVisibility(View.VISIBLE);
                        viewHolder.dividerLine.setVisibility(View.VISIBLE);
                        bindFirstReply(viewHolder, currentEntity, position);
                        bindSecondReply(viewHolder, currentEntity, position);
                        break;
                    case 3:
                        viewHolder.commentLayout.setVisibility(View.VISIBLE);
                        viewHolder.dividerLine.setVisibility(View.VISIBLE);
                        bindFirstReply(viewHolder, currentEntity, position);
                        bindSecondReply(viewHolder, currentEntity, position);
                        bindThirdReply(viewHolder, currentEntity, position);
                        break;
                    case 4:
                        viewHolder.commentLayout.setVisibility(View.VISIBLE);
                        viewHolder.dividerLine.setVisibility(View.VISIBLE);
                        bindFirstReply(viewHolder, currentEntity, position);
                        bindSecondReply(viewHolder, currentEntity, position);
                        bindThirdReply(viewHolder, currentEntity, position);
                        bindFourthReply(viewHolder, currentEntity, position);
                        break;
                    default:
                        viewHolder.commentLayout.setVisibility(View.VISIBLE);
                        viewHolder.dividerLine.setVisibility(View.VISIBLE);
                        bindFirstReply(viewHolder, currentEntity, position);
                        bindSecondReply(viewHolder, currentEntity, position);
                        bindThirdReply(viewHolder, currentEntity, position);
                        bindFourthReply(viewHolder, currentEntity, position);
                        break;
                }
                //查看全部
                if (replyUserSize > 4) {
                    // Shown only when the server total exceeds four, so a post whose list holds
                    // five replies but whose reply_num is 4 shows no link.
                    viewHolder.dividerLine2.setVisibility(View.VISIBLE);
                    viewHolder.commentCountText.setVisibility(View.VISIBLE);
                    viewHolder.commentCountText.setText("查看全部(" + entity.getReply_num() + ")");
                    viewHolder.commentCountText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail("" + entity.getId(), position);
                        }
                    });

                }
                // A tap on the row body opens the detail screen with the post id only.
                viewHolder.rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PaiDetailActivity.class);
                        intent.putExtra("id", "" + entity.getId());
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Failures from any step above, such as missing lists or views, end here and the
                // rest of the bind is skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * The last position is always the footer, so only the footer is rebound with the new mode.
     * Like every notify call, it has to run on the main thread.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Holders need no release work beyond the base class; each bind resets their views.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A new options dialog is built on each call. The author flag compares the post author's id
     * with the current uid, and the admin flag comes from the application;
     * PaiItemDialog.setOptions decides which entries appear.
     */
    private void showMoreDialog(final String content, final int id, final int userId, final int position, final String nickname) {
        moreDialog = new PaiItemDialog(context);
        boolean ownAuthor = userId == MyApplication.getInstance().getUid();
        moreDialog.setOptions(ownAuthor, MyApplication.getInstance().getIsAdmin(),
                new PaiItemDialog.ActionListener() {

                    @Override
                    public void onManager() {
                        // The admin page is the fixed admin url with the post id as its id query
                        // parameter, opened in the web view screen.
                        String url = ApiUrls.adminSideUrl + "?id=" + id;
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        moreDialog.dismiss();
                    }

                    @Override
                    public void onCopy() {
                        // Puts the displayed text on the clipboard as plain text, confirms with a
                        // toast and closes the dialog.
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("onItemLongClick", content);
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        moreDialog.dismiss();
                    }

                    @Override
                    public void onBlacklist() {
                        // Users who are not logged in go to login, and authors are blocked from
                        // blacklisting themselves with a toast. Otherwise a confirmation dialog
                        // names the user and explains the effect before anything is sent.
                        if (!MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            moreDialog.dismiss();
                        } else {
                            if (userId == MyApplication.getInstance().getUid()) {
                                Toast.makeText(context, "不能把自己加入黑名单哦", Toast.LENGTH_SHORT).show();
                                moreDialog.dismiss();
                            } else {
                                confirmDialog = new BlacklistDialog(context);
                                confirmDialog.setContent("确定要将 " + nickname + " 加入黑名单？",
                                        "加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在" + ResourceUtil.getString(R.string.pai_name) + "看到对方的动态"
                                );
                                confirmDialog.setButtons("确定", "取消",
                                        new BlacklistDialog.ConfirmListener() {

                                            @Override
                                            public void onConfirm() {
                                                // The request is sent and every post by that user is
                                                // removed at once, without waiting for the server
                                                // result. The ii-- keeps the loop from skipping the
                                                // item that slides into the removed slot. Example:
                                                // authors 5, 5, 7 with userId 5: index 0 goes, ii
                                                // becomes -1 then 0, the next 5 goes the same way,
                                                // and 7 stays.
                                                addToBlacklist(String.valueOf(userId));

                                                // 还需要将当前列表该条帖子移除（视图移除+列表移除）
                                                for (int ii = 0; ii < entities.size(); ii++) {
                                                    if (entities.get(ii).getUser_id() == userId) {
                                                        entities.remove(ii);
                                                        ii--;
                                                    }
                                                }
                                                // Removals may be scattered through the list, so the
                                                // whole list is refreshed rather than single items.
                                                notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        });
                                moreDialog.dismiss();
                                confirmDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onDelete() {
                        // Deletion from this menu goes through deleteEntity by post id, not
                        // through deleteHelper.
                        moreDialog.dismiss();
                        deleteEntity(id);
                    }

                    @Override
                    public void onReport() {
                        // Not logged in leads to login; reporting one's own post is blocked with a
                        // toast; otherwise the report screen gets belong_type 2 and type 1 with
                        // the author and post ids.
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
                                intent.putExtra("type", 1);// 动态（拍圈）
                                intent.putExtra("belong_id", id);
                                moreDialog.dismiss();
                                context.startActivity(intent);
                            }
                        }
                    }

                });
        moreDialog.show();
    }

    /**
     * Sends the like or unlike request for post id through likeSide with type 2. The same call
     * is used in both directions. itemView is disabled while the request runs. stateTag reaches
     * updateLikeState only when ret is 0.
     */
    private void toggleLike(final int position, int id, final LinearLayout itemView, final int stateTag) {
        // onAfter rebinds the row from the entity, which replaces the optimistic icon set during
        // the animation. Example: when ret is not 0 the entity is unchanged, so the rebind
        // restores the icon the user saw before tapping.
        replyApi.likeSide("" + id, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleReply(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                itemView.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                itemView.setEnabled(true);
                // A range of one item starting at position, the same effect as
                // notifyItemChanged(position).
                notifyItemRangeChanged(position, 1);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            // The base onResponse is called first, then ret decides between updating the entity
            // and showing the server's message text.
            public void handleReply(SimpleReplyEntity result) {
                super.onResponse(result);
                if (result.getRet() == 0) {
                    updateLikeState(stateTag,position);
                } else {
                    Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * stateTag is the like state before the tap. A tag of 1 lowers like_num, clears is_liked and
     * drops the current user's first entry from likes. A tag of 0 raises like_num, sets is_liked
     * and puts a new entry with the current uid and avatar at the front. Other tags change
     * nothing. Example: like_num 5 with tag 1 becomes 4.
     */
    public void updateLikeState(int stateTag, int position) {
        final ListEntity entity = entities.get(position);
        int beforeLikeNum = entity.getLike_num();
        if (stateTag == 1) {
            beforeLikeNum = beforeLikeNum - 1;
            entity.setLike_num(beforeLikeNum);
            entity.setIs_liked(0);
            for (int ii = 0; ii < entity.getLikes().size(); ii++) {
                if (entity.getLikes().get(ii).getUser_id() == MyApplication.getInstance().getUid()) {
                    entity.getLikes().remove(ii);
                    // Returning after the first match ends the method, because nothing follows the
                    // loop in this branch.
                    return;
                }
            }
        } else if (stateTag == 0) {
            beforeLikeNum = beforeLikeNum + 1;
            entity.setLike_num(beforeLikeNum);
            entity.setIs_liked(1);

            ListEntity.LikesEntity likesEntity = new ListEntity.LikesEntity();
            likesEntity.setUser_id(MyApplication.getInstance().getUid());
            likesEntity.setAvatar("" + MyApplication.getInstance().getUserDataEntity().getFaceurl());
            // Inserting at index 0 puts the current user's avatar first in the strip on the
            // rebind.
            entity.getLikes().add(0, likesEntity);
        }
    }

    /**
     * Called by the bus on the main thread. getItemPosition() is used as the row index into entities,
     * not as a count.
     */
    public void onEventMainThread(ReplyItemModel event) {
        // Only events whose getPosition() is 2 are handled. The reply is added to the end of the
        // list, so once a post has more than four replies the new one shows in slot four. Example:
        // 4 listed replies with reply_num 4 become 5 and 5, and the view-all link appears.
        if (event.getPosition() == 2) {
            // 填充评论数据
            entities.get(event.getItemPosition()).getReplies().add(event.getReply());
            // 修改已有的评论数字（局部刷新）
            int commentCount = entities.get(event.getItemPosition()).getReply_num() + 1;
            entities.get(event.getItemPosition()).setReply_num(commentCount);
            notifyItemChanged(event.getItemPosition());
        }
    }

    /**
     * Unlike the row-body taps, this also passes the row position to the detail screen.
     */
    private void openDetail(String sideId, int position) {
        Intent intent = new Intent(context, PaiDetailActivity.class);
        intent.putExtra("id", sideId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Uses its own ForumApi with the pai package's SimpleReplyEntity, a different type from the
     * replyApi field. The reply dialog is closed in onAfter once the request ends.
     */
    private void deleteReply(int replyId, final int position, final BasicReplyDialog dialog, final int deletePosition) {
        new ForumApi<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>().deleteSideReply(replyId, new DefaultResultCallback<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>() {
            @Override
            public void onResponse(com.pelmevex.app174478.entity.pai.SimpleReplyEntity response) {
                handleResult(response);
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
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            public void handleResult(com.pelmevex.app174478.entity.pai.SimpleReplyEntity result) {
                super.onResponse(result);
                if (result.getRet() == 0) {
                    // 删除成功后即时更新列表
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    // deletePosition indexes the full replies list, the value computed in
                    // bind*Reply, not the slot number. Example: with 7 replies, slot one maps to
                    // index 3.
                    entities.get(position).getReplies().remove(deletePosition);
                    entities.get(position).setReply_num(entities.get(position).getReply_num() - 1);
                    notifyItemChanged(position);
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reply slot one of a text row. The reply comes from dateEntity, the row entity or its trimmed
     * copy, while the post id for the reply box comes from entities.get(position). A reply without
     * reply_nickname is drawn as a plain reply, otherwise as a reply to another user.
     */
    private void bindFirstReply(TextViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(0);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameOne;
        itemView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // 添加监听事件
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {
                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(), replyEntity.getId(), replyEntity.getUser_id(), entity.getReplies().get(0).getNickname(), 2, vholder.commentNameOne.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //长按复制删除回复
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 4 : 0;
        // Maps slot one back to the full list: with more than four replies it is size - 4,
        // otherwise 0. Example: 7 replies give index 3, the same reply the trimmed copy holds
        // first.
        itemView.setOnLongClickListener(new ReplyLongClickListener(replyEntity, position, replyIndex));
    }

    /**
     * Reply slot two of a text row, built the same way as slot one but reading replies index 1.
     */
    private void bindSecondReply(TextViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(1);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameTwo;
        itemView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // Slot two maps to size - 3 when the list holds more than four replies, otherwise to index
        // 1. Example: 7 replies give index 4.
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 3 : 1;
        itemView.setOnLongClickListener(new ReplyLongClickListener(dateEntity.getReplies().get(1), position, replyIndex));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果未登录，跳转至登录界面
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {
                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(),
                                entity.getReplies().get(1).getId(), entity.getReplies().get(1).getUser_id(), entity.getReplies().get(1).getNickname(), 2, vholder.commentNameTwo.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Reply slot three of a text row, reading replies index 2 of dateEntity.
     */
    private void bindThirdReply(TextViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(2);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameThree;
        itemView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // Slot three maps to size - 2, or to index 2 when there are four or fewer replies.
        // Example: 7 replies give index 5.
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 2 : 2;
        itemView.setOnLongClickListener(new ReplyLongClickListener(dateEntity.getReplies().get(2), position, replyIndex));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyApplication.getInstance().isLogin()) {

                    if (ResourceUtil.checkCanPost(context, 3)) {

                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(), entity.getReplies().get(2).getId(), entity.getReplies().get(2).getUser_id(), entity.getReplies().get(2).getNickname(), 2, vholder.commentNameThree.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Reply slot four of a text row, reading replies index 3 of dateEntity.
     */
    private void bindFourthReply(TextViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(3);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameFour;
        itemView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // Slot four maps to size - 1, the newest reply, or to index 3 when there are four or
        // fewer. Example: 7 replies give index 6.
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 1 : 3;
        itemView.setOnLongClickListener(new ReplyLongClickListener(dateEntity.getReplies().get(3), position, replyIndex));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {
                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(), entity.getReplies().get(3).getId(), entity.getReplies().get(3).getUser_id(), entity.getReplies().get(3).getNickname(), 2, vholder.commentNameFour.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The four video-row overloads repeat the text-row versions because the two holder classes
     * share only RecyclerView.ViewHolder, so each needs its own field access.
     */
    private void bindFirstReply(VideoViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {

        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(0);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameOne;
        itemView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // 添加监听事件
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果未登录，跳转至登录界面
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {
                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(), replyEntity.getId(), replyEntity.getUser_id(), entity.getReplies().get(0).getNickname(), 2, vholder.commentNameOne.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        //长按复制删除回复
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 4 : 0;
        // Slot one's full-list index: size - 4 above four replies, else 0.
        itemView.setOnLongClickListener(new ReplyLongClickListener(replyEntity, position, replyIndex));

    }

    private void bindSecondReply(VideoViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {

        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(1);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameTwo;
        itemView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // Slot two's full-list index: size - 3 above four replies, else 1.
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 3 : 1;
        itemView.setOnLongClickListener(new ReplyLongClickListener(dateEntity.getReplies().get(1), position, replyIndex));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果未登录，跳转至登录界面
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {
                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(),
                                entity.getReplies().get(1).getId(), entity.getReplies().get(1).getUser_id(), entity.getReplies().get(1).getNickname(), 2, vholder.commentNameTwo.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void bindThirdReply(VideoViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(2);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameThree;
        itemView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        // Slot three's full-list index: size - 2 above four replies, else 2.
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 2 : 2;
        itemView.setOnLongClickListener(new ReplyLongClickListener(dateEntity.getReplies().get(2), position, replyIndex));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果未登录，跳转至登录界面
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {

                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(), entity.getReplies().get(2).getId(), entity.getReplies().get(2).getUser_id(), entity.getReplies().get(2).getNickname(), 2, vholder.commentNameThree.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void bindFourthReply(VideoViewHolder vholder, PaiRecommendEntity.DataEntity.ListEntity dateEntity, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = dateEntity.getReplies().get(3);
        final PaiRecommendEntity.DataEntity.ListEntity entity = dateEntity;
        final TextView itemView = vholder.commentNameFour;
        itemView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(context, itemView, replyEntity.getNickname(), replyEntity.getContent(),
                    replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyToText(context, itemView, replyEntity.getNickname(), replyEntity.getReply_nickname(),
                    replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }

        // Slot four's full-list index: size - 1 above four replies, else 3.
        int replyIndex = entities.get(position).getReplies().size() > 4 ? entities.get(position).getReplies().size() - 1 : 3;
        itemView.setOnLongClickListener(new ReplyLongClickListener(dateEntity.getReplies().get(3), position, replyIndex));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkCanPost(context, 3)) {
                        ReplyView replyView = new ReplyView();
                        replyView.showReplyTo(fragmentManager, position, entities.get(position).getId(), entity.getReplies().get(3).getId(), entity.getReplies().get(3).getUser_id(), entity.getReplies().get(3).getNickname(), 2, vholder.commentNameFour.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The spinner shows in onBefore and closes in onAfter. On ret 0 the user is also added to the
     * EMContactManager blacklist before the success toast; any other ret shows the server text.
     * Dialog and toast calls sit in try blocks, so a failure there is printed rather than thrown.
     */
    private void addToBlacklist(final String badmanId) {
        if (blackListApi == null) {
            blackListApi = new SocialApi<>();
        }
        blackListApi.setBadman("0", badmanId, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity response) {
                handleResult(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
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

            public void handleResult(Chat_BadManEntity result) {
                super.onResponse(result);
                try {
                    // 0 说明接口接受后台给的数据，一切正常
                    if (result.getRet() == 0) {
                        // 需要通过环信的接口将该用户添加到黑名单
                        EMContactManager.getInstance().addUserToBlackList(badmanId, false);
                        Toast.makeText(context, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "" + result.getText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes post id through deleteSide. The progress dialog shows in onBefore and closes
     * when the request finishes. On ret 0 every row with that id is removed and the list is
     * refreshed; any other ret shows the server text.
     */
    private void deleteEntity(final int id) {
        deleteApi.deleteSide(id, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleResult(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progressDialog.setMessage("正在删除中...");
                progressDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progressDialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            public void handleResult(SimpleReplyEntity result) {
                super.onResponse(result);
                // The spinner is closed here before the list changes and again in onAfter when the
                // request ends.
                progressDialog.dismiss();
                if (result.getRet() == 0) {
                    for (int ii = 0; ii < entities.size(); ii++) {
                        if (entities.get(ii).getId() == id) {
                            entities.remove(ii);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 加载列表帖子封面图
     */
    private void loadImage(SimpleDraweeView imageView, String imgUrl) {
        // Fresco decodes the image with a 500 by 500 resize hint, and passing the old controller
        // lets a recycled view reuse it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(toImageUri("" + imgUrl)).setResizeOptions(new ResizeOptions(500, 500)).build();
        imageView.setController(Fresco.newDraweeControllerBuilder().setOldController(imageView.getController()).setImageRequest(request).build());
    }

    /**
     * 网址转Uri
     */
    private Uri toImageUri(String imgUrl) {
        // Checked in order: a path starting with /storage/ becomes a file uri built from the
        // package name and the file name; otherwise a url containing .gif gets /format/jpg
        // appended, so x.gif becomes x.gif/format/jpg; anything else is parsed as is. A local gif
        // under /storage/ takes the first branch.
        Uri uri;
        if (imgUrl.startsWith("/storage/")) {
            uri = Uri.parse("file://" + context.getPackageName() + "/"
                    + ImageUtils.getFileName(imgUrl));
        } else if (imgUrl.contains(".gif")) {
            uri = Uri.parse(imgUrl + "/format/jpg");
        } else {
            uri = Uri.parse("" + imgUrl);
        }
        return uri;
    }

    /**
     * Called through the bus registered in the constructor; replaces the setting loaded from
     * AppSettings.
     */
    public void onEvent(TopicFlag event) {
        autoPlay = event.isEnabled();
    }

    /**
     * An inner class rather than static because bindVideo uses the adapter's context and
     * loadImage.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private String placeholderText = "";

        View divider;

        RelativeLayout rootLayout;
        SimpleDraweeView avatarView;
        ImageView vipIcon;
        ImageView arrowIcon;
        TextView nameText;
        UserLevelLayout levelView;
        LinearLayout moreLayout;

        TextView timeText;
        TextView reasonText;
        ExpandableTextView contentView;
        TextView expandText;

        TextView shareText;
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView commentText;
        LinearLayout addressLayout;
        TextView addressText;

        LinearLayout likeAvatarsLayout;
        SimpleDraweeView likeAvatarOne;
        SimpleDraweeView likeAvatarTwo;
        SimpleDraweeView likeAvatarThree;
        SimpleDraweeView likeAvatarFour;
        SimpleDraweeView likeAvatarFive;
        SimpleDraweeView likeAvatarSix;
        SimpleDraweeView likeAvatarSeven;
        SimpleDraweeView likeAvatarEight;
        TextView likeCountText;
        //评论部分
        View dividerLine;
        LinearLayout commentLayout;
        TextView commentNameOne;
        TextView commentNameTwo;
        TextView commentNameThree;
        TextView commentNameFour;
        View dividerLine2;
        TextView commentCountText;
        //视频部分
        SimpleDraweeView coverView;
        ImageView playIcon;
        RelativeLayout videoLayout;

        /**
         * AutoUtils scales the whole item and then the content text and the four reply views
         * separately; every view the bind code uses is looked up once here.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            //设置sdk自动适配
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            divider = itemView.findViewById(R.id.view_divider);
            rootLayout= (RelativeLayout) itemView.findViewById(R.id.rel_root);
            //头像
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            arrowIcon = (ImageView) itemView.findViewById(R.id.imv_below);
            //姓名
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            //等级
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            //更多
            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            //发表时间
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            //原因
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            //内容
            contentView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandText = (TextView) itemView.findViewById(R.id.expandable_text);
            com.zhy.autolayout.utils.AutoUtils.auto(expandText);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            //赞/评论/分享
            likeIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            commentText = (TextView) itemView.findViewById(R.id.tv_pinglun);

            //赞
            likeAvatarsLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            likeAvatarOne = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            likeAvatarTwo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            likeAvatarThree = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            likeAvatarFour = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            likeAvatarFive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            likeAvatarSix = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            likeAvatarSeven = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            likeAvatarEight = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);

            likeCountText = (TextView) itemView.findViewById(R.id.tv_zan_num);
            //评论
            dividerLine = itemView.findViewById(R.id.divier);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);

            com.zhy.autolayout.utils.AutoUtils.auto(commentNameOne);
            com.zhy.autolayout.utils.AutoUtils.auto(commentNameTwo);
            com.zhy.autolayout.utils.AutoUtils.auto(commentNameThree);
            com.zhy.autolayout.utils.AutoUtils.auto(commentNameFour);

            dividerLine2 = itemView.findViewById(R.id.divier2);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglun_num);


            //视频
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            playIcon = (ImageView) itemView.findViewById(R.id.imv_play);


        }

        /**
         * Landscape video takes the long width dimension, anything else, squares included, the
         * small width; height keeps the video's ratio. Example: a long width of 600 and a 1280 by
         * 720 video give 600 * 0.5625 = 337.5, cast down to 337. The layout params cast expects
         * the video frame's parent to be an AutoLinearLayout.
         */
        public void bindVideo(String videoUrl, String coverUrl, int width, int height) {

            AutoLinearLayout.LayoutParams lp = (AutoLinearLayout.LayoutParams) videoLayout.getLayoutParams();
            if (width > height) {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_long_width);
                lp.height = (int) (lp.width * ((float) height / width));
            } else {
                lp.width = (int) ResourceUtil.getDimension(R.dimen.list_video_small_width);
                lp.height = (int) (lp.width * ((float) height / width));
            }
            LogUtil.d("lp width===>" + lp.width + "lp height====>" + lp.height);

            videoLayout.setLayoutParams(lp);

            loadImage(coverView, coverUrl);
            coverView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            // A tap on the cover hands the video url, cover and size to VideoClickListener.
            coverView.setOnClickListener(new VideoClickListener(context, videoUrl, coverUrl, width, height));
        }
    }


    /**
     * Static because it only holds view references; the whole item gets its AutoUtils scaling in
     * onCreateViewHolder.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        SimpleDraweeView avatarView;
        ImageView vipIcon;
        TextView nameText;
        UserLevelLayout levelView;

        TextView timeText;
        TextView reasonText;
        ExpandableTextView contentView;
        TextView expandText;

        LinearLayout moreLayout;
        AutoSudokuLinearLayout photoLayout;

        LinearLayout addressLayout;
        TextView addressText;

        ImageView likeIcon;
        TextView shareText;

        LinearLayout likeLayout;

        TextView commentText;

        LinearLayout likeAvatarsLayout;
        SimpleDraweeView likeAvatarOne;
        SimpleDraweeView likeAvatarTwo;
        SimpleDraweeView likeAvatarThree;
        SimpleDraweeView likeAvatarFour;
        SimpleDraweeView likeAvatarFive;
        SimpleDraweeView likeAvatarSix;
        SimpleDraweeView likeAvatarSeven;
        SimpleDraweeView likeAvatarEight;
        TextView likeCountText;

        View dividerLine;
        LinearLayout commentLayout;
        TextView commentNameOne;
        TextView commentNameTwo;
        TextView commentNameThree;
        TextView commentNameFour;
        View dividerLine2;
        TextView commentCountText;


        /**
         * Looks up every view the text-row bind uses and scales the content text and the four
         * reply views with AutoUtils.
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            //头像
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            //姓名
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            //等级
            levelView = (UserLevelLayout) itemView.findViewById(R.id.level_view);

            //发表时间
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            //原因
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            //内容
            contentView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandText = (TextView) itemView.findViewById(R.id.expandable_text);
            com.zhy.autolayout.utils.AutoUtils.auto(expandText);
            //图片（sudokuLayout）

            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            photoLayout = (AutoSudokuLinearLayout) itemView.findViewById(R.id.ll_photo);

            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);

            //赞/评论/分享
            likeIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            commentText = (TextView) itemView.findViewById(R.id.tv_pinglun);

            //赞
            likeAvatarsLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            likeAvatarOne = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            likeAvatarTwo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            likeAvatarThree = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            likeAvatarFour = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            likeAvatarFive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            likeAvatarSix = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            likeAvatarSeven = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            likeAvatarEight = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_zan_num);
            //评论
            dividerLine = itemView.findViewById(R.id.divier);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);


            com.zhy.autolayout.utils.AutoUtils.auto(commentNameOne);
            com.zhy.autolayout.utils.AutoUtils.auto(commentNameTwo);
            com.zhy.autolayout.utils.AutoUtils.auto(commentNameThree);
            com.zhy.autolayout.utils.AutoUtils.auto(commentNameFour);

            dividerLine2 = itemView.findViewById(R.id.divier2);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglun_num);

        }


    }


    /**
     * Holds the three footer states' views and the background layout that the footer bind toggles
     * according to footerState.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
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


    /**
     * 长按评论/回复：复制或者删除(如果是用户自己本人)
     */
    private class ReplyLongClickListener implements View.OnLongClickListener {
        /**
         * The reply under the long press; its id and user id choose the dialog and request.
         */
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity entity;
        /**
         * Row index into entities, used for the post id in reports and for locating the reply list
         * on delete.
         */
        int position;
        /**
         * Index of this reply in the post's full replies list, the value deleteReply removes.
         */
        int deletePosition;

        public ReplyLongClickListener(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity entity, int position, int deletePosition) {
            this.entity = entity;
            this.position = position;
            this.deletePosition = deletePosition;
        }

        /**
         * Someone else's reply gets copy and report. The user's own reply gets copy, and the
         * report entry is relabelled as delete and calls deleteReply, which closes the dialog when
         * the request ends. Returning true consumes the long press so the slot's reply click does
         * not fire.
         */
        @Override
        public boolean onLongClick(View view) {
            view.setTag(view);
            // 如果不是用户自己回复的，显示复制和举报
            BasicReplyDialog dialog;
            // The author check compares the reply's user id with the current uid; a user who is
            // not logged in falls into this branch unless the ids match.
            if (entity.getUser_id() != MyApplication.getInstance().getUid()) {
                dialog = new BasicReplyDialog(context, entity.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("reply",
                                entity.getContent());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                dialog.setReportClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        if (!MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ReportActivity.class);
                            intent.putExtra("user_id", entity.getUser_id());
                            intent.putExtra("belong_type", "2");
                            intent.putExtra("type", "2");//回复（拍圈）
                            // The post id is read from entities at tap time, using the row index
                            // captured at bind.
                            intent.putExtra("belong_id", entities.get(position).getId());
                            intent.putExtra("extend_id", entity.getId());
                            context.startActivity(intent);

                        }
                    }
                });
                dialog.show();
            } else {
                dialog = new BasicReplyDialog(context, entity.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("reply",
                                entity.getContent());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                // Reuses the report view for the author's delete entry, so the dialog needs no
                // separate delete view.
                dialog.getReportView().setText("删除");
                dialog.getReportView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteReply(entity.getId(), position, dialog, deletePosition);
                    }
                });
                dialog.show();
            }
            return true;
        }
    }
}
