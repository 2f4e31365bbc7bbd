/*
 * Builds a RecyclerView feed with three parts: an optional header row, one row for each item in
 * the entries list, and a footer row at the end. getItemCount, getItemViewType and resolveItemType
 * all use this layout, so an entry's index is its adapter position minus getHeaderCount().
 * onBindViewHolder works in two passes. The first pass fills the header, ad, video or picture
 * content. The second pass runs for every PaiItemViewHolder subtype and draws the author, text,
 * likes and up to four replies, and sets up the tap handlers. Like, delete, blacklist and
 * reply-removal actions go through the API classes, change entries, and notify the affected rows.
 * The headerCount field caches the header offset, and several later callbacks subtract it.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.ForumListActivity;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiLikeListActivity;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.activity.Pai.Pai_NearDynamicActivity;
import com.pelmevex.app174478.activity.Pai.Pai_NewForumSquareActivity;
import com.pelmevex.app174478.activity.Pai.Pai_WeekorMonthHotActivity;
import com.pelmevex.app174478.activity.Pai.Pai_WeekorMonthHotWithChooseActivity;
import com.pelmevex.app174478.activity.Pai.VideoPlayActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.download.DownloadCallback;
import com.pelmevex.app174478.base.download.HttpClient;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.VideoEntity;
import com.pelmevex.app174478.event.ReplyItemModel;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.event.setting.TopicRankEvent;
import com.pelmevex.app174478.fragment.adapter.PaiRecommendAdAdapter;
import com.pelmevex.app174478.util.AdStatisticsUtils;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.FileNameUtils;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PaiDeleteHelper;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.SmileUtils;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.CycleViewPager;
import com.pelmevex.app174478.wedgit.ExpandableTextView;
import com.pelmevex.app174478.wedgit.FullyGridLayoutManager;
import com.pelmevex.app174478.wedgit.FullyLinearLayoutManager;
import com.pelmevex.app174478.wedgit.ReplyView;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.pelmevex.app174478.wedgit.dialog.BasicReplyDialog;
import com.pelmevex.app174478.wedgit.dialog.BlacklistDialog;
import com.pelmevex.app174478.wedgit.dialog.CopyDialog;
import com.pelmevex.app174478.wedgit.dialog.PaiItemDialog;
import com.pelmevex.app174478.wedgit.dialog2.ShareDialog;
import com.pelmevex.app174478.wedgit.listVideo.widget.CircleProgressView;
import com.pelmevex.app174478.wedgit.listVideo.widget.ListTextureVideoView;
import com.easemob.chat.EMContactManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;

/**
 * Row layout: when any header section flag is on, position 0 is the header and entries start at 1;
 * otherwise entries start at 0. The last position is the footer. Example with 10 entries and the
 * header on: 12 rows, header at 0, entries at 1 to 10, footer at 11.
 */
public class PaiRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Static because the static nested HeaderViewHolder reads it, and a static nested class can
     * only reach static members of its outer class. Each new adapter overwrites it with its own
     * context, so every instance uses the context of the adapter built last.
     */
    private static Context appContext;
    /**
     * One share dialog serves all rows; its report and delete actions are set again each time a
     * row's share button is tapped.
     */
    private ShareDialog shareDialog = null;
    private PaiDeleteHelper deleteHelper = null;
    private List<PaiRecommendEntity.DataEntity.ListEntity> entries;
    /**
     * These three are assigned in the HeaderViewHolder constructor. That constructor runs in
     * onCreateViewHolder before the header is bound, so the header branch of onBindViewHolder can
     * call setData on them. A later header holder replaces them.
     */
    private static TopicsAdapter topicsAdapter;
    private static UsersAdapter usersAdapter;
    private static BarsAdapter barsAdapter;
    /**
     * Created in the constructor. It is set on the banner pager again each time the header is
     * bound, and it is given the current static ad list right after.
     */
    private static PaiRecommendAdAdapter topAdPagerAdapter;
    /**
     * Receives empty message 1 when the footer's retry text is tapped, and empty message 2 when
     * the 24-hour users title in the header is tapped.
     */
    private Handler tabHandler;
    /**
     * Receives message 1001, with the banner pager as obj, 5000 ms after the header is bound with
     * more than one ad, and again 5000 ms after each page change.
     */
    private Handler pagerHandler;
    private MainTabActivity tabActivity;
    private Random random;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ForumApi<SimpleReplyEntity> deleteApi;
    private SocialApi<Chat_BadManEntity> blackListApi;
    /**
     * Set through setItemActionListener. While it is null, taps on the post text and on the row
     * body do nothing.
     */
    ItemActionListener itemActionListener;
    private ProgressDialog progressDialog;
    private PaiItemDialog paiMoreDialog;
    private BlacklistDialog blacklistDialog;
    /**
     * Holds the entity whose replies the current bind draws. For a post with four replies or
     * fewer, this is the post itself. For more, it is a new entity with the same id that carries
     * only the last four replies. It is overwritten on every bind of a post row.
     */
    private PaiRecommendEntity.DataEntity.ListEntity recentRepliesEntity;

    /**
     * Read from AppSettings in the constructor and changed later by onEvent(TopicFlag). bindVideo
     * checks it before starting a download automatically.
     */
    private boolean autoPlayEnabled = true;//是否自动播放
    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Passed to the content view on each bind together with the adapter position, so its keys are
     * adapter positions, not entry indexes.
     */
    private SparseBooleanArray expandStates;
    private ForumApi<SimpleReplyEntity> likeApi;

    /**
     * Static so that HeaderViewHolder can build its child adapters on them. The setters replace
     * these references with the caller's own lists, and clearAll empties those lists in place. The
     * ad list is not cleared there.
     */
    private static List<PaiRecommendEntity.DataEntity.TopAdEntity> topAds = new ArrayList<>();
    private static List<PaiRecommendEntity.DataEntity.TopicsEntity> topics = new ArrayList<>();
    private static List<PaiRecommendEntity.DataEntity.UsersEntity> users = new ArrayList<>();
    private static List<PaiRecommendEntity.DataEntity.BarEntity> bars = new ArrayList<>();

    private Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 110:
                    break;
            }
        }
    };


    /**
     * View types returned by getItemViewType. Two and three attachments share TYPE_TWOPIC, and any
     * count of five or more uses TYPE_MULTIPIC.
     */
    private final static int TYPE_HEADER = 1;
    private final static int TYPE_FOOTER = 3;
    private final static int TYPE_WITHOUT_PIC = 5;
    private final static int TYPE_ONEPIC = 6;
    private final static int TYPE_TWOPIC = 7;
    private final static int TYPE_FOURPIC = 8;
    private final static int TYPE_MULTIPIC = 9;

    private final static int TYPE_AD = 10;
    private final static int TYPE_VIDEO = 11;


    /**
     * Holds one of the three STATE_ constants below. onBindViewHolder shows the matching footer
     * view, and setFooterState changes the value and rebinds the last row.
     */
    private int footerState = STATE_LOADING;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_RETRY = 3;

    /**
     * With 0, the first entry row reads "今日热门", shows a down arrow and opens a week/month popup,
     * and the header's bar section reads "新帖广场". Any other value swaps the two labels and removes
     * the popup.
     */
    private int squareMode = 0;
    /**
     * Header offset, either 0 or 1. It is rewritten by getHeaderCount() and at the start of each
     * onBindViewHolder. removeItem, refreshItem, the reply event, the reply binders and the like
     * and reply-delete callbacks read this field directly instead of recomputing it, so they use
     * the value from the latest bind.
     */
    private int headerCount = 0;

    /**
     * The setters below do not notify the adapter. getItemCount and the view types depend on these
     * flags, so a caller has to notify after changing them.
     */
    private boolean topAdsEnabled = false;
    private boolean topicsEnabled = false;
    private boolean usersEnabled = false;
    private boolean barsEnabled = false;

    /**
     * Video views whose download finished with a path. They are added in onDownloaded, removed in
     * onViewRecycled, and handed out live by getPlayingVideos.
     */
    private Set<ListTextureVideoView> playingVideos = new HashSet<>();
    /**
     * When true, a finished download sets the video path but does not start playback. Set from
     * outside through setVideoPaused.
     */
    private boolean videoPaused = false;


    /**
     * The context must be a MainTabActivity, because it is cast below. registerDeleteCallback runs
     * last because it needs deleteHelper to exist already.
     */
    public PaiRecommendAdapter(Context context, RecyclerView recyclerView, List<PaiRecommendEntity.DataEntity.ListEntity> entries, Handler tabHandler,
                               SwipeRefreshLayout refreshLayout, android.support.v4.app.FragmentManager fragmentManager, Handler pagerHandler) {
        inflater = LayoutInflater.from(context);
        appContext = context;
        this.recyclerView = recyclerView;
        expandStates = new SparseBooleanArray();
        this.entries = entries;
        this.tabHandler = tabHandler;
        this.pagerHandler = pagerHandler;
        this.refreshLayout = refreshLayout;
        this.fragmentManager = fragmentManager;
        random = new Random();
        tabActivity = (MainTabActivity) context;
        likeApi = new ForumApi<>();
        // Registering on the bus lets onEvent(TopicFlag) and onEventMainThread(ReplyItemModel)
        // receive posts. Both methods read or change adapter state.
        MyApplication.getBus().register(this);

        topAdPagerAdapter = new PaiRecommendAdAdapter(appContext);

        // One progress dialog serves both addToBlacklist and deletePai. Each sets its own message
        // in onBefore, so the text set here only shows if the dialog is shown before either of
        // them runs.
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加入黑名单...");

        deleteApi = new ForumApi<>();

        autoPlayEnabled = AppSettings.getInstance().isAutoPlay();
        shareDialog = new ShareDialog(appContext);
        deleteHelper = new PaiDeleteHelper(context);
        registerDeleteCallback();
    }


    /**
     * Does not notify. The new mode appears only on rows bound after the change.
     */
    public void setSquareMode(int squareMode) {
        this.squareMode = squareMode;
    }

    public boolean isTopAdsEnabled() {
        return topAdsEnabled;
    }

    public void setTopAdsEnabled(boolean topAdsEnabled) {
        this.topAdsEnabled = topAdsEnabled;
    }

    public boolean isTopicsEnabled() {
        return topicsEnabled;
    }

    public void setTopicsEnabled(boolean topicsEnabled) {
        this.topicsEnabled = topicsEnabled;
    }

    public boolean isUsersEnabled() {
        return usersEnabled;
    }

    public void setUsersEnabled(boolean usersEnabled) {
        this.usersEnabled = usersEnabled;
    }

    public boolean isBarsEnabled() {
        return barsEnabled;
    }

    public void setBarsEnabled(boolean barsEnabled) {
        this.barsEnabled = barsEnabled;
    }

    /**
     * Counts one row for the footer, plus one more when any header section is on. Example: 10
     * entries with no section enabled gives 11 rows. A null or empty entries list with the header
     * on gives 2 rows: header and footer.
     */
    @Override
    public int getItemCount() {
        int headerCount = 1;
        if (isTopAdsEnabled() || isTopicsEnabled() || isUsersEnabled() || isBarsEnabled()) {
            headerCount = 2;
        }

        return entries != null ? entries.size() + headerCount : headerCount;
    }

    /**
     * Only position 0 can be the header, and only when a section flag is set. Every other position
     * is turned into an entry index and resolved by resolveItemType.
     */
    @Override
    public int getItemViewType(int position) {

        int type;
        switch (position) {
            case 0:
                // With no section enabled there is no header, so position 0 is resolved as entry
                // 0, or as the footer when the list is empty.
                if (!isTopAdsEnabled() && !isTopicsEnabled() && !isUsersEnabled() && !isBarsEnabled()) {
                    type = resolveItemType(position - getHeaderCount());
                } else {
                    type = TYPE_HEADER;
                }
                break;
            default:
                type = resolveItemType(position - getHeaderCount());
                break;
        }
        return type;
    }

    /**
     * Takes an entry index, not an adapter position. The checks run in order: footer, then ad,
     * then video, then attachment count. An entry marked as an ad is therefore drawn as an ad even
     * if it also carries a playable video.
     */
    private int resolveItemType(int position) {
        int type;
        // True only for the last row. Example with the header on and 10 entries: position 11 gives
        // index 10, and 10 + 1 + 1 equals the row count 12, so it is the footer. Without the
        // header, position 10 gives 10 + 1 + 0 = 11, which is the row count.
        if (position + 1 + getHeaderCount() == getItemCount()) {

            type = TYPE_FOOTER;
        } else if (entries.get(position).getIs_ad() == 1) {
            type = TYPE_AD;
        } else if (entries.get(position).getVideo() != null &&
                !TextUtils.isEmpty(entries.get(position).getVideo().getUrl()) &&
                entries.get(position).getVideo().getWidth() != 0) {
            // A video row needs a video object, a non-empty URL and a non-zero width. An entry
            // missing any of these falls through to the picture layouts.
            type = TYPE_VIDEO;
        } else {
            // A null attachment list throws inside the try and leaves the count at 0, so the entry
            // is drawn with the no-picture layout.
            int attachCount = 0;
            try {
                attachCount = entries.get(position).getAttaches().size();
            } catch (Exception e) {
            }
            switch (attachCount) {
                case 0:
                    type = TYPE_WITHOUT_PIC;
                    break;
                case 1:
                    type = TYPE_ONEPIC;
                    break;
                case 2:
                    type = TYPE_TWOPIC;
                    break;
                // Three attachments reuse the two-picture layout. The bind code shows that
                // layout's third slot only when the size is exactly 3.
                case 3:
                    type = TYPE_TWOPIC;
                    break;
                case 4:
                    type = TYPE_FOURPIC;
                    break;
                default:
                    type = TYPE_MULTIPIC;
                    break;
            }

        }
        return type;
    }

    /**
     * Returns 1 when any header section is on and 0 otherwise. As a side effect it stores the
     * result in the headerCount field, which other methods read later.
     */
    private int getHeaderCount() {
        headerCount = 0;
        if (isTopAdsEnabled() || isUsersEnabled() || isTopicsEnabled() || isBarsEnabled()) {
            headerCount++;
        }
        return headerCount;
    }

    /**
     * Each view type inflates its own layout. The five post types and the video type all create
     * subclasses of PaiItemViewHolder, so they also get the shared binding pass in
     * onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEADER:
                View v = inflater.inflate(R.layout.item_pairecommendfragment_header, parent, false);
                // The header holder receives the refresh layout so its touch listeners can turn
                // pull-to-refresh off during horizontal drags on the banner and lists.
                viewHolder = new HeaderViewHolder(v, refreshLayout);
                break;
            case TYPE_FOOTER:
                View view1 = inflater.inflate(R.layout.item_footer, parent, false);
                viewHolder = new FooterViewHolder(view1);
                break;
            case TYPE_WITHOUT_PIC:
                View view2nopic = inflater.inflate(R.layout.item_pai_recommend_hot_nopic, parent, false);
                viewHolder = new PaiItemViewHolder(view2nopic);
                break;
            case TYPE_ONEPIC:
                View view2onepic = inflater.inflate(R.layout.item_pai_recommend_hot_onepic, parent, false);
                viewHolder = new OneImageViewHolder(view2onepic);
                break;
            case TYPE_TWOPIC:
                View view2twopic = inflater.inflate(R.layout.item_pai_recommend_hot_2or3pic, parent, false);
                viewHolder = new TwoOrThreeImageViewHolder(view2twopic);
                break;
            case TYPE_FOURPIC:
                View view2fourpic = inflater.inflate(R.layout.item_pai_recommend_hot_fourpic, parent, false);
                viewHolder = new FourImageViewHolder(view2fourpic);
                break;
            case TYPE_MULTIPIC:
                View view2multipic = inflater.inflate(R.layout.item_pai_recommend_hot_5or9pic, parent, false);
                viewHolder = new FiveOrNineImageViewHolder(view2multipic);
                break;
            case TYPE_AD:
                View adView = inflater.inflate(R.layout.item_pai_recommend_ad, parent, false);
                viewHolder = new AdViewHolder(adView);
                break;
            case TYPE_VIDEO:
                View videoView = inflater.inflate(R.layout.item_pai_recommend_video, parent, false);
                viewHolder = new VideoViewHolder(videoView);
                break;
            default:
                View normalV = inflater.inflate(R.layout.item_footer, parent, false);
                viewHolder = new FooterViewHolder(normalV);
                break;
        }
        return viewHolder;
    }

    /**
     * The first if-chain fills type-specific content. The second block runs for any
     * PaiItemViewHolder, including the video and picture holders, and binds the shared post parts.
     * The ad and header holders are not PaiItemViewHolder subtypes, so they skip the second block.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception during binding is caught and printed. The rest of that row keeps whatever
        // the recycled view showed before.
        try {

            // Refreshes the cached offset before any listener created in this bind reads it.
            headerCount = 0;
            if (isTopAdsEnabled() || isUsersEnabled() || isTopicsEnabled() || isBarsEnabled()) {
                headerCount++;
            }

            if (holder instanceof HeaderViewHolder) {

                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // The header is never returned to the recycle pool, so its pager, indicator and
                // child lists keep their state while scrolling.
                headerHolder.setIsRecyclable(false);
                //广告
                if (isTopAdsEnabled()) {
                    ((HeaderViewHolder) holder).adLayout.setVisibility(View.VISIBLE);
                    // Clears any pending 1001 message, so binding again does not leave two timers
                    // queued.
                    if (pagerHandler.hasMessages(1001)) {
                        pagerHandler.removeMessages(1001);
                    }
                    // Pager type 1 is used for more than one ad and type 0 for a single ad. The
                    // indicator is attached only in the multi-ad case below.
                    if (topAds.size() > 1) {
                        headerHolder.bannerPager.setPagerType(1);
                    } else {
                        headerHolder.bannerPager.setPagerType(0);
                    }
                    headerHolder.bannerPager.setAdapter(topAdPagerAdapter);
                    topAdPagerAdapter.setAds(topAds);
                    // With several ads, the indicator follows the pager, and the pager is sent to
                    // pagerHandler as message 1001 after 5000 ms.
                    if (topAds.size() > 1) {
                        headerHolder.bannerIndicator.setCycleViewPager(headerHolder.bannerPager);
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = headerHolder.bannerPager;
                        pagerHandler.sendMessageDelayed(message, 5000);
                    } else {
                        headerHolder.bannerIndicator.setVisibility(View.GONE);
                        // With a single ad, the indicator is hidden and an empty listener is set
                        // through setOnPageChangeListener.
                        headerHolder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }

                    // Each page selection cancels the pending 1001 message and posts a new one, so
                    // the 5000 ms delay restarts from the latest page change. A listener is added
                    // through addOnPageChangeListener on each bind of the header.
                    headerHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (pagerHandler.hasMessages(1001)) {
                                pagerHandler.removeMessages(1001);
                            }
                            Message message = new Message();
                            message.what = 1001;
                            message.obj = headerHolder.bannerPager;
                            pagerHandler.sendMessageDelayed(message, 5000);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });


                } else {
                    ((HeaderViewHolder) holder).adLayout.setVisibility(View.GONE);
                }
                //推荐话题
                if (isTopicsEnabled()) {
                    headerHolder.topicLayout.setVisibility(View.VISIBLE);
                    // Tapping the rank title posts a TopicRankEvent on the bus. No activity is
                    // started here.
                    headerHolder.topicRankLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.getBus().post(new TopicRankEvent());
                        }
                    });
                    topicsAdapter.setData(topics);
                } else {
                    headerHolder.topicLayout.setVisibility(View.GONE);
                }

                //24小时用户
                if (isUsersEnabled()) {
                    headerHolder.hot24hLayout.setVisibility(View.VISIBLE);
                    // Tapping the 24-hour title sends empty message 2 to tabHandler. No activity
                    // is started here.
                    headerHolder.topic24hLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabHandler.sendEmptyMessage(2);
                        }
                    });
                    usersAdapter.setData(users);
                } else {
                    headerHolder.hot24hLayout.setVisibility(View.GONE);
                }

                //吧列表
                if (isBarsEnabled()) {
                    headerHolder.barLayout.setVisibility(View.VISIBLE);
                    // The bar section links to the listing that the first entry row does not show.
                    // With squareMode 0 the row title reads "今日热门", and this section reads "新帖广场"
                    // and opens the new-forum square. Otherwise this section opens the hot list
                    // with a chooser.
                    if (squareMode == 0) {
                        headerHolder.barNameText.setText("新帖广场");
                        headerHolder.barText.setText("更多");
                        headerHolder.barMoreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(appContext, Pai_NewForumSquareActivity.class);
                                appContext.startActivity(intent);
                            }
                        });
                    } else {
                        headerHolder.barNameText.setText("今日热门");
                        headerHolder.barText.setText("更多");
                        headerHolder.barMoreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(appContext, Pai_WeekorMonthHotWithChooseActivity.class);
                                appContext.startActivity(intent);
                            }
                        });
                    }

                    // The child adapters were built by the HeaderViewHolder constructor on the
                    // static lists. setData gives them the current list, which may have been
                    // replaced by a setter since.
                    barsAdapter.setData(bars);
                } else {
                    headerHolder.barLayout.setVisibility(View.GONE);
                }

            } else if (holder instanceof AdViewHolder) {

                final AdViewHolder adHolder = (AdViewHolder) holder;
                // Ad rows are not PaiItemViewHolder subtypes, so this branch draws its own avatar,
                // name, level, time, reason and content fields.
                final PaiRecommendEntity.DataEntity.ListEntity entry = entries.get(position - getHeaderCount());
                adHolder.avatarView.setImageURI(Uri.parse(entry.getAvatar() + ""));
                if (entry.getVip() == 1) {
                    adHolder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    adHolder.vipIcon.setVisibility(View.GONE);
                }
                adHolder.nameText.setText(entry.getNickname() + "");
                adHolder.levelLayout.setLevel(entry.getLv(), entry.getLv_name(), entry.getGender());
                adHolder.timeText.setText(entry.getCreated_at() + "");
                // The reason line is shown only when the reason is not empty, and it is hidden
                // again for a recycled row.
                if (StringUtils.isEmpty(entry.getReason())) {
                    adHolder.reasonText.setVisibility(View.GONE);
                } else {
                    adHolder.reasonText.setVisibility(View.VISIBLE);
                    adHolder.reasonText.setText(entry.getReason() + "");
                }
                adHolder.contentText.setText(SmileUtils.getSmiledText(appContext, entry.getContent()));

                // The badge is shown only when show_ad is 1.
                if (entry.getShow_ad() == 1) {
                    adHolder.adBadge.setVisibility(View.VISIBLE);
                } else {
                    adHolder.adBadge.setVisibility(View.GONE);
                }

                try {
                    int item_position = position - getHeaderCount();
                    LogUtil.debug("item_position", "==>item_position=" + item_position + "==>getSize==" + getHeaderCount()
                            + "==>position==" + position);
                    // The first entry row, index 0, shows the hot and nearby strip instead of the
                    // divider, and all other rows show the divider. The post rows below follow the
                    // same rule.
                    if (item_position == 0) {
                        adHolder.topHotLayout.setVisibility(View.VISIBLE);
                        adHolder.dividerView.setVisibility(View.GONE);
                        adHolder.hotNearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击查看附近
                                Intent intent = new Intent(appContext, Pai_NearDynamicActivity.class);
                                appContext.startActivity(intent);
                            }
                        });
                    } else {
                        adHolder.topHotLayout.setVisibility(View.GONE);
                        adHolder.dividerView.setVisibility(View.VISIBLE);
                    }

                    // Same label rule as the post rows. In mode 0 the label opens the week/month
                    // popup. Other modes clear the drawable and the listener, so a recycled view
                    // does not keep them.
                    if (squareMode == 0) {
                        adHolder.hotNameText.setText("今日热门");
                        Drawable drawable = ContextCompat.getDrawable(appContext, R.mipmap.icon_arrow_below);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        adHolder.hotNameText.setCompoundDrawables(null, null, drawable, null);
                        adHolder.hotNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHotTabPopup(adHolder.hotNameText);
                            }
                        });
                    } else {
                        adHolder.hotNameText.setText("新帖广场");
                        adHolder.hotNameText.setCompoundDrawables(null, null, null, null);
                        adHolder.hotNameText.setOnClickListener(null);
                    }


                    // Only the first attachment's URL is used for the banner image. Its click
                    // target is set up in the same block.
                    if (entry.getAttaches() != null && entry.getAttaches().get(0).getUrl() != null) {
                        GenericDraweeHierarchy hierarchy = adHolder.adImage.getHierarchy();
                        if (random == null) {
                            random = new Random();
                        }
                        // nextInt(7) picks an index from 0 to 6, so AppConstants.tagDrawables must
                        // hold at least seven drawables. The same randomly picked drawable serves
                        // as both the placeholder and the failure image.
                        Drawable normalDrawable = AppConstants.tagDrawables[random.nextInt(7)];
                        hierarchy.setPlaceholderImage(normalDrawable);
                        hierarchy.setFailureImage(normalDrawable);
                        // ResizeOptions asks Fresco to decode toward 750 by 300. setOldController
                        // lets the recycled view's existing controller be reused.
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parseImageUri("" + entry.getAttaches().get(0).getUrl()))
                                .setResizeOptions(new ResizeOptions(750, 300))
                                .build();
                        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                .setOldController(adHolder.adImage.getController())
                                .setImageRequest(request)
                                .build();
                        adHolder.adImage.setController(controller);

                        adHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = null;
                                // to_type picks the target: 1 opens a post by tid, 2 a tag page, 3
                                // a web view for to_url, 4 a forum list by fid, 5 a detail page by
                                // id, and 6 calls ResourceUtil.openUrl with to_url. Any other
                                // value does nothing.
                                switch (entry.getTo_type()) {
                                    case 1:
                                        //帖子
                                        intent = new Intent(appContext, PostActivity.class);
                                        intent.putExtra("tid", "" + entry.getTo_id());
                                        break;
                                    case 2:
                                        //话题
                                        intent = new Intent(appContext, PaiTagActivity.class);
                                        intent.putExtra("tag_id", "" + entry.getTo_id());
                                        break;
                                    case 3:
                                        //外部链接
                                        intent = new Intent(appContext, WebviewActivity.class);
                                        intent.putExtra("url", "" + entry.getTo_url());
                                        break;
                                    case 4:
                                        //板块
                                        intent = new Intent(appContext, ForumListActivity.class);
                                        intent.putExtra("fid", "" + entry.getTo_id());
                                        break;
                                    case 5:
                                        //派详情
                                        intent = new Intent(appContext, PaiDetailActivity.class);
                                        intent.putExtra("id", "" + entry.getTo_id());
                                        break;
                                    case 6:
                                        //跳转到某一个功能界面（url）
                                        ResourceUtil.openUrl(appContext, "" + entry.getTo_url());
                                        break;
                                }
                                // Only types 1 to 5 build an intent, so only those report
                                // statistics. Type 6 opens its URL without a report. The adapter
                                // position is reported, not the entry index.
                                if (intent != null) {
                                    AdStatisticsUtils.reportStatistics(entry.getId(), 2, position, 21);
                                    appContext.startActivity(intent);
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (holder instanceof VideoViewHolder) {

                // Video rows load the cover, then start playback or offer it through bindVideo.
                // The shared post pass follows because VideoViewHolder extends PaiItemViewHolder.
                VideoEntity videoEntity = entries.get(position - getHeaderCount()).getVideo();
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The cover comes from the first attachment's URL through loadImageUrl, which sets
                // no placeholder and no click.
                loadImageUrl(videoViewHolder.coverImage, entries.get(position - getHeaderCount()).getAttaches().get(0).getUrl());
                videoViewHolder.bindVideo(videoEntity.getUrl());
            } else if (holder instanceof OneImageViewHolder) {

                final OneImageViewHolder oneHolder = (OneImageViewHolder) holder;
                final PaiRecommendEntity.DataEntity.ListEntity entry = entries.get(position - getHeaderCount());
                // One-picture rows size the image view from the attachment's width and height
                // before loading it.
                final AttachesEntity attach = entry.getAttaches().get(0);
                // When either dimension is 0, a 1:1 aspect ratio is used instead of fixed pixel
                // sizes.
                if (attach.getWidth() == 0 || attach.getHeight() == 0) {
                    oneHolder.imageView.setAspectRatio(1.0f);
                } else {
                    // The code reads getScaledSize's result as a "width#height" string. For
                    // example, "360#240" becomes layout params of 360 by 240 pixels, replacing any
                    // params left from an earlier bind.
                    String size = ImageUtils.getScaledSize(attach.getWidth(), attach.getHeight());
                    int width = Integer.parseInt(size.split("#")[0]);
                    int height = Integer.parseInt(size.split("#")[1]);
                    oneHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                }
                loadAttachmentImage(oneHolder.imageView, oneHolder.gifIcon, entry.getAttaches(), 0, appContext);

            } else if (holder instanceof TwoOrThreeImageViewHolder) {

                TwoOrThreeImageViewHolder twoHolder = (TwoOrThreeImageViewHolder) holder;
                PaiRecommendEntity.DataEntity.ListEntity entry = entries.get(position - getHeaderCount());

                loadAttachmentImage(twoHolder.imageOne, twoHolder.gifOne, entry.getAttaches(), 0, appContext);
                loadAttachmentImage(twoHolder.imageTwo, twoHolder.gifTwo, entry.getAttaches(), 1, appContext);

                // With two attachments the third slot is INVISIBLE rather than GONE, so it keeps
                // its space in the row.
                if (entry.getAttaches().size() == 3) {
                    twoHolder.rowThreeLayout.setVisibility(View.VISIBLE);
                    loadAttachmentImage(twoHolder.imageThree, twoHolder.gifThree, entry.getAttaches(), 2, appContext);
                } else {
                    twoHolder.rowThreeLayout.setVisibility(View.INVISIBLE);
                }


            } else if (holder instanceof FourImageViewHolder) {

                FourImageViewHolder fourHolder = (FourImageViewHolder) holder;

                PaiRecommendEntity.DataEntity.ListEntity entry = entries.get(position - getHeaderCount());
                loadAttachmentImage(fourHolder.imageOne, fourHolder.gifOne, entry.getAttaches(), 0, appContext);
                loadAttachmentImage(fourHolder.imageTwo, fourHolder.gifTwo, entry.getAttaches(), 1, appContext);
                loadAttachmentImage(fourHolder.imageThree, fourHolder.gifThree, entry.getAttaches(), 2, appContext);
                loadAttachmentImage(fourHolder.imageFour, fourHolder.gifFour, entry.getAttaches(), 3, appContext);

            } else if (holder instanceof FiveOrNineImageViewHolder) {

                FiveOrNineImageViewHolder fiveNineHolder = (FiveOrNineImageViewHolder) holder;
                PaiRecommendEntity.DataEntity.ListEntity entry = entries.get(position - getHeaderCount());
                // Slots one to five are always loaded, and slots six to nine depend on the size.
                // Example with 7 attachments: the third row and slot seven are shown, while slots
                // eight and nine stay INVISIBLE.
                int size = entry.getAttaches().size();

                loadAttachmentImage(fiveNineHolder.imageOne, fiveNineHolder.gifOne, entry.getAttaches(), 0, appContext);
                loadAttachmentImage(fiveNineHolder.imageTwo, fiveNineHolder.gifTwo, entry.getAttaches(), 1, appContext);
                loadAttachmentImage(fiveNineHolder.imageThree, fiveNineHolder.gifThree, entry.getAttaches(), 2, appContext);
                loadAttachmentImage(fiveNineHolder.imageFour, fiveNineHolder.gifFour, entry.getAttaches(), 3, appContext);
                loadAttachmentImage(fiveNineHolder.imageFive, fiveNineHolder.gifFive, entry.getAttaches(), 4, appContext);

                // Slot six is INVISIBLE when there is no sixth picture, so the second row keeps
                // its width.
                if (size >= 6) {
                    fiveNineHolder.rowSixLayout.setVisibility(View.VISIBLE);
                    loadAttachmentImage(fiveNineHolder.imageSix, fiveNineHolder.gifSix, entry.getAttaches(), 5, appContext);
                } else {
                    fiveNineHolder.rowSixLayout.setVisibility(View.INVISIBLE);
                }

                // With 5 or 6 pictures the whole third row is GONE, so the grid takes two rows.
                if (size >= 7) {
                    fiveNineHolder.threeRowLayout.setVisibility(View.VISIBLE);
                    fiveNineHolder.rowSevenLayout.setVisibility(View.VISIBLE);
                    loadAttachmentImage(fiveNineHolder.imageSeven, fiveNineHolder.gifSeven, entry.getAttaches(), 6, appContext);
                } else {
                    fiveNineHolder.threeRowLayout.setVisibility(View.GONE);
                    fiveNineHolder.rowSevenLayout.setVisibility(View.GONE);
                }
                // Each branch sets visibility in both directions because a recycled holder keeps
                // what the previous entry showed.
                if (size >= 8) {
                    fiveNineHolder.threeRowLayout.setVisibility(View.VISIBLE);
                    fiveNineHolder.rowEightLayout.setVisibility(View.VISIBLE);
                    loadAttachmentImage(fiveNineHolder.imageEight, fiveNineHolder.gifEight, entry.getAttaches(), 7, appContext);
                } else {
                    fiveNineHolder.rowEightLayout.setVisibility(View.INVISIBLE);
                }
                if (size >= 9) {
                    fiveNineHolder.threeRowLayout.setVisibility(View.VISIBLE);
                    fiveNineHolder.rowNineLayout.setVisibility(View.VISIBLE);
                    loadAttachmentImage(fiveNineHolder.imageNine, fiveNineHolder.gifNine, entry.getAttaches(), 8, appContext);
                } else {
                    fiveNineHolder.rowNineLayout.setVisibility(View.INVISIBLE);
                }
            }


            //处理单个帖子item
            if (holder instanceof PaiItemViewHolder) {

                // Shared pass for every post layout. It runs after the type-specific branch above.
                final PaiItemViewHolder itemHolder = (PaiItemViewHolder) holder;
                final PaiRecommendEntity.DataEntity.ListEntity entry = entries.get(position - getHeaderCount());
                // pos is the entry index, and position stays the adapter position. The listeners
                // below use both, so check which one a callee expects before changing it.
                final int pos = position - getHeaderCount();

                // Same rule as the ad branch: only the first entry shows the hot and nearby strip.
                if (pos == 0) {
                    itemHolder.topHotLayout.setVisibility(View.VISIBLE);
                    itemHolder.dividerView.setVisibility(View.GONE);
                    itemHolder.hotNearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击查看附近
                            Intent intent = new Intent(appContext, Pai_NearDynamicActivity.class);
                            appContext.startActivity(intent);
                        }
                    });
                } else {
                    itemHolder.topHotLayout.setVisibility(View.GONE);
                    itemHolder.dividerView.setVisibility(View.VISIBLE);
                }

                // In mode 0 the label gets a right-hand arrow sized to the drawable's minimum
                // width and height, and opens the week/month popup. Other modes clear the drawable
                // and the listener, so a recycled view keeps neither.
                if (squareMode == 0) {
                    itemHolder.hotNameText.setText("今日热门");
                    Drawable drawable = ContextCompat.getDrawable(appContext, R.mipmap.icon_arrow_below);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    itemHolder.hotNameText.setCompoundDrawables(null, null, drawable, null);
                    itemHolder.hotNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHotTabPopup(itemHolder.hotNameText);
                        }
                    });
                } else {
                    itemHolder.hotNameText.setText("新帖广场");
                    itemHolder.hotNameText.setCompoundDrawables(null, null, null, null);
                    itemHolder.hotNameText.setOnClickListener(null);
                }

                if (entry.getVip() == 1) {
                    itemHolder.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.vipIcon.setVisibility(View.GONE);
                }
                // Appending "" turns a null avatar into the text "null", so Uri.parse gets a
                // string rather than null.
                itemHolder.avatarView.setImageURI(Uri.parse(entry.getAvatar() + ""));
                itemHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入个人主页
                        Intent intent = new Intent(appContext, PersonHomeActivity.class);
                        intent.putExtra("uid", entry.getUser_id() + "");
                        appContext.startActivity(intent);
                    }
                });
                itemHolder.belowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(appContext, "点击下拉展示啦", Toast.LENGTH_SHORT).show();
                    }
                });
                itemHolder.nameText.setText("" + entry.getNickname());
                try {
                    entry.getGender();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Empty content hides the expandable view. Otherwise ContentSpanUtil builds the
                // text together with the entry's tags.
                if (StringUtils.isEmpty(entry.getContent())) {
                    itemHolder.contentView.setVisibility(View.GONE);
                } else {
                    itemHolder.contentView.setVisibility(View.VISIBLE);
                    itemHolder.contentView.setText(ContentSpanUtil.getSpannedContent(appContext, true,
                            itemHolder.expandableText, "" + entry.getContent(), entry.getTags()), expandStates, position);
                }
                itemHolder.levelLayout.setLevel(entry.getLv(), entry.getLv_name(), entry.getGender());

                // The action sheet receives the displayed text rather than the raw content, plus
                // the adapter position.
                itemHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemActionDialog(itemHolder.contentView.getText().toString(), entry.getId(), entry.getUser_id(), position, entry.getNickname());
                    }
                });

                // Only the values 1 and 0 change the icon. Any other value leaves whatever the
                // recycled view showed.
                if (entry.getIs_liked() == 1) {
                    itemHolder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(appContext, R.mipmap.icon_like_small_pressed)
                            , ContextCompat.getColor(appContext, R.color.color_pai_zan_tint)));
                } else if (entry.getIs_liked() == 0) {
                    itemHolder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                }

                //处理显示
                itemHolder.timeText.setText("" + entry.getCreated_at());
                if (StringUtils.isEmpty(entry.getReason())) {
                    itemHolder.reasonText.setVisibility(View.GONE);
                } else {
                    itemHolder.reasonText.setVisibility(View.VISIBLE);
                    itemHolder.reasonText.setText("" + entry.getReason());
                }

                // A long press tags the text view and opens a copy dialog. Returning true means no
                // click is also delivered when the finger lifts.
                itemHolder.expandableText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag("yc");
                        new CopyDialog(appContext, itemHolder.contentView.getText().toString()).show();
                        return true;
                    }
                });

                // Tapping the text passes the adapter position to the listener, while tapping the
                // row body below passes the entry index.
                itemHolder.expandableText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            itemActionListener.onItemClick(entry.getId() + "", position);
                        }
                    }
                });

                // The address link opens the nearby screen with this post's id and address. It is
                // hidden when the address is empty.
                if (StringUtils.isEmpty(entry.getAddress())) {
                    itemHolder.addressLayout.setVisibility(View.GONE);
                } else {
                    itemHolder.addressLayout.setVisibility(View.VISIBLE);
                    itemHolder.addressText.setText(entry.getAddress() + "");
                    itemHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到附近的某个位置
                            Intent intent = new Intent(appContext, Pai_NearDynamicActivity.class);
                            intent.putExtra("side_id", entry.getId());
                            intent.putExtra("address", entry.getAddress() + "");
                            appContext.startActivity(intent);
                        }
                    });
                }


                //分享操作
                itemHolder.shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // One share dialog serves all rows. Each text argument is joined with "",
                        // so a null value becomes "null". The trailing 1 is passed through
                        // unchanged.
                        String id = entry.getId() + "";
                        String title = "来自" + entry.getNickname() + "的" + appContext.getString(R.string.pai_name);
                        String message = entry.getContent() + "";
                        String url = entry.getShare_url() + "";
                        String imageUrl = entry.getShare_img() + "";
                        shareDialog.showDialog(id, title, url, message, imageUrl, 1);
                        shareDialog.setReportVisibility(View.VISIBLE);
                        // Delete is offered only to a logged-in user whose uid equals the post
                        // author's.
                        if (MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == entry.getUser_id()) {
                            shareDialog.setDeleteVisibility(View.VISIBLE);
                        } else {
                            shareDialog.setDeleteVisibility(View.GONE);
                        }

                //分享对话框举报操作
                shareDialog.getReportLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Report first closes the share dialog. A logged-out user goes to the
                        // login screen. Otherwise ReportActivity receives the author, the post id,
                        // and belong_type 2 and type 1 as ints.
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(appContext, ReportActivity.class);
                            intent.putExtra("user_id", entry.getUser_id());
                            intent.putExtra("belong_type", 2);
                            intent.putExtra("type", 1);
                            intent.putExtra("belong_id", entry.getId());
                            appContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            appContext.startActivity(intent);
                        }
                    }
                });


                //分享对话框删除操作
                shareDialog.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                        // Passes the adapter position. The helper's callback in
                        // registerDeleteCallback subtracts the header offset to find the entry.
                        deleteHelper.requestDelete(entry.getId(), position);
                    }
                });
                    }
                });


                // Re-enabled on each bind because requestLikeToggle disables this layout while its
                // request is in flight.
                itemHolder.zanOperationLayout.setEnabled(true);
                itemHolder.zanOperationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            // Blocks further taps until the animation ends. The listener below
                            // makes the view clickable again.
                            itemHolder.zanOperationLayout.setClickable(false);
                            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(appContext, R.animator.btn_like_click);
                            animator.setTarget(itemHolder.zanIcon);
                            animator.start();
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The icon flips before the server answers: a liked post shows
                                    // the plain icon, and an unliked post shows the tinted one. If
                                    // the server refuses, the rebind in onAfter redraws the icon
                                    // from the unchanged is_liked value.
                                    if (entry.getIs_liked() == 1) {
                                        itemHolder.zanIcon.setImageResource(R.mipmap.icon_pai_zan);
                                    } else if (entry.getIs_liked() == 0) {
                                        itemHolder.zanIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat
                                                        .getDrawable(appContext, R.mipmap.icon_like_small_pressed)
                                                , ContextCompat.getColor(appContext, R.color.color_pai_zan_tint)));
                                    }
                                    itemHolder.zanOperationLayout.setClickable(true);
                                    // Passes the entry index. requestLikeToggle adds headerCount
                                    // back when it rebinds the row.
                                    requestLikeToggle(entry.getId() + "", pos, itemHolder.zanOperationLayout);
                                }
                            });
                        } else {
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            appContext.startActivity(intent);
                        }
                    }
                });


                itemHolder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.getInstance().isLogin()) {
                            //检测是否有权限操作
                            if (ResourceUtil.checkAccess(appContext, 3)) {
                                // Opens the reply dialog for the post itself, after
                                // checkAccess(appContext, 3) allows it. The trailing 3 passed here
                                // is the same value onEventMainThread checks before adding a
                                // reply.
                                new ReplyView().showReplyDialog(fragmentManager, position, entry.getId(), 3, itemHolder.commentText.getWindowToken());
                            }
                        } else {
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            appContext.startActivity(intent);
                        }
                    }
                });

                //处理点赞头像显示和评论显示
                int like_count = 0;
                // A null likes list throws and leaves like_count at 0, which hides the like strip.
                try {
                    like_count = entry.getLikes().size();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                itemHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入点赞列表
                        Intent intent = new Intent(appContext, PaiLikeListActivity.class);
                        intent.putExtra("side_id", entry.getId() + "");
                        appContext.startActivity(intent);
                    }
                });

                // All eight heads are hidden first, so a recycled row does not keep heads from the
                // previous post.
                itemHolder.zanLayout.setVisibility(View.GONE);
                itemHolder.likeHeadOne.setVisibility(View.GONE);
                itemHolder.likeHeadTwo.setVisibility(View.GONE);
                itemHolder.likeHeadThree.setVisibility(View.GONE);
                itemHolder.likeHeadFour.setVisibility(View.GONE);
                itemHolder.likeHeadFive.setVisibility(View.GONE);
                itemHolder.likeHeadSix.setVisibility(View.GONE);
                itemHolder.likeHeadSeven.setVisibility(View.GONE);
                itemHolder.likeHeadEight.setVisibility(View.GONE);
                // The number shown is like_num from the entry, which can exceed the eight heads
                // drawn.
                itemHolder.zanNumText.setText(entry.getLike_num() + "赞");
                // Shows the first like_count heads in list order. Example: 3 likes shows heads one
                // to three with the first three avatars, and heads four to eight stay hidden.
                switch (like_count) {
                    case 0:
                        itemHolder.zanLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        break;
                    case 2:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        break;
                    case 3:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadThree.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        itemHolder.likeHeadThree.setImageURI(Uri.parse(entry.getLikes().get(2).getAvatar() + ""));
                        break;
                    case 4:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadThree.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFour.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        itemHolder.likeHeadThree.setImageURI(Uri.parse(entry.getLikes().get(2).getAvatar() + ""));
                        itemHolder.likeHeadFour.setImageURI(Uri.parse(entry.getLikes().get(3).getAvatar() + ""));
                        break;
                    case 5:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadThree.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFour.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFive.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        itemHolder.likeHeadThree.setImageURI(Uri.parse(entry.getLikes().get(2).getAvatar() + ""));
                        itemHolder.likeHeadFour.setImageURI(Uri.parse(entry.getLikes().get(3).getAvatar() + ""));
                        itemHolder.likeHeadFive.setImageURI(Uri.parse(entry.getLikes().get(4).getAvatar() + ""));
                        break;
                    case 6:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadThree.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFour.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFive.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadSix.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        itemHolder.likeHeadThree.setImageURI(Uri.parse(entry.getLikes().get(2).getAvatar() + ""));
                        itemHolder.likeHeadFour.setImageURI(Uri.parse(entry.getLikes().get(3).getAvatar() + ""));
                        itemHolder.likeHeadFive.setImageURI(Uri.parse(entry.getLikes().get(4).getAvatar() + ""));
                        itemHolder.likeHeadSix.setImageURI(Uri.parse(entry.getLikes().get(5).getAvatar() + ""));
                        break;
                    case 7:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadThree.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFour.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFive.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadSix.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadSeven.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        itemHolder.likeHeadThree.setImageURI(Uri.parse(entry.getLikes().get(2).getAvatar() + ""));
                        itemHolder.likeHeadFour.setImageURI(Uri.parse(entry.getLikes().get(3).getAvatar() + ""));
                        itemHolder.likeHeadFive.setImageURI(Uri.parse(entry.getLikes().get(4).getAvatar() + ""));
                        itemHolder.likeHeadSix.setImageURI(Uri.parse(entry.getLikes().get(5).getAvatar() + ""));
                        itemHolder.likeHeadSeven.setImageURI(Uri.parse(entry.getLikes().get(6).getAvatar() + ""));
                        break;
                    // Eight or more likes show only the first eight avatars.
                    default:
                        itemHolder.zanLayout.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadTwo.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadThree.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFour.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadFive.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadSix.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadSeven.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadEight.setVisibility(View.VISIBLE);
                        itemHolder.likeHeadOne.setImageURI(Uri.parse(entry.getLikes().get(0).getAvatar() + ""));
                        itemHolder.likeHeadTwo.setImageURI(Uri.parse(entry.getLikes().get(1).getAvatar() + ""));
                        itemHolder.likeHeadThree.setImageURI(Uri.parse(entry.getLikes().get(2).getAvatar() + ""));
                        itemHolder.likeHeadFour.setImageURI(Uri.parse(entry.getLikes().get(3).getAvatar() + ""));
                        itemHolder.likeHeadFive.setImageURI(Uri.parse(entry.getLikes().get(4).getAvatar() + ""));
                        itemHolder.likeHeadSix.setImageURI(Uri.parse(entry.getLikes().get(5).getAvatar() + ""));
                        itemHolder.likeHeadSeven.setImageURI(Uri.parse(entry.getLikes().get(6).getAvatar() + ""));
                        itemHolder.likeHeadEight.setImageURI(Uri.parse(entry.getLikes().get(7).getAvatar() + ""));
                        break;
                }

                //处理评论项
                int commentNum = 0;
                // reply_num drives the "see all" link below. It is read separately from how many
                // replies the list holds.
                try {
                    commentNum = entry.getReply_num();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The comment area is reset first, for the same recycling reason as the like
                // heads.
                itemHolder.dividerBeforeComments.setVisibility(View.GONE);
                itemHolder.commentsLayout.setVisibility(View.GONE);
                itemHolder.dividerAfterComments.setVisibility(View.GONE);
                itemHolder.commentNumText.setVisibility(View.GONE);
                // size counts the replies in the list and decides how many of the four comment
                // lines are bound.
                int size = entry.getReplies().size();
                if (size <= 4) {
                    recentRepliesEntity = entry;
                } else if (size > 4) {
                    recentRepliesEntity = new PaiRecommendEntity.DataEntity.ListEntity();
                    recentRepliesEntity.setId(entry.getId());
                    List<PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity> recentReplies = new ArrayList<>();
                    for (int i = 4; i > 0; i--) {
                        recentReplies.add(entry.getReplies().get(size - i));
                    }
                    recentRepliesEntity.setReplies(recentReplies);
                }
                itemHolder.commentNameOne.setVisibility(View.GONE);
                itemHolder.commentNameTwo.setVisibility(View.GONE);
                itemHolder.commentNameThree.setVisibility(View.GONE);
                itemHolder.commentNameFour.setVisibility(View.GONE);
                // Cases 1 to 4 bind that many lines. The default case binds four lines from the
                // trimmed copy.
                switch (size) {
                    case 0:
                        break;
                    case 1:
                        //处理第一项
                        itemHolder.dividerBeforeComments.setVisibility(View.VISIBLE);
                        itemHolder.commentsLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(itemHolder, recentRepliesEntity, position);
                        break;
                    case 2:
                        itemHolder.dividerBeforeComments.setVisibility(View.VISIBLE);
                        itemHolder.commentsLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(itemHolder, recentRepliesEntity, position);
                        bindSecondReply(itemHolder, recentRepliesEntity, position);
                        break;
                    case 3:
                        itemHolder.dividerBeforeComments.setVisibility(View.VISIBLE);
                        itemHolder.commentsLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(itemHolder, recentRepliesEntity, position);
                        bindSecondReply(itemHolder, recentRepliesEntity, position);
                        bindThirdReply(itemHolder, recentRepliesEntity, position);
                        break;
                    case 4:
                        itemHolder.dividerBeforeComments.setVisibility(View.VISIBLE);
                        itemHolder.commentsLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(itemHolder, recentRepliesEntity, position);
                        bindSecondReply(itemHolder, recentRepliesEntity, position);
                        bindThirdReply(itemHolder, recentRepliesEntity, position);
                        bindFourthReply(itemHolder, recentRepliesEntity, position);
                        break;
                    default:
                        itemHolder.dividerBeforeComments.setVisibility(View.VISIBLE);
                        itemHolder.commentsLayout.setVisibility(View.VISIBLE);
                        bindFirstReply(itemHolder, recentRepliesEntity, position);
                        bindSecondReply(itemHolder, recentRepliesEntity, position);
                        bindThirdReply(itemHolder, recentRepliesEntity, position);
                        bindFourthReply(itemHolder, recentRepliesEntity, position);
                        break;
                }
                // The link appears only when reply_num is above 4, and it opens the detail page
                // with the adapter position.
                if (commentNum > 4) {
                    itemHolder.dividerAfterComments.setVisibility(View.VISIBLE);
                    itemHolder.commentNumText.setVisibility(View.VISIBLE);
                    itemHolder.commentNumText.setText("查看全部(" + entry.getReply_num() + ")");
                    itemHolder.commentNumText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPaiDetail(entry.getId() + "", position);
                        }
                    });
                }

                // Taps on the row body report the entry index to the listener.
                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            itemActionListener.onItemClick(entry.getId() + "", pos);
                        }
                    }
                });


            } else if (holder instanceof FooterViewHolder) {
                // Footer visibility follows footerState. Any value other than the three constants
                // leaves the views untouched.
                switch (footerState) {
                    case STATE_LOADING:
                        ((FooterViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                        ((FooterViewHolder) holder).retryText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).noMoreText.setVisibility(View.GONE);
                        break;
                    case STATE_NO_MORE:
                        ((FooterViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).retryText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).noMoreText.setVisibility(View.VISIBLE);
                        break;
                    case STATE_RETRY:
                        ((FooterViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).retryText.setVisibility(View.VISIBLE);
                        ((FooterViewHolder) holder).noMoreText.setVisibility(View.GONE);
                        break;
                }
                ((FooterViewHolder) holder).retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry sends empty message 1 to tabHandler. footerState is not changed
                        // here.
                        tabHandler.sendEmptyMessage(1);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //处理单张图片加载
    private void loadAttachmentImage(SimpleDraweeView imageView, ImageView gifImageView, final List<AttachesEntity> attachesEntities,
                                     final int position, final Context appContext) {
        // The URL is joined with "", so a null URL becomes "null". parseImageUri then chooses
        // between a local file, a gif rewrite and plain parsing.
        String imageUrl = "" + attachesEntities.get(position).getUrl();

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if (random == null) {
            random = new Random();
        }
        // Same random placeholder rule as the ad banner: the index must stay below the length of
        // tagDrawables.
        Drawable normalDrawable = AppConstants.tagDrawables[random.nextInt(7)];
        hierarchy.setPlaceholderImage(normalDrawable);
        hierarchy.setFailureImage(normalDrawable);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(parseImageUri(imageUrl))
                .setResizeOptions(new ResizeOptions(500, 500))
                .build();
        imageView.setController((PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(imageRequest)
                .build());
        // Tapping any picture opens the viewer on the whole attachment list, starting at this
        // picture's index.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoViewer(attachesEntities, position, appContext);
            }
        });

        // The gif badge depends only on ".gif" appearing anywhere in the URL. This is the same
        // test parseImageUri uses for its rewrite.
        if (imageUrl.contains(".gif")) {
            gifImageView.setVisibility(View.VISIBLE);
        } else {
            gifImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for video covers. It applies the same 500 by 500 resize and controller reuse as
     * loadAttachmentImage, but sets no placeholder, gif badge or click.
     */
    private void loadImageUrl(SimpleDraweeView imageView, String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(parseImageUri("" + url))
                .setResizeOptions(new ResizeOptions(500, 500))
                .build();
        imageView.setController((PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(imageRequest)
                .build());
    }


    /**
     * A null list opens nothing.
     */
    private void openPhotoViewer(List<AttachesEntity> attachesEntityList, int position, Context appContext) {
        if (attachesEntityList != null) {
            Intent intent = new Intent(appContext, PhotoSeeAndSaveActivity.class);
            // The cast needs a list implementation that is Serializable, such as ArrayList. Any
            // other type would throw ClassCastException here.
            intent.putExtra("photo_list", (Serializable) attachesEntityList);
            intent.putExtra("position", position);
            appContext.startActivity(intent);
        }
    }

    /**
     * A new dialog is built on every call and kept in paiMoreDialog so the callbacks can dismiss
     * it. position is the adapter position.
     */
    private void showItemActionDialog(final String content, final int id, final int userId, final int position, final String nickname) {
        paiMoreDialog = new PaiItemDialog(appContext);
        // Whether the user is the author, together with getIsAdmin(), decides which options
        // setOptions shows.
        boolean isSelf = (userId == MyApplication.getInstance().getUid()) ? true : false;
        LogUtil.debug("showPaiDialog", "userId:" + userId + ",getUid:" + MyApplication.getInstance().getUid() + ",isSelf:" + isSelf + ",position:" + position);
        paiMoreDialog.setOptions(isSelf, MyApplication.getInstance().getIsAdmin(), new PaiItemDialog.ActionListener() {
            @Override
            public void onManager() {
                //管理派
                String url = ApiUrls.adminSideUrl + "?id=" + id;
                Intent intent = new Intent(appContext, WebviewActivity.class);
                intent.putExtra("url", url);
                appContext.startActivity(intent);
                paiMoreDialog.dismiss();
            }

            @Override
            public void onCopy() {
                //复制
                ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed content, using "onItemLongClick" as the clip label.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("onItemLongClick", content));
                Toast.makeText(appContext, "复制成功", Toast.LENGTH_SHORT).show();
                paiMoreDialog.dismiss();
            }

            @Override
            public void onBlacklist() {
                // The log line looks up the entry at position minus the cached headerCount.
                LogUtil.debug("onClickBlackList", "position:" + position + ",infos:" + entries.get(position - headerCount).getContent());
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    appContext.startActivity(intent);
                    paiMoreDialog.dismiss();
                } else {
                    // A user cannot blacklist themselves: a toast explains this and the sheet
                    // closes.
                    if (userId == MyApplication.getInstance().getUid()) {
                        Toast.makeText(appContext, "不能把自己加入黑名单哦", Toast.LENGTH_SHORT).show();
                        paiMoreDialog.dismiss();
                    } else {
                        blacklistDialog = new BlacklistDialog(appContext);
                        blacklistDialog.setContent("确定要将 " + nickname + " 加入黑名单？", "加入黑名单，你将不再收到对方的私信和聊天信息，并且你不会在" + ResourceUtil.getString(R.string.pai_name) + "看到对方的动态");
                        blacklistDialog.setButtons("确定", "取消", new BlacklistDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Sends the blacklist request. Without waiting for its result,
                                // every entry by that user is removed from the list.
                                addToBlacklist(String.valueOf(userId));

                                // Walks backward so that removing an item does not shift indexes
                                // not yet visited. Example: entries by the user at indexes 2 and 5
                                // are removed as 5 first, then 2.
                                for (int i = entries.size() - 1; i >= 0; i--) {
                                    if (entries.get(i).getUser_id() == userId) {
                                        entries.remove(i);
                                    }
                                }
                                // A full refresh, because any number of rows may have been
                                // removed.
                                notifyDataSetChanged();
                                blacklistDialog.dismiss();
                            }
                        });
                        paiMoreDialog.dismiss();
                        blacklistDialog.show();
                    }
                }
            }

            @Override
            public void onDelete() {
                paiMoreDialog.dismiss();
                // Deletion from the action sheet calls deletePai by id directly. The share dialog
                // path uses deleteHelper instead.
                deletePai(id);
            }

            @Override
            public void onReport() {
                paiMoreDialog.dismiss();
                if (!MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    appContext.startActivity(intent);
                } else {
                    // Login is checked first, and users cannot report themselves.
                    if (userId == MyApplication.getInstance().getUid()) {
                        Toast.makeText(appContext, "不能举报自己哦", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(appContext, ReportActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("belong_type", 2);
                        intent.putExtra("type", 1);
                        intent.putExtra("belong_id", id);
                        appContext.startActivity(intent);
                    }
                }
            }
        });
        paiMoreDialog.show();
    }

    /**
     * Binds comment line one from entry, which may be the trimmed copy, so index 0 there is the
     * first of the last four replies.
     */
    private void bindFirstReply(final PaiItemViewHolder itemHolder, final PaiRecommendEntity.DataEntity.ListEntity entry, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = entry.getReplies().get(0);
        TextView textView = itemHolder.commentNameOne;
        textView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getContent(), replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getReply_nickname(), replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    //检测是否有权限操作
                    if (ResourceUtil.checkAccess(appContext, 3)) {
                        // Replies to this comment, passing the post id and the comment's id,
                        // author id and nickname.
                        new ReplyView().showReplyDialog(fragmentManager, position, entry.getId(), replyEntity.getId(), replyEntity.getUser_id(),
                                entry.getReplies().get(0).getNickname(), 3, itemHolder.commentNameOne.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    appContext.startActivity(intent);
                }
            }
        });
        // size comes from the full list in entries, not the trimmed copy, so the long-press index
        // points into the full list. Example: 10 replies gives index 6 for line one; 3 replies
        // gives 0.
        int size = entries.get(position - headerCount).getReplies().size();
        textView.setOnLongClickListener(new ReplyLongClickListener(replyEntity, position, size > 4 ? size - 4 : 0));

    }

    /**
     * Same as bindFirstReply, for comment line two, using reply index 1 of the given entity.
     */
    private void bindSecondReply(final PaiItemViewHolder itemHolder, final PaiRecommendEntity.DataEntity.ListEntity entry, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = entry.getReplies().get(1);
        TextView textView = itemHolder.commentNameTwo;
        textView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getContent(), replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getReply_nickname(), replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }

        int size = entries.get(position - headerCount).getReplies().size();
        // Full-list index for line two: size minus 3 when trimmed, otherwise 1. Example: 10
        // replies gives 7.
        textView.setOnLongClickListener(new ReplyLongClickListener(entry.getReplies().get(1), position, size > 4 ? size - 3 : 1));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    //检测是否有权限操作
                    if (ResourceUtil.checkAccess(appContext, 3)) {
                        new ReplyView().showReplyDialog(fragmentManager, position, entry.getId(), entry.getReplies().get(1).getId(),
                                entry.getReplies().get(1).getUser_id(), entry.getReplies().get(1).getNickname(), 3, itemHolder.commentNameTwo.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    appContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Same as bindFirstReply, for comment line three, using reply index 2 of the given entity.
     */
    private void bindThirdReply(final PaiItemViewHolder itemHolder, final PaiRecommendEntity.DataEntity.ListEntity entry, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = entry.getReplies().get(2);
        TextView textView = itemHolder.commentNameThree;
        textView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getContent(), replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getReply_nickname(), replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }
        int size = entries.get(position - headerCount).getReplies().size();
        // Full-list index for line three: size minus 2 when trimmed, otherwise 2. Example: 10
        // replies gives 8.
        textView.setOnLongClickListener(new ReplyLongClickListener(entry.getReplies().get(2), position, size > 4 ? size - 2 : 2));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    //检测是否有权限操作
                    if (ResourceUtil.checkAccess(appContext, 3)) {
                        new ReplyView().showReplyDialog(fragmentManager, position, entry.getId(), entry.getReplies().get(2).getId(),
                                entry.getReplies().get(2).getUser_id(), entry.getReplies().get(2).getNickname(), 3, itemHolder.commentNameThree.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    appContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Same as bindFirstReply, for comment line four, using reply index 3 of the given entity.
     */
    private void bindFourthReply(final PaiItemViewHolder itemHolder, final PaiRecommendEntity.DataEntity.ListEntity entry, final int position) {
        final PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity = entry.getReplies().get(3);
        TextView textView = itemHolder.commentNameFour;
        textView.setVisibility(View.VISIBLE);

        if (StringUtils.isEmpty(replyEntity.getReply_nickname())) {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getContent(), replyEntity.getUser_id());
        } else {
            ContentSpanUtil.setReplyText(appContext, textView, replyEntity.getNickname(), replyEntity.getReply_nickname(), replyEntity.getContent(), replyEntity.getUser_id(), replyEntity.getReply_user_id());
        }

        int size = entries.get(position - headerCount).getReplies().size();
        // Full-list index for line four: size minus 1 when trimmed, otherwise 3. Example: 10
        // replies gives 9, the last reply.
        textView.setOnLongClickListener(new ReplyLongClickListener(entry.getReplies().get(3), position, size > 4 ? size - 1 : 3));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkAccess(appContext, 3)) {
                        new ReplyView().showReplyDialog(fragmentManager, position, entry.getId(), entry.getReplies().get(3).getId(),
                                entry.getReplies().get(3).getUser_id(), entry.getReplies().get(3).getNickname(), 3, itemHolder.commentNameFour.getWindowToken());
                    }
                } else {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    appContext.startActivity(intent);
                }
            }
        });
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    /**
     * Receives the post id as a string and a position. The text tap passes the adapter position,
     * and the row tap passes the entry index.
     */
    public interface ItemActionListener {
        public void onItemClick(String side_id, int position);
    }

    /**
     * Static, so it holds views only. The ad branch of onBindViewHolder binds them, including the
     * first-row strip that post rows also carry.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        ImageView vipIcon;
        TextView nameText, timeText, reasonText;
        UserLevelLayout levelLayout;
        TextView contentText;
        SimpleDraweeView adImage;
        ImageView adBadge;
        RelativeLayout adLayout;

        LinearLayout topHotLayout;
        TextView nearNameText;
        LinearLayout hotNearLayout;
        TextView hotNameText;
        View dividerView;


        public AdViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            levelLayout = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            adImage = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_ad);
            adBadge = (ImageView) itemView.findViewById(R.id.imv_tuiguang);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.rel_ad);

            topHotLayout = (LinearLayout) itemView.findViewById(R.id.ll_top_hot);
            nearNameText = (TextView) itemView.findViewById(R.id.tv_nearname);
            hotNearLayout = (LinearLayout) itemView.findViewById(R.id.ll_hot_near);
            hotNameText = (TextView) itemView.findViewById(R.id.tv_hot_name);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }

    /**
     * An inner, non-static class because its download and playback code reads the adapter's
     * autoPlayEnabled, videoPaused and playingVideos. It extends PaiItemViewHolder, so the shared
     * post pass also binds its text, likes and replies.
     */
    private class VideoViewHolder extends PaiItemViewHolder {
        ListTextureVideoView videoView;
        CircleProgressView progressView;
        ImageView playIcon;
        SimpleDraweeView coverImage;
        /**
         * Stored in onStart so cancelDownload can stop the request when the view is recycled.
         */
        private Call downloadCall;
        /**
         * Local path from the last finished download. It is handed to VideoPlayActivity when the
         * video or cover is tapped.
         */
        private String videoPath = "";


        public VideoViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            videoView = (ListTextureVideoView) itemView.findViewById(R.id.videoView);
            progressView = (CircleProgressView) itemView.findViewById(R.id.circleProgressView);
            playIcon = (ImageView) itemView.findViewById(R.id.imv_play);
            // The callback switches the cover, play icon and progress ring as the player's state
            // changes.
            videoView.setMediaPlayerCallback(new ListTextureVideoView.MediaPlayerCallback() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    LogUtil.debug("video prepred");
                    // Below KitKat, the cover and play icon fade out over 500 ms as soon as the
                    // player is prepared. From KitKat on, this waits for the rendering-start info
                    // in onInfo, so the cover stays until the first frame is drawn.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        coverImage.startAnimation(alphaAnimation);
                        playIcon.startAnimation(alphaAnimation);
                        coverImage.setVisibility(View.INVISIBLE);
                        playIcon.setVisibility(View.INVISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onReset() {
                    // After a reset, the cover and play icon come back and the ring returns to 0,
                    // so the row looks unplayed.
                    coverImage.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    progressView.setProgress(0);
                }

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }

                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    LogUtil.debug("onBufferingupdate:" + i);
                }

                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                }

                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    // The fade runs on the play icon only if it is still visible. The cover is
                    // always faded and the ring hidden.
                    if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        LogUtil.debug("ready to start");
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        coverImage.startAnimation(alphaAnimation);
                        coverImage.setVisibility(View.INVISIBLE);
                        if (playIcon.getVisibility() == View.VISIBLE) {
                            playIcon.startAnimation(alphaAnimation);
                            playIcon.setVisibility(View.INVISIBLE);
                        }
                        progressView.setVisibility(View.INVISIBLE);
                    }
                    // Returning false leaves the info event to the player's default handling.
                    return false;
                }

                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    LogUtil.debug("mediaplay error what:" + i + "extr:" + i1);
                    return false;
                }
            });
        }

        /**
         * Chooses one of three paths: download and play, play when a cached file exists, or wait
         * for a tap on the cover.
         */
        public void bindVideo(final String url) {
            progressView.setVisibility(View.INVISIBLE);

            // Playback starts on its own when getNetworkType() returns 1 and autoplay is on. The
            // cover and play icon stay visible until the first frame renders.
            if (MyApplication.getNetworkType() == 1 && autoPlayEnabled) {
                LogUtil.debug("wifi下自动播放");
                coverImage.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                downloadAndPlay(url);
            } else if (new File(TempFileUtil.getTempDir() + FileNameUtils.getFileName(url) + ".mp4").exists() && autoPlayEnabled) {
                // The cache check looks for the temp dir plus the URL's file name plus ".mp4".
                // When that file exists and autoplay is on, playback goes through the same
                // downloadAndPlay path.
                LogUtil.debug("已经下载，流量下自动播放");
                downloadAndPlay(url);
            } else {
                LogUtil.debug("未下载，流量下不播放");
                progressView.setVisibility(View.INVISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                // Otherwise the row waits: tapping the cover hides the play icon and starts the
                // download.
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playIcon.setVisibility(View.INVISIBLE);
                        downloadAndPlay(url);
                    }
                });
            }
        }

        /**
         * Starts at most one download per video view at a time, guarded by the view's tag.
         */
        private void downloadAndPlay(final String url) {
            // The tag is compared by reference. This works because setTag stores the same interned
            // string literal, so the loading marker must stay that exact literal everywhere it is
            // set.
            if (videoView.getTag() != "isLoading") {
                videoView.setTag("isLoading");
                HttpClient.getInstance().download(url, new DownloadCallback() {
                    @Override
                    protected void onStart(Call call) {
                        // Keeps the call so cancelDownload can stop it later.
                        downloadCall = call;
                    }

                    @Override
                    protected void onDownloaded(String path) {
                        // The loading tag is cleared as soon as the download ends, before the path
                        // is checked.
                        videoView.setTag("isNotLoading");
                        LogUtil.info("path", "download path:" + path);
                        if (!TextUtils.isEmpty(path)) {
                            videoPath = path;
                            videoView.setVideoPath(videoPath);

                            // Playback starts only when the view is not already playing and the
                            // adapter-wide videoPaused flag is false. Otherwise the path is set
                            // and the view waits.
                            if (!videoView.isPlaying() && !videoPaused) {
                                videoView.start();
                            }
                            // Tapping the video or the cover pauses inline playback, shows the
                            // cover and play icon again, and opens VideoPlayActivity with the
                            // downloaded path.
                            videoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoView.pause();
                                    coverImage.setVisibility(View.VISIBLE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    Intent intent = new Intent(appContext, VideoPlayActivity.class);
                                    intent.putExtra("video_path", videoPath);
                                    appContext.startActivity(intent);
                                }
                            });
                            coverImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoView.pause();
                                    coverImage.setVisibility(View.VISIBLE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    Intent intent = new Intent(appContext, VideoPlayActivity.class);
                                    intent.putExtra("video_path", videoPath);
                                    appContext.startActivity(intent);
                                }
                            });
                            // Added only after a non-empty path, so the set holds views with a
                            // video loaded. onViewRecycled removes them.
                            playingVideos.add(videoView);
                            progressView.setProgress(0);
                            // Hiding the ring is posted, so it runs after any progress updates
                            // that notifyProgress has already queued on the view.
                            progressView.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        LogUtil.debug("ondownloadfailure:" + message);
                        // A failed download clears the tag, so the next bind or tap can try again.
                        videoView.setTag("isNotLoading");
                    }

                    @Override
                    protected void notifyProgress(final long current, final long total, boolean done) {
                        // Progress updates are posted to the view, so the UI changes run on the
                        // thread that owns it.
                        progressView.post(new Runnable() {
                            @Override
                            public void run() {
                                playIcon.setVisibility(View.GONE);
                                progressView.setVisibility(View.VISIBLE);
                                // The fraction is computed as current over total in float.
                                // Example: 512 of 2048 bytes draws 0.25.
                                progressView.setProgress(current * 1.0f / total);
                            }
                        });
                        // When done, the ring hides and the tag is cleared on the view's thread,
                        // alongside the same reset in onDownloaded.
                        if (done) {
                            videoView.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.setVisibility(View.INVISIBLE);
                                    videoView.setTag("isNotLoading");
                                }
                            });
                        }
                        LogUtil.debug("onDownloadProgress");
                        LogUtil.debug("video progress:" + current * 1.0f / total);
                    }
                });
            }
        }

        /**
         * Only a call that has started is cancelled, and only when downloadCall.isCanceled() returns false.
         * The cover and play icon then come back so the row can be tapped again.
         */
        public void cancelDownload() {
            if (downloadCall != null && !downloadCall.isCanceled()) {
                downloadCall.cancel();
                progressView.setProgress(0);
                progressView.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one picture and its gif badge to the shared post views. onBindViewHolder sizes it from
     * the attachment.
     */
    private static class OneImageViewHolder extends PaiItemViewHolder {
        SimpleDraweeView imageView;
        ImageView gifIcon;

        public OneImageViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_one);
            gifIcon = (ImageView) itemView.findViewById(R.id.img_hasgif);
        }
    }

    /**
     * Three picture slots. The bind code fills two or three of them and hides the third container
     * when it is unused.
     */
    private static class TwoOrThreeImageViewHolder extends PaiItemViewHolder {
        SimpleDraweeView imageOne, imageTwo, imageThree;
        ImageView gifOne, gifTwo, gifThree;
        RelativeLayout rowThreeLayout;

        public TwoOrThreeImageViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            imageOne = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_one);
            gifOne = (ImageView) itemView.findViewById(R.id.img_hasgif_one);
            imageTwo = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_two);
            gifTwo = (ImageView) itemView.findViewById(R.id.img_hasgif_two);
            rowThreeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_three);
            imageThree = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_three);
            gifThree = (ImageView) itemView.findViewById(R.id.img_hasgif_three);

        }
    }

    private static class FourImageViewHolder extends PaiItemViewHolder {
        SimpleDraweeView imageOne, imageTwo, imageThree, imageFour;
        ImageView gifOne, gifTwo, gifThree, gifFour;

        public FourImageViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            imageOne = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_one);
            gifOne = (ImageView) itemView.findViewById(R.id.img_hasgif_one);
            imageTwo = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_two);
            gifTwo = (ImageView) itemView.findViewById(R.id.img_hasgif_two);
            imageThree = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_three);
            gifThree = (ImageView) itemView.findViewById(R.id.img_hasgif_three);
            imageFour = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_four);
            gifFour = (ImageView) itemView.findViewById(R.id.img_hasgif_four);
        }
    }

    /**
     * Nine slots in up to three rows, with separate containers for slots six to nine and for the
     * whole third row.
     */
    private static class FiveOrNineImageViewHolder extends PaiItemViewHolder {
        SimpleDraweeView imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix, imageSeven, imageEight, imageNine;
        ImageView gifOne, gifTwo, gifThree, gifFour, gifFive, gifSix, gifSeven, gifEight, gifNine;
        RelativeLayout rowSixLayout, rowSevenLayout, rowEightLayout, rowNineLayout;
        LinearLayout threeRowLayout;

        public FiveOrNineImageViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            imageOne = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_one);
            gifOne = (ImageView) itemView.findViewById(R.id.img_hasgif_one);
            imageTwo = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_two);
            gifTwo = (ImageView) itemView.findViewById(R.id.img_hasgif_two);
            imageThree = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_three);
            gifThree = (ImageView) itemView.findViewById(R.id.img_hasgif_three);
            imageFour = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_four);
            gifFour = (ImageView) itemView.findViewById(R.id.img_hasgif_four);
            imageFive = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_five);
            gifFive = (ImageView) itemView.findViewById(R.id.img_hasgif_five);
            imageSix = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_six);
            gifSix = (ImageView) itemView.findViewById(R.id.img_hasgif_six);
            imageSeven = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_seven);
            gifSeven = (ImageView) itemView.findViewById(R.id.img_hasgif_seven);
            imageEight = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_eight);
            gifEight = (ImageView) itemView.findViewById(R.id.img_hasgif_eight);
            imageNine = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_nine);
            gifNine = (ImageView) itemView.findViewById(R.id.img_hasgif_nine);
            rowSixLayout = (RelativeLayout) itemView.findViewById(R.id.rel_six);
            rowSevenLayout = (RelativeLayout) itemView.findViewById(R.id.rel_seven);
            rowEightLayout = (RelativeLayout) itemView.findViewById(R.id.rel_eight);
            rowNineLayout = (RelativeLayout) itemView.findViewById(R.id.rel_nine);
            threeRowLayout = (LinearLayout) itemView.findViewById(R.id.ll_three_row);

            // Starts with the optional slots hidden and the third row gone. onBindViewHolder then
            // sets them for each entry.
            rowSixLayout.setVisibility(View.INVISIBLE);
            rowSevenLayout.setVisibility(View.INVISIBLE);
            rowEightLayout.setVisibility(View.INVISIBLE);
            rowNineLayout.setVisibility(View.INVISIBLE);
            threeRowLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Static like the other holders, which is why the child adapters, their lists and appContext
     * are static fields of the adapter. One is created per header view, and onBindViewHolder keeps
     * it out of recycling.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adLayout;
        CycleViewPager bannerPager;
        CircleIndicator bannerIndicator;

        LinearLayout topicLayout;
        RecyclerView topicRecycler;
        LinearLayout topicRankLayout;

        LinearLayout hot24hLayout;
        RecyclerView recycler24h;
        LinearLayout topic24hLayout;

        LinearLayout barLayout;
        TextView barText, barNameText;
        LinearLayout barMoreLayout;
        RecyclerView barRecycler;

        public HeaderViewHolder(View itemView, final SwipeRefreshLayout refreshLayout) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.rel_ad);
            bannerPager = (CycleViewPager) itemView.findViewById(R.id.viewpager);
            bannerIndicator = (CircleIndicator) itemView.findViewById(R.id.indicator_default);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_topic);
            topicRecycler = (RecyclerView) itemView.findViewById(R.id.recommend_recyclerView);
            topicRankLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic_rank);

            hot24hLayout = (LinearLayout) itemView.findViewById(R.id.ll_24h);
            topic24hLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic_24h);
            recycler24h = (RecyclerView) itemView.findViewById(R.id.recyclerView_24h);

            barLayout = (LinearLayout) itemView.findViewById(R.id.ll_Bar);
            barMoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_bar_more);
            barNameText = (TextView) itemView.findViewById(R.id.tv_bar_name);
            barText = (TextView) itemView.findViewById(R.id.tv_bar);
            barRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView_bar);

            // The banner spans the screen width at a height of width / 3.3. Example: a 1080-pixel
            // screen gives 327 pixels after truncation to int.
            bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.screenWidth, (int) (AppConfig.screenWidth / 3.3)));

            bannerPager.requestDisallowInterceptTouchEvent(true);

            // During a drag, pull-to-refresh is disabled so horizontal swipes on the banner do not
            // start a refresh. It is turned back on at UP or CANCEL.
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (refreshLayout.isEnabled()) {
                                refreshLayout.setEnabled(false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            refreshLayout.setEnabled(true);
                            break;
                    }
                    // Returning false lets the pager still handle the event itself.
                    return false;
                }
            });


            // The topic list is vertical and does not scroll on its own. Its touch handling
            // matches the banner's.
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);

            topicRecycler.setLayoutManager(layoutManager);
            topicRecycler.setItemAnimator(new DefaultItemAnimator());
            topicRecycler.setHasFixedSize(true);

            topicRecycler.setNestedScrollingEnabled(false);

            topicRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (refreshLayout.isEnabled()) {
                                refreshLayout.setEnabled(false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            refreshLayout.setEnabled(true);
                            break;
                    }
                    return false;
                }
            });

            // Assigning the static field lets onBindViewHolder reach this adapter through setData.
            topicsAdapter = new TopicsAdapter(appContext, topics);
            topicRecycler.setAdapter(topicsAdapter);


            // The 24-hour users show in a single horizontal row, with the same refresh-blocking
            // touch handling as the banner.
            FullyGridLayoutManager layoutManager24h = new FullyGridLayoutManager(appContext, 1, GridLayoutManager.HORIZONTAL, false);
            recycler24h.setLayoutManager(layoutManager24h);
            recycler24h.setHasFixedSize(true);
            recycler24h.setNestedScrollingEnabled(false);
            usersAdapter = new UsersAdapter(appContext, users);
            recycler24h.setAdapter(usersAdapter);

            recycler24h.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (refreshLayout.isEnabled()) {
                                refreshLayout.setEnabled(false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            refreshLayout.setEnabled(true);
                            break;
                    }
                    return false;
                }
            });


            // Bars show in a single horizontal row with nested scrolling off. No touch listener is
            // attached to this list.
            GridLayoutManager layoutManagerbar = new GridLayoutManager(appContext, 1, GridLayoutManager.HORIZONTAL, false);
            barRecycler.setLayoutManager(layoutManagerbar);
            barRecycler.setHasFixedSize(true);
            barRecycler.setNestedScrollingEnabled(false);
            barsAdapter = new BarsAdapter(appContext, bars);
            barRecycler.setAdapter(barsAdapter);
        }
    }


    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView noMoreText;
        TextView retryText;
        ProgressBar loadingProgress;

        public FooterViewHolder(View view) {
            super(view);
            noMoreText = (TextView) view.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) view.findViewById(R.id.tv_footer_again);
            loadingProgress = (ProgressBar) view.findViewById(R.id.pro_footer);
        }
    }

    /**
     * Views shared by every post layout. The picture and video holders extend it and add their
     * own.
     */
    private static class PaiItemViewHolder extends RecyclerView.ViewHolder {
        //热门标签
        LinearLayout topHotLayout;
        TextView nearNameText;
        LinearLayout hotNearLayout;
        TextView hotNameText;
        View dividerView;

        SimpleDraweeView avatarView;
        ImageView vipIcon;
        ImageView belowIcon;
        TextView nameText;
        UserLevelLayout levelLayout;
        LinearLayout moreLayout;
        TextView timeText, reasonText;
        ExpandableTextView contentView;
        TextView expandableText;

        LinearLayout addressLayout;
        TextView addressText;

        ImageView zanIcon;
        TextView shareText, commentText;
        LinearLayout zanLayout;
        RelativeLayout rootLayout;
        SimpleDraweeView likeHeadOne, likeHeadTwo, likeHeadThree, likeHeadFour,
                likeHeadFive, likeHeadSix, likeHeadSeven, likeHeadEight;
        TextView zanNumText;
        View dividerBeforeComments;
        LinearLayout commentsLayout;
        TextView commentNameOne, commentNameTwo, commentNameThree, commentNameFour;
        View dividerAfterComments;
        TextView commentNumText;

        LinearLayout zanOperationLayout;


        public PaiItemViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
            dividerView = itemView.findViewById(R.id.view_divider);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rel_root);

            topHotLayout = (LinearLayout) itemView.findViewById(R.id.ll_top_hot);
            nearNameText = (TextView) itemView.findViewById(R.id.tv_nearname);
            hotNearLayout = (LinearLayout) itemView.findViewById(R.id.ll_hot_near);
            hotNameText = (TextView) itemView.findViewById(R.id.tv_hot_name);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head);
            vipIcon = (ImageView) itemView.findViewById(R.id.imv_vip);
            belowIcon = (ImageView) itemView.findViewById(R.id.imv_below);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            levelLayout = (UserLevelLayout) itemView.findViewById(R.id.level_view);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.linear_pai_more);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);

            contentView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandableText = (TextView) itemView.findViewById(R.id.expandable_text);

            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);

            zanIcon = (ImageView) itemView.findViewById(R.id.img_zan);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            zanOperationLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan_operation);
            commentText = (TextView) itemView.findViewById(R.id.tv_pinglun);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            likeHeadOne = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_one);
            likeHeadTwo = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_two);
            likeHeadThree = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_three);
            likeHeadFour = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_four);
            likeHeadFive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_five);
            likeHeadSix = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_six);
            likeHeadSeven = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_seven);
            likeHeadEight = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_eight);
            zanNumText = (TextView) itemView.findViewById(R.id.tv_zan_num);
            dividerBeforeComments = itemView.findViewById(R.id.divier);
            commentsLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            commentNameOne = (TextView) itemView.findViewById(R.id.tv_pinglun_name_one);
            commentNameTwo = (TextView) itemView.findViewById(R.id.tv_pinglun_name_two);
            commentNameThree = (TextView) itemView.findViewById(R.id.tv_pinglun_name_three);
            commentNameFour = (TextView) itemView.findViewById(R.id.tv_pinglun_name_four);
            dividerAfterComments = itemView.findViewById(R.id.divier2);
            commentNumText = (TextView) itemView.findViewById(R.id.tv_pinglun_num);
        }
    }

    /**
     * Passes the id as "id" and the adapter position as "position".
     */
    private void openPaiDetail(String side_id, int position) {
        Intent intent = new Intent(appContext, PaiDetailActivity.class);
        intent.putExtra("id", side_id);
        intent.putExtra("position", position);
        appContext.startActivity(intent);
    }

    /**
     * Replaces the static list with the caller's list and rebinds position 0, which is the header
     * only when a section flag is on.
     */
    public void setTopics(List<PaiRecommendEntity.DataEntity.TopicsEntity> topicEntries) {
        topics = topicEntries;
        notifyItemChanged(0);
    }

    /**
     * Same pattern for the banner ads. clearAll does not empty this list.
     */
    public void setTopAds(List<PaiRecommendEntity.DataEntity.TopAdEntity> adEntries) {
        topAds = adEntries;
        notifyItemChanged(0);
    }

    public void setUsers(List<PaiRecommendEntity.DataEntity.UsersEntity> usersEntries) {
        users = usersEntries;
        notifyItemChanged(0);
    }

    public void setBars(List<PaiRecommendEntity.DataEntity.BarEntity> barEntries) {
        bars = barEntries;
        notifyItemChanged(0);
    }


    /**
     * position counts the header and the footer: size equals the extra rows getItemCount adds.
     * Example with the header on and 10 entries: passing 12 inserts at index 10, the end of the
     * list. Nothing is notified, so the caller must notify.
     */
    public void addEntries(List<PaiRecommendEntity.DataEntity.ListEntity> newEntries, int position) {
        int size = 1;
        if (isTopicsEnabled() || isTopAdsEnabled() || isUsersEnabled() || isBarsEnabled()) {
            size = 2;
        }
        entries.addAll(position - size, newEntries);
    }

    /**
     * Empties the lists in place. Because the setters store the caller's lists, the caller's lists
     * are emptied too. Banner ads are kept.
     */
    public void clearAll() {
        entries.clear();
        topics.clear();
        users.clear();
        bars.clear();
        notifyDataSetChanged();
    }


    /**
     * The footer is the last row, so its position is getItemCount() - 1.
     */
    public void setFooterState(final int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }


    /**
     * Read by onDownloaded. It does not pause videos that are already playing.
     */
    public void setVideoPaused(boolean videoPaused) {
        this.videoPaused = videoPaused;
    }

    /**
     * Returns the live set, not a copy, so callers can pause or stop the videos in it.
     */
    public Set<ListTextureVideoView> getPlayingVideos() {
        return playingVideos;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof VideoViewHolder) {
            // For video rows: drops the view from playingVideos, cancels any running download, and
            // clears the loading tag so the next bind can start a new download.
            playingVideos.remove(((VideoViewHolder) holder).videoView);
            ((VideoViewHolder) holder).cancelDownload();
            ((VideoViewHolder) holder).videoView.setTag("isNotLoading");
            LogUtil.debug("more has been recycled");
        }

    }

    /**
     * position is the entry index. The like layout stays disabled from onBefore until the request
     * ends.
     */
    private void requestLikeToggle(final String pai_id, final int position, final LinearLayout zanLayout) {
        // The value 2 is passed to likeSide unchanged.
        likeApi.likeSide(pai_id, 2, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity simpleReplyEntity) {
                handleLikeResponse(simpleReplyEntity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                try {
                    // The try keeps a failure in this UI change from escaping the callback.
                    zanLayout.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Rebinding redraws the icon and the heads from the entry. This also reverts
                    // the optimistic icon flip when the server refused the change.
                    notifyItemChanged(position + headerCount);
                    zanLayout.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                super.onError(request, error);
            }

            // ret 0 flips the stored state through updateLikeState, 0 to 1 or 1 to 0. Any other
            // ret shows the server's text as a toast.
            public void handleLikeResponse(SimpleReplyEntity entity) {
                super.onResponse(entity);
                try {
                    zanLayout.setEnabled(true);
                    if (entity.getRet() == 0) {
                        if (entries.get(position).getIs_liked() == 0) {
                            updateLikeState(position, 1);
                        } else if (entries.get(position).getIs_liked() == 1) {
                            updateLikeState(position, 0);
                        }
                    } else {
                        Toast.makeText(tabActivity, entity.getText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //修改点赞状态
    public void updateLikeState(int position, int like_state) {
        // position is an entry index. A like adds the current user's avatar first and raises
        // like_num by one. An unlike lowers like_num and removes the first like by the current
        // user. Example: like_num 5 becomes 6 with a like, and the new avatar shows as head one.
        entries.get(position).setIs_liked(like_state);
        int like_num = entries.get(position).getLike_num();
        if (like_state == 1) {
            PaiRecommendEntity.DataEntity.ListEntity.LikesEntity likesEntity = new PaiRecommendEntity.DataEntity.ListEntity.LikesEntity();
            likesEntity.setUser_id(MyApplication.getInstance().getUid());
            likesEntity.setAvatar(MyApplication.getInstance().getUserDataEntity().getFaceurl());
            // A null likes list is replaced with an empty one before the new like is inserted.
            if (entries.get(position).getLikes() == null) {
                List<PaiRecommendEntity.DataEntity.ListEntity.LikesEntity> likeEntities = new ArrayList<>();
                entries.get(position).setLikes(likeEntities);
            }
            entries.get(position).getLikes().add(0, likesEntity);
            entries.get(position).setLike_num(like_num + 1);
        } else if (like_state == 0) {//取消点赞
            // The loop returns after the first match, so at most one like entry is removed.
            entries.get(position).setLike_num(like_num - 1);
            for (int i = 0; i < entries.get(position).getLikes().size(); i++) {
                if (entries.get(position).getLikes().get(i).getUser_id() == MyApplication.getInstance().getUid()) {
                    entries.get(position).getLikes().remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Takes an entry index and notifies the adapter position, using the cached headerCount.
     */
    public void removeItem(int position) {
        entries.remove(position);
        notifyItemRemoved(headerCount + position);
    }

    /**
     * Same offset rule as removeItem: an entry index in, the rebound adapter position out.
     */
    public void refreshItem(int position) {
        notifyItemChanged(headerCount + position);
    }


    //新增回复
    public void onEventMainThread(ReplyItemModel mItem) {
        // Handles new replies only when getPosition() is 3. getItemPosition() carries the adapter
        // position: the entry is found after subtracting the header row, and the row is rebound at
        // the unshifted position. Example: with the header on, position 5 updates entry 4.
        if (mItem.getPosition() == 3) {
            PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply = mItem.getReply();
            entries.get(mItem.getItemPosition() - headerCount).getReplies().add(reply);
            int reply_num = entries.get(mItem.getItemPosition() - headerCount).getReply_num() + 1;
            entries.get(mItem.getItemPosition() - headerCount).setReply_num(reply_num);
            notifyItemChanged(mItem.getItemPosition());
        }
    }

    /**
     * listPosition is an adapter position. replyPosition is an index into the full replies list,
     * as computed by the bind*Reply methods.
     */
    private void deleteReply(int delete_id, final int listPosition, final BasicReplyDialog dialog, final int replyPosition) {
        ForumApi<com.pelmevex.app174478.entity.pai.SimpleReplyEntity> deleteReplyApi = new ForumApi<>();
        deleteReplyApi.deleteSideReply(delete_id, new DefaultResultCallback<com.pelmevex.app174478.entity.pai.SimpleReplyEntity>() {
            @Override
            public void onResponse(com.pelmevex.app174478.entity.pai.SimpleReplyEntity simpleReplyEntity) {
                handleDeleteResponse(simpleReplyEntity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // The reply dialog is closed when the request finishes, whatever the outcome.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                super.onError(request, error);
                try {
                    Toast.makeText(appContext, "删除失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleDeleteResponse(com.pelmevex.app174478.entity.pai.SimpleReplyEntity entity) {
                super.onResponse(entity);
                try {
                    if (entity.getRet() == 0) {
                        Toast.makeText(appContext, "删除成功", Toast.LENGTH_SHORT).show();

                        // Removes the reply from the full list, lowers reply_num, and rebinds the
                        // row, so the last four replies and the "see all" link are recomputed.
                        entries.get(listPosition - headerCount).getReplies().remove(replyPosition);
                        int replyNum = entries.get(listPosition - headerCount).getReply_num();
                        entries.get(listPosition - headerCount).setReply_num(replyNum - 1);
                        notifyItemChanged(listPosition);
                    } else {
                        Toast.makeText(appContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Handles three cases. Paths starting with "/storage/" become a file URI built from the
     * package name and ImageUtils.getRelativePath. URLs containing ".gif" get "/format/jpg"
     * appended, so "a.gif" becomes "a.gif/format/jpg". Anything else is parsed unchanged.
     */
    private Uri parseImageUri(String url) {
        Uri uri;
        if (url.startsWith("/storage/")) {
            uri = Uri.parse("file://" + appContext.getPackageName() + "/" + ImageUtils.getRelativePath(url));
        } else if (url.contains(".gif")) {
            uri = Uri.parse(url + "/format/jpg");
        } else {
            uri = Uri.parse("" + url);
        }
        return uri;
    }


    /**
     * Holds one reply, its row's adapter position and its index in the full replies list. The
     * long-press menu depends on whether the reply belongs to the current user.
     */
    private class ReplyLongClickListener implements View.OnLongClickListener {
        PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity;
        int listPosition;
        int replyPosition;

        public ReplyLongClickListener(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity replyEntity, int position, int index) {
            this.replyEntity = replyEntity;
            this.listPosition = position;
            this.replyPosition = index;
        }

        @Override
        public boolean onLongClick(View v) {
            //判断对象是属于谁？
            v.setTag("yc");
            // Someone else's reply offers copy and report. Report sends a logged-out user to the
            // login screen first.
            if (replyEntity.getUser_id() != MyApplication.getInstance().getUid()) {
                final BasicReplyDialog dialog = new BasicReplyDialog(appContext, replyEntity.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("reply", replyEntity.getContent()));
                        Toast.makeText(appContext, "复制成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                dialog.setReportClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            appContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(appContext, ReportActivity.class);
                            intent.putExtra("user_id", replyEntity.getUser_id());
                            intent.putExtra("belong_type", "2");
                            intent.putExtra("type", "2");
                            // The post id comes from entries at listPosition minus the cached
                            // headerCount, and the reply id is sent as extend_id.
                            intent.putExtra("belong_id", entries.get(listPosition - headerCount).getId());
                            intent.putExtra("extend_id", replyEntity.getId());
                            appContext.startActivity(intent);
                        }
                    }
                });
                dialog.show();
            } else {
                // For the user's own reply, copy stays, and the report view is relabelled as
                // delete and calls deleteReply.
                final BasicReplyDialog dialog = new BasicReplyDialog(appContext, replyEntity.getId());
                dialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("reply", replyEntity.getContent()));
                        Toast.makeText(appContext, "复制成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                //判断是否是自己的回复，如果是，就显示为删除选项
                dialog.getReportView().setText("删除");
                dialog.getReportView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteReply(replyEntity.getId(), listPosition, dialog, replyPosition);
                    }
                });
                dialog.show();
            }
            return true;
        }
    }


    //添加黑名单
    private void addToBlacklist(final String imUsername) {
        // The social API is created on first use and reused after that.
        if (blackListApi == null) {
            blackListApi = new SocialApi<>();
        }
        // The first argument "0" is passed unchanged. imUsername here is the author's user id as a
        // string.
        blackListApi.setBadman("0", imUsername, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity chat_badManEntity) {
                handleBlacklistResponse(chat_badManEntity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The shared progress dialog gets the blacklist message again, because deletePai
                // may have changed it since the constructor.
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
            public void onError(Request request, Exception error) {
                super.onError(request, error);
                try {
                    Toast.makeText(appContext, "网络错误，加入黑名单失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleBlacklistResponse(Chat_BadManEntity entity) {
                super.onResponse(entity);
                try {
                    if (entity.getRet() == 0) {
                        // Once the server accepts, the user is also added to the chat SDK's local
                        // blacklist.
                        EMContactManager.getInstance().addUserToBlackList(imUsername, false);
                        Toast.makeText(appContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(appContext, entity.getText() + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //自动播放开关
    public void onEvent(TopicFlag topicFlag) {
        // Only rows bound after this change are affected. Videos already downloading or playing
        // continue.
        autoPlayEnabled = topicFlag.getEnabled();
    }


    /**
     * The helper reports an adapter position, and the entry removed is that position minus
     * getHeaderCount().
     */
    private void registerDeleteCallback() {
        deleteHelper.setOnDeleteListener(new PaiDeleteHelper.OnPaiDeleteListener() {
            @Override
            public void onDelete(int position) {
                String pai_name = appContext.getString(R.string.pai_name);
                Toast.makeText(appContext, "删除" + pai_name + "成功", Toast.LENGTH_SHORT).show();
                entries.remove(position - getHeaderCount());
                notifyItemRemoved(position);
                // Rows after the removed one are rebound because their listeners captured the old
                // positions. Example: with 12 rows, removing position 3 leaves 11 and rebinds
                // positions 3 to 10.
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        });
    }

    /**
     * Deletes by post id. On success it removes entries with that id and refreshes the whole list.
     * On failure it shows the server's text.
     */
    private void deletePai(final int id) {
        deleteApi.deleteSide(id, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleDeleteResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Sets the delete message on the shared dialog before showing it.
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
            }

            public void handleDeleteResponse(SimpleReplyEntity entity) {
                super.onResponse(entity);
                // Dismissed here when the response arrives, and again in onAfter only if it is
                // still showing.
                progressDialog.dismiss();
                if (entity.getRet() == 0) {
                    for (int i = 0; i < entries.size(); i++) {
                        if (entries.get(i).getId() == id) {
                            entries.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(appContext, entity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Shows a focusable popup below the given label, with a link for the week list and one for the
     * month list.
     */
    private void showHotTabPopup(TextView name) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.popwindow_todayhot, null);
        TextView weekHot = (TextView) contentView
                .findViewById(R.id.tv_week);
        TextView monthHot = (TextView) contentView
                .findViewById(R.id.tv_month);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        // Gives the popup a transparent background drawable. With a background set, a touch
        // outside the focusable popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.showAsDropDown(name);

        weekHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, Pai_WeekorMonthHotActivity.class);
                // Week opens the hot list with type 1, and month with type 2. Each link closes the
                // popup after starting the activity.
                intent.putExtra("type", 1);
                appContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        monthHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, Pai_WeekorMonthHotActivity.class);
                intent.putExtra("type", 2);
                appContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

}
