/*
 * Shows one topic, found by id or tag name, with a header that can be collapsed, an HTML
 * introduction in a WebView, and two tabbed post lists in a ViewPager, plus share, follow and
 * publish actions. initData reads the id and name from the launching intent, either from a VIEW
 * link's "tid" query parameter or from extras, and closes early when both are empty. Otherwise
 * initViews sets up the pager, the scrolling header, the WebView and the listeners, then fetches
 * page 1 of the first list. getNewDatas fills both the header (on page 1) and the first fragment's
 * list, and loadHotTopics fills the second. The public TryAgain, LoadMore and LoadDatas methods
 * re-run or advance these fetches through the newPage and hotPage counters, which pull-to-refresh
 * also resets. followTopic flips followState, which showShareDialog hands to the share dialog.
 */
package com.pelmevex.app174478.activity.Pai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.pai.PaiFloatEntity;
import com.pelmevex.app174478.entity.pai.Pai_Tag_HotFragmentEntity;
import com.pelmevex.app174478.entity.pai.Pai_Tag_NewFragmentEntity;
import com.pelmevex.app174478.event.setting.TopicIndex;
import com.pelmevex.app174478.fragment.pai.Pai_Topic_HotFragment;
import com.pelmevex.app174478.fragment.pai.Pai_Topic_NewFragment;
import com.pelmevex.app174478.fragment.pai.pager.BasePaiFragment;
import com.pelmevex.app174478.fragment.pai.pager.FragmentPagerAdapterExt;
import com.pelmevex.app174478.util.AppConstants;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.DoubleTapRelativeLayout;
import com.pelmevex.app174478.wedgit.TouchWebView;
import com.pelmevex.app174478.wedgit.BottomPublishDialog;
import com.pelmevex.app174478.wedgit.dialog.LongClickDialog;
import com.pelmevex.app174478.wedgit.dialog2.ShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * Registered on the application bus for its whole lifetime: initData registers it and onDestroy
 * unregisters it, so those two calls must stay paired.
 */
public class PaiTagActivity extends BaseActivity {
    /**
     * Intent extra key for the topic id; it is read only when the launching intent's action is not
     * ACTION_VIEW.
     */
    public static final String TAG_ID = "tag_id";
    /**
     * Intent extra key for the tag name; it is read on both launch paths, and any '#' characters
     * in the value are removed in initData.
     */
    public static final String TAG_NAME = "tag_name";
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.rl_share)
    RelativeLayout rl_share;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.webview)
    TouchWebView webview;
    @BindView(R.id.icon_pai_photo)
    FloatingActionButton icon_pai_photo;
    @BindView(R.id.tv_topic_title)
    TextView tv_topic_title;
    @BindView(R.id.tv_topic_participate_num)
    TextView tv_topic_participate_num;
    @BindView(R.id.topic_image_bg)
    SimpleDraweeView topic_image_bg;
    @BindView(R.id.img_author)
    SimpleDraweeView img_author;
    @BindView(R.id.tv_participants_num)
    TextView tv_participants_num;
    @BindView(R.id.ll_participants)
    LinearLayout ll_participants;
    @BindView(R.id.sdv_head_one)
    SimpleDraweeView sdv_head_one;
    @BindView(R.id.sdv_head_two)
    SimpleDraweeView sdv_head_two;
    @BindView(R.id.sdv_head_thress)
    SimpleDraweeView sdv_head_thress;
    @BindView(R.id.sdv_head_four)
    SimpleDraweeView sdv_head_four;
    @BindView(R.id.sdv_head_five)
    SimpleDraweeView sdv_head_five;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_view_topic_detail)
    LinearLayout ll_view_topic_detail;
    @BindView(R.id.tv_view_operate)
    TextView tv_view_operate;
    @BindView(R.id.tip_arrow)
    SimpleDraweeView tip_arrow;
    @BindView(R.id.ll_topic_detail)
    LinearLayout ll_topic_detail;
    @BindView(R.id.scrollable_layout)
    ScrollableLayout scrollable_layout;
    @BindView(R.id.top_view)
    LinearLayout top_view;
    @BindView(R.id.view_webview_top)
    View view_webview_top;
    @BindView(R.id.rl_top_doubletap)
    DoubleTapRelativeLayout rl_top_doubletap;
    @BindView(R.id.pai_topic_detail)
    LinearLayout pai_topic_detail;
    private TopicPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    private ForumApi<Pai_Tag_NewFragmentEntity> newListApi;
    private ForumApi<Pai_Tag_HotFragmentEntity> hotListApi;

    private ShareDialog shareDialog;
    private LongClickDialog longClickDialog;
    /**
     * Null until initData runs. bindTopicHeader replaces it with the server's id after page 1
     * loads, so later fetches and followTopic use the server id even when the launch supplied only
     * a tag name.
     */
    private String topicId = null;
    private String tagName = null;
    /**
     * Next page to request for each list. Refresh resets the counter to 1, and the LoadMore
     * methods increment it before fetching. Only page 1 clears the list and binds the header.
     */
    private int newPage = 1;
    private int hotPage = 1;
    /**
     * Tab titles indexed by pager position. Their order must match the fragments list, where index
     * 0 is newFragment and index 1 is hotFragment.
     */
    private static final String[] TAB_TITLES = new String[]{"最新", "最赞"};
    /**
     * These share fields are filled from the topic entity on a successful page-1 new-list
     * response. Until then they hold empty strings, and the share button stays disabled.
     */
    private String shareTitle = "";
    private String shareText = "";
    private String shareContent = "";
    private String shareBanner = "";
    private String shareUrl = "";

    /**
     * Seeded from the intent extra, replaced by the topic's is_followed value on page 1, and
     * flipped by each successful followTopic response.
     */
    private int followState = 0;// 0 未关注 1 已关注
    /**
     * Tracks whether ll_topic_detail is shown. It starts true, so the first tap on
     * ll_view_topic_detail hides the details.
     */
    private boolean detailExpanded = true;
    private Pai_Topic_NewFragment newFragment;
    private Pai_Topic_HotFragment hotFragment;
    /**
     * Pager pages in tab order; the list is filled once in initViews and shared by reference with
     * TopicPagerAdapter.
     */
    private List<BasePaiFragment> fragments = new ArrayList<>();
    /**
     * When true, leaving through back or the finish button first starts MainTabActivity with
     * FLAG_ACTIVITY_NEW_TASK and then finishes, so the user lands on the main screen instead of
     * leaving the app.
     */
    private boolean fromOutside = false;

    /**
     * List position supplied by the caller, sent out in a TopicIndex event when the topic is
     * unfollowed; it stays -1 when the caller gave none.
     */
    private int followItemPosition = -1;
    /**
     * Makes the full-screen loading view appear only before the first new-list request; refreshes
     * and later pages skip it.
     */
    private boolean firstLoad = true;
    /**
     * Cleared by a 1211 new-list response; after that, a successful unfollow also disables the
     * share button.
     */
    private boolean canFollow = true;// 是否能关注
    /**
     * Runtime permissions checked before the video recorder opens; all three must be granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Rebuilt on each checkPermissionsAndRecord call to hold only the permissions not yet granted.
     */
    private List<String> missingPermissions = new ArrayList<>();

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind so that the annotated views exist to
        // bind.
        setContentView(R.layout.activity_pai_topic_detail);
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);
        setSlidrCanBackTransparent();
        try {
            // There are two launch paths. A VIEW intent carries the id as the "tid" query
            // parameter of its data URI. Any other intent carries the id as the TAG_ID extra and
            // uses "isGoToMain" to say whether leaving should open the main screen.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                //打开浏览器链接进来的
                Uri uri = getIntent().getData();
                if (uri != null) {
                    topicId = uri.getQueryParameter("tid");
                    // isTaskRoot is true when this activity is the first in its task, as with a
                    // link opened from a browser, so there is no app screen beneath it to return
                    // to.
                    if (isTaskRoot()) {
                        //时从第三方返回(打开浏览器链接)进来的
                        fromOutside = true;
                    } else {
                        //应用内部调转
                        fromOutside = false;
                    }
                }
            } else {
                //应用内部调转
                fromOutside = getIntent().getBooleanExtra("isGoToMain", false);
                topicId = getIntent().getExtras().getString(TAG_ID, "");
            }

        } catch (Exception e) {
            // Any failure, such as an intent without extras, leaves topicId as an empty string
            // rather than null, so the empty check below still applies.
            topicId = "";
        }
        try {
            // A VIEW intent with no extras makes getExtras return null; this line then throws and
            // tagName ends up empty. Example of the stripping: "#travel#" becomes "travel".
            tagName = getIntent().getExtras().getString(TAG_NAME, "");
            if (tagName.contains("#")) {
                tagName = tagName.replace("#", "");
            }
        } catch (Exception e) {
            tagName = "";
        }

        // Follow state and list position from the caller. followTopic relies on them until a
        // page-1 response replaces followState.
        followState = getIntent().getIntExtra("pai_follow_topic", 0);
        followItemPosition = getIntent().getIntExtra("pai_follo_topic_item_position", -1);
        // With neither an id nor a name there is nothing to fetch, so the screen closes. initViews
        // is skipped, so no views are set up and no request is made.
        if (StringUtils.isEmpty(topicId) && StringUtils.isEmpty(tagName)) {
            Toast.makeText(context, "数据不能为空", Toast.LENGTH_SHORT).show();
            if (fromOutside) {
                Intent intent = new Intent(PaiTagActivity.this, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            initViews();
        }

    }

    /**
     * Must run after ButterKnife.bind. It sets up the fragments, the adapter, the scroll handling
     * and the WebView, then starts the first new-list fetch.
     */
    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        longClickDialog = new LongClickDialog(this);
        // Fragments the FragmentManager already holds under these tags are reused, as after
        // recreation; new ones are created only when none are found.
        hotFragment = (Pai_Topic_HotFragment) fragmentManager.findFragmentByTag(AppConstants.FragmentNames.hotTopicFragment);
        if (hotFragment == null) {
            hotFragment = Pai_Topic_HotFragment.newInstance();
        }
        newFragment = (Pai_Topic_NewFragment) fragmentManager.findFragmentByTag(AppConstants.FragmentNames.newTopicFragment);
        if (newFragment == null) {
            newFragment = Pai_Topic_NewFragment.newInstance();
        }
        // The order of these adds fixes the tab positions: 0 is the new list and 1 is the hot
        // list, matching TAB_TITLES and every getCurrentItem check.
        fragments.add(newFragment);
        fragments.add(hotFragment);

        LogUtil.logWithTag("tag_name", "tag_name==>" + tagName);
        newListApi = new ForumApi<Pai_Tag_NewFragmentEntity>();
        hotListApi = new ForumApi<Pai_Tag_HotFragmentEntity>();
        shareDialog = new ShareDialog(context);
        // Sharing stays disabled until a page-1 response fills the share fields.
        this.rl_share.setEnabled(false);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate the fragments
        // that hold the list state.
        viewpager.setOffscreenPageLimit(2);
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);


        // Dragging on the tab strip also scrolls the ScrollableLayout header.
        scrollable_layout.setDraggableView(tabLayout);

        // ScrollableLayout asks this whether the visible page's list can still scroll in a
        // direction before it moves the header itself.
        scrollable_layout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                /**
                 * 告诉对应的子Fragment的可滚动性
                 */
                return pagerAdapter.canScrollVertically(viewpager.getCurrentItem(), direction);
            }
        });


        //监听滚动的时候，将tabLayout设置为悬浮状态
        scrollable_layout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                try {
                    float tabtrans;
                    // Once the scroll passes maxY, the tab strip is moved down by the overshoot so
                    // it stays pinned. For y=600 and maxY=500 it moves 100 pixels; below maxY it
                    // stays at 0.
                    if (y >= maxY) {
                        tabtrans = y - maxY;
                    } else {
                        tabtrans = 0;
                    }
                    tabLayout.setTranslationY(tabtrans);
                    top_view.setTranslationY(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter must be set before setupWithViewPager so that the tabs are built from its
        // titles.
        viewpager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewpager.setCurrentItem(0);

        bindListeners();
        // Only the new list loads at start. The hot list waits for HotListLoadDatas, which fetches
        // only while hotPage is still 1.
        getNewDatas(newPage, topicId, tagName);
        //设置拦截
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs that start with the app_name_pinyin string go to the system as VIEW
                // intents; all other URLs open in WebviewActivity. Returning true keeps the
                // introduction WebView from navigating away.
                if (url.startsWith(getString(R.string.app_name_pinyin))) {//是否是app需要跳转的
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));//打开一个系统的activity
                    startActivity(intent);

                } else {
                    //内部跳转
                    Intent intent = new Intent(PaiTagActivity.this, WebviewActivity.class);
                    intent.putExtra("url", "" + url);
                    startActivity(intent);

                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Lets parent views intercept touches again, so the enclosing scroll layout
                    // can scroll once the page has loaded.
                    view.requestDisallowInterceptTouchEvent(false);
                    //滚动的view
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int margins_left = ResourceUtil.dp2px(context,12.0f);
                    int margins_top = ResourceUtil.dp2px(context,5.0f);
                    layoutParams.setMargins(margins_left, margins_top, margins_left, margins_top);
                    // The pager is sized to the refresh layout's height minus the tab strip, so a
                    // page fills the screen when the header is scrolled away. For example, 1800 px
                    // minus a 120 px tab strip gives 1680 px.
                    int tabHeight = tabLayout.getMeasuredHeight();
                    int height = swiperefreshlayout.getMeasuredHeight() - tabHeight;
                    FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    viewpager.setLayoutParams(pagerParams);
                    // The WebView wraps its content height, with 12 dp side margins and 5 dp top
                    // and bottom margins.
                    view.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webview.getHitTestResult();
                LogUtil.log("长按事件触发,type=====>" + result.getType() + "extra=====>" + result.getExtra());
                // Only long presses on images open the dialog, which receives the image URL from
                // the hit test. Returning false leaves the long press unconsumed.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    longClickDialog.showForImage(result.getExtra());
                }
                return false;
            }
        });

        //当top_view渲染完毕之后再获取高度，防止第一次无法滚动的问题
        try {
            ViewTreeObserver viewTreeObserver = top_view.getViewTreeObserver();
            // Runs before every draw, so the header's scroll range follows the height of top_view
            // as it changes, for example when the details collapse or the introduction loads.
            // Returning true lets drawing go ahead.
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int maxScrollY = top_view.getMeasuredHeight();

                    //设置可滚动的最大高度为顶部的高度
                    scrollable_layout.setMaxScrollY(maxScrollY);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects click, refresh, publish and scroll callbacks. newFragment and hotFragment must
     * already be assigned, because scroll listeners are registered on both.
     */
    private void bindListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same exit rule as onBackPressed.
                if (fromOutside) {
                    Intent intent = new Intent(PaiTagActivity.this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });


        ll_view_topic_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the detail block and switches the label text and the arrow image between
                // their expand and collapse forms.
                if (detailExpanded) {
                    ll_topic_detail.setVisibility(View.GONE);
                    tv_view_operate.setText(context.getString(R.string.plate_expand));
                    tip_arrow.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130903651"));
                    detailExpanded = false;
                } else {
                    ll_topic_detail.setVisibility(View.VISIBLE);
                    tv_view_operate.setText(context.getString(R.string.plate_collapse));
                    tip_arrow.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130903650"));
                    detailExpanded = true;
                }

            }
        });
        swiperefreshlayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // Refresh reloads page 1 of whichever tab is visible; the request's onAfter stops the
        // spinner.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (viewpager.getCurrentItem() == 0) {
                    newPage = 1;
                    getNewDatas(newPage, topicId, tagName);
                } else if (viewpager.getCurrentItem() == 1) {
                    hotPage = 1;
                    loadHotTopics(hotPage, topicId);
                }
            }
        });

        icon_pai_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing requires a login, and ResourceUtil.canPublish decides whether the
                // dialog appears at all. The first listener runs the permission check before
                // recording video. The second opens PaiPublishActivity with the topic title
                // wrapped in '#' as its starting text.
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.canPublish(context, 2)) {
                        final BottomPublishDialog dialog = new BottomPublishDialog(PaiTagActivity.this);
                        dialog.setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkPermissionsAndRecord();
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PaiTagActivity.this, PaiPublishActivity.class);
                                intent.putExtra("content", "#"+tv_topic_title.getText().toString()+"#");
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                }
            }
        });
        // A long press skips the dialog and opens PaiPublishActivity with long_click_publish_text
        // set to true and need_start_photo_select_activity set to false. Returning true consumes
        // the press, so no click follows.
        icon_pai_photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, PaiPublishActivity.class);
                    intent.putExtra("content", "#"+tv_topic_title.getText().toString()+"#");
                    intent.putExtra("long_click_publish_text", true);
                    intent.putExtra("need_start_photo_select_activity", false);
                    context.startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                }
                return true;
            }
        });

        // A double tap on the top bar scrolls the visible tab's list back to the top.
        rl_top_doubletap.setDoubleTapListener(new DoubleTapRelativeLayout.DoubleTapListener() {
            @Override
            public void onDoubleTap(View view) {
                if (viewpager.getCurrentItem() == 0) {
                    newFragment.scrollToTop();
                } else if (viewpager.getCurrentItem() == 1) {
                    hotFragment.scrollToTop();
                }
            }
        });

        // In both lists, scrolling up shows the publish button and scrolling down hides it.
        hotFragment.setScrollListener(new Pai_Topic_HotFragment.ScrollListener() {
            @Override
            public void onScrollUp() {
                if (icon_pai_photo != null) {
                    icon_pai_photo.show();
                }

            }

            @Override
            public void onScrollDown() {

                if (icon_pai_photo != null) {
                    icon_pai_photo.hide();
                }

            }
        });
        newFragment.setScrollListener(new Pai_Topic_NewFragment.ScrollListener() {
            @Override
            public void onScrollUp() {

                if (icon_pai_photo != null) {
                    icon_pai_photo.show();
                }
            }

            @Override
            public void onScrollDown() {

                if (icon_pai_photo != null) {
                    icon_pai_photo.hide();
                }
            }
        });
    }

    /**
     * Gives the dialog the current followState and the share fields from the last page-1 response.
     * Tapping the dialog's follow entry dismisses the dialog, then calls followTopic.
     */
    private void showShareDialog() {
        shareDialog.setFollowState(followState);
        shareDialog.showDialog(shareTitle, shareText, shareUrl, shareContent, shareBanner, 4);
        shareDialog.getFollowLayout().setVisibility(View.VISIBLE);
        shareDialog.getFollowLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                followTopic();
            }
        });

    }

    /**
     * Retries the current new-list page without changing newPage.
     */
    public void NewListTryAgain() {
        getNewDatas(newPage, topicId, tagName);
    }

    public void HotListTryAgain() {
        loadHotTopics(hotPage, topicId);
    }


    /**
     * Increments before fetching, so a failed request leaves newPage advanced, and NewListTryAgain
     * then retries that same page.
     */
    public void NewListLoadMore() {
        newPage++;
        getNewDatas(newPage, topicId, tagName);
    }

    public void HotListLoadMore() {
        hotPage++;
        loadHotTopics(hotPage, topicId);
    }

    /**
     * Does nothing once hotPage has moved past 1, so it only ever loads the first hot page.
     */
    public void HotListLoadDatas() {
        if (hotPage == 1) {
            loadHotTopics(hotPage, topicId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fetches one page of the new list and branches on the response's ret code. The parameters
     * shadow the fields: the onError retry reuses the captured arguments, while the 404 and
     * failure retries read the fields, which bindTopicHeader may have updated since.
     */
    public void getNewDatas(final int page, final String topicId, final String tagName) {
        newListApi.fetchTopicNewSides(page, topicId, tagName, new DefaultResultCallback<Pai_Tag_NewFragmentEntity>() {
            @Override
            public void onResponse(Pai_Tag_NewFragmentEntity response) {
                bindNewList(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shows the full-screen loading view only for the activity's first request.
                if (firstLoad) {
                    loadingView.showLoading(true);
                    firstLoad = false;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter runs after both success and failure, so a pull-to-refresh spinner stops
                // either way.
                if (swiperefreshlayout != null) {
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // Only a failed first page replaces the screen with the failure view and
                    // disables sharing; a failed later page leaves the list as it is.
                    if (page == 1) {
                        rl_share.setEnabled(false);
                        loadingView.showFailed(true);
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNewDatas(newPage, topicId, tagName);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Called from onResponse; it calls super.onResponse itself and hides the loading view
            // before reading ret.
            public void bindNewList(Pai_Tag_NewFragmentEntity refresh_fragmentEntity) {
                super.onResponse(refresh_fragmentEntity);
                try {
                    if (loadingView != null) {
                        loadingView.dismissLoadingView();
                    }
                    // A ret of 0 binds the data. 404 shows the server text as a clickable empty
                    // state. 1211 marks the topic as not followable. Any other value shows the
                    // server text, sets footer state 3 and, on page 1, shows the failure view.
                    int RetCode = refresh_fragmentEntity.getRet();
                    if (RetCode == 0) {
                        if (icon_pai_photo.getVisibility() != View.VISIBLE) {
                            icon_pai_photo.setVisibility(View.VISIBLE);
                        }
                        int itemCount = 0;
                        try {
                            // A missing data or list object leaves itemCount at 0 instead of
                            // stopping the bind.
                            itemCount = refresh_fragmentEntity.getData().getList().size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Page 1 is a full reload. It enables sharing, rebinds the header, decides
                        // whether the introduction is shown, refreshes the share fields and
                        // followState, and clears the old list items before the insert below.
                        if (page == 1) {
                            rl_share.setEnabled(true);
                            Pai_Tag_NewFragmentEntity.DataEntity.TopicEntity topicEntity = refresh_fragmentEntity.getData().getTopic();
                            if (topicEntity != null) {
                                bindTopicHeader(topicEntity);
                                // An empty introduction hides both the WebView and the view above
                                // it.
                                if (StringUtils.isEmpty(topicEntity.getIntroduce())) {
                                    webview.setVisibility(View.GONE);
                                    view_webview_top.setVisibility(View.GONE);
                                } else {
                                    webview.setVisibility(View.VISIBLE);
                                    view_webview_top.setVisibility(View.VISIBLE);
                                    // The introduction is loaded as HTML with a null base URL; any
                                    // link tapped in it passes through shouldOverrideUrlLoading
                                    // above.
                                    webview.loadDataWithBaseURL(null, "" + topicEntity.getIntroduce(), "text/html", "UTF-8", null);
                                }
                                // The share title is the topic id as text, while the share text
                                // joins the app name with the topic name.
                                shareTitle = "" + topicEntity.getId();
                                shareText = context.getString(R.string.app_name) + "话题 : " + topicEntity.getName();
                                // When there is no share introduction, the share content falls
                                // back to a sentence built from the topic name.
                                if (StringUtils.isEmpty(topicEntity.getShare_introduce())) {
                                    shareContent = "快来参加" + topicEntity.getName() + "话题";
                                } else {
                                    shareContent = "" + topicEntity.getShare_introduce();
                                }


                                shareUrl = "" + topicEntity.getShare_url();

                                shareBanner = "" + topicEntity.getBanner();

                                // The server's follow state replaces the one passed in by the
                                // caller.
                                followState = topicEntity.getIs_followed();
                            }

                            if (newFragment != null) {
                                newFragment.adapter.clearEntities();
                            }
                            // An empty first page shows the empty state inside the new-list
                            // fragment, not the full-screen view.
                            if (itemCount == 0) {
                                newFragment.statusView.showEmpty(context.getString(R.string.pai_topic_empty), false);
                            }
                        }


                        // isLoadingMore is cleared only when the page returned items; an empty
                        // page sets it to true with footer state 2. Any page with fewer than 5
                        // items also ends on state 2. For example, 3 items give state 1, then the
                        // insert, then state 2.
                        if (itemCount > 0) {
                            newFragment.isLoadingMore = false;
                            newFragment.adapter.setFooterState(1);
                        } else {
                            newFragment.isLoadingMore = true;
                            newFragment.adapter.setFooterState(2);
                        }
                        // New items are appended after the adapter's current item count.
                        newFragment.adapter.insertEntities(refresh_fragmentEntity.getData().getList(), newFragment.adapter.getItemCount());
                        if (itemCount < 5) {
                            newFragment.adapter.setFooterState(2);
                        }

                    } else if (RetCode == 404) {
                        loadingView.showEmpty("" + refresh_fragmentEntity.getText(), true);
                        loadingView.setOnEmptyClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNewDatas(newPage, PaiTagActivity.this.topicId, PaiTagActivity.this.tagName);
                            }
                        });
                        rl_share.setEnabled(false);
                    } else if (RetCode == 1211) {
                        // After this response, sharing stays enabled only while followState is 1,
                        // which keeps the dialog's follow entry reachable. The copy-link area and
                        // the share targets are hidden.
                        canFollow = false;
                        if (followState == 1) {
                            rl_share.setEnabled(true);
                        } else {
                            rl_share.setEnabled(false);
                        }
                        shareDialog.getCopyUrlLayout().setVisibility(View.GONE);
                        shareDialog.getShareRecyclerView().setVisibility(View.GONE);
                        loadingView.showEmpty(getString(R.string.pai_topic_error), true);


                    } else {
                        rl_share.setEnabled(false);
                        Toast.makeText(PaiTagActivity.this, "" + refresh_fragmentEntity.getText(), Toast.LENGTH_LONG).show();
                        newFragment.adapter.setFooterState(3);
                        if (page == 1) {
                            loadingView.showFailed(true);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getNewDatas(newPage, PaiTagActivity.this.topicId, PaiTagActivity.this.tagName);
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }


        });
    }


    /**
     * Same flow as getNewDatas but for hotFragment, with no header binding and no full-screen
     * loading view; failures appear in the fragment's statusView. Retry listeners reuse the
     * captured page and topicId.
     */
    private void loadHotTopics(final int page, final String topicId) {
        hotListApi.fetchTopicHotSides(page, topicId, 1, new DefaultResultCallback<Pai_Tag_HotFragmentEntity>() {
            @Override
            public void onResponse(Pai_Tag_HotFragmentEntity response) {
                bindHotList(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (swiperefreshlayout != null) {
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // Every failure sets footer state 3. Only page 1 also switches the fragment to
                    // its failure view, with a retry of the same page.
                    hotFragment.adapter.setFooterState(3);
                    if (page == 1) {
                        hotFragment.statusView.showFailed(false);
                        hotFragment.statusView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHotTopics(page, topicId);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Called from onResponse; it calls super.onResponse itself, then hides the fragment's
            // loading view before reading ret.
            public void bindHotList(Pai_Tag_HotFragmentEntity refresh_fragmentEntity) {
                super.onResponse(refresh_fragmentEntity);
                try {
                    hotFragment.statusView.dismissLoadingView();
                    int RetCode = refresh_fragmentEntity.getRet();
                    if (RetCode == 0) {
                        if (icon_pai_photo.getVisibility() != View.VISIBLE) {
                            icon_pai_photo.setVisibility(View.VISIBLE);
                        }

                        int itemCount = 0;
                        try {
                            // Here getData is the list itself, unlike the new-list entity, which
                            // nests the list under getData().getList().
                            itemCount = refresh_fragmentEntity.getData().size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Page 1 clears the old items first, so a refresh replaces the list rather
                        // than appending to it.
                        if (page == 1) {

                            if (hotFragment != null) {
                                hotFragment.adapter.clear();
                            }
                            if (itemCount == 0) {
                                hotFragment.statusView.showEmpty(context.getString(R.string.pai_topic_empty), false);
                            }


                        }


                        // Same footer rule as the new list: an empty page gives state 2 with
                        // isLoadingMore true, and fewer than 5 items also end on state 2.
                        if (itemCount > 0) {
                            hotFragment.isLoadingMore = false;
                            hotFragment.adapter.setFooterState(1);
                        } else {
                            hotFragment.isLoadingMore = true;
                            hotFragment.adapter.setFooterState(2);
                        }
                        hotFragment.adapter.addData(refresh_fragmentEntity.getData(), hotFragment.adapter.getItemCount());
                        if (itemCount < 5) {
                            hotFragment.adapter.setFooterState(2);
                        }

                    } else {
                        Toast.makeText(PaiTagActivity.this, refresh_fragmentEntity.getText(), Toast.LENGTH_LONG).show();
                        hotFragment.adapter.setFooterState(3);
                        if (page == 1) {
                            hotFragment.statusView.showFailed(false);
                            hotFragment.statusView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadHotTopics(page, topicId);
                                }
                            });

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }

        });
    }


    /**
     * Sends the same request whether the user is following or unfollowing, and treats a success as
     * a toggle of the local followState. It uses topicId, which holds the server's id after page
     * 1.
     */
    private void followTopic() {
        ForumApi<SimpleReplyEntity> forumApi = new ForumApi<>();
        forumApi.followTopic(topicId + "", new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleFollowResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            // Called from onResponse; it calls super.onResponse itself before reading ret.
            public void handleFollowResponse(SimpleReplyEntity refresh_fragmentEntity) {
                super.onResponse(refresh_fragmentEntity);
                int ret = refresh_fragmentEntity.getRet();
                // On success the state flips. From 1, it posts a TopicIndex event carrying
                // followItemPosition, sets the state to 0, and disables sharing if canFollow is
                // false. From 0, it sets the state to 1. A failure shows the server text and keeps
                // the state.
                if (ret == 0) {
                    //关注成功
                    String tipStr = "";
                    if (followState == 1) {
                        tipStr = "取消关注成功";
                        MyApplication.getBus().post(new TopicIndex(followItemPosition));
                        followState = 0;
                        if (!canFollow) {
                            rl_share.setEnabled(false);
                        }
                    } else if (followState == 0) {
                        tipStr = "关注成功";
                        followState = 1;
                    }
                    Toast.makeText(PaiTagActivity.this, tipStr + "", Toast.LENGTH_SHORT).show();
                } else {
                    String failMsg = refresh_fragmentEntity.getText();
                    Toast.makeText(PaiTagActivity.this, failMsg + "", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Replaces topicId with the server's id, so later page and follow requests use it even when
     * the screen was launched by tag name alone.
     */
    private void bindTopicHeader(final Pai_Tag_NewFragmentEntity.DataEntity.TopicEntity topicEntity) {
        topicId = "" + topicEntity.getId();
        tv_topic_title.setText("" + topicEntity.getName());
        tv_topic_participate_num.setText("" + topicEntity.getJoin_img_numStr());

        // The banner's aspect ratio is width over height, so a 750x300 banner gives 2.5.
        // Converting the width through a string makes the division use floating point.
        float scale = Float.valueOf("" + topicEntity.getBanner_w()) / topicEntity.getBanner_h();


        topic_image_bg.setAspectRatio(scale);
        topic_image_bg.setImageURI(Uri.parse("" + topicEntity.getBanner()));
        img_author.setImageURI(Uri.parse("" + topicEntity.getOwner().getIcon()));
        tv_participants_num.setText("" + topicEntity.getJoin_user_count());


        // Shows up to five participant avatars. Unused slots become INVISIBLE rather than GONE, so
        // the row keeps its layout; six or more users still show only the first five.
        if (topicEntity.getJoin_user() == null || topicEntity.getJoin_user().size() == 0) {

            ll_participants.setVisibility(View.GONE);
        } else {
            ll_participants.setVisibility(View.VISIBLE);
            if (topicEntity.getJoin_user().size() == 1) {
                sdv_head_one.setVisibility(View.VISIBLE);
                sdv_head_two.setVisibility(View.INVISIBLE);
                sdv_head_thress.setVisibility(View.INVISIBLE);
                sdv_head_four.setVisibility(View.INVISIBLE);
                sdv_head_five.setVisibility(View.INVISIBLE);
                sdv_head_one.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(0).getAvatar()));

            } else if (topicEntity.getJoin_user().size() == 2) {
                sdv_head_one.setVisibility(View.VISIBLE);
                sdv_head_two.setVisibility(View.VISIBLE);
                sdv_head_thress.setVisibility(View.INVISIBLE);
                sdv_head_four.setVisibility(View.INVISIBLE);
                sdv_head_five.setVisibility(View.INVISIBLE);
                sdv_head_one.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(0).getAvatar()));
                sdv_head_two.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(1).getAvatar()));
            } else if (topicEntity.getJoin_user().size() == 3) {
                sdv_head_one.setVisibility(View.VISIBLE);
                sdv_head_two.setVisibility(View.VISIBLE);
                sdv_head_thress.setVisibility(View.VISIBLE);
                sdv_head_four.setVisibility(View.INVISIBLE);
                sdv_head_five.setVisibility(View.INVISIBLE);
                sdv_head_one.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(0).getAvatar()));
                sdv_head_two.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(1).getAvatar()));
                sdv_head_thress.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(2).getAvatar()));
            } else if (topicEntity.getJoin_user().size() == 4) {
                sdv_head_one.setVisibility(View.VISIBLE);
                sdv_head_two.setVisibility(View.VISIBLE);
                sdv_head_thress.setVisibility(View.VISIBLE);
                sdv_head_four.setVisibility(View.VISIBLE);
                sdv_head_five.setVisibility(View.INVISIBLE);
                sdv_head_one.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(0).getAvatar()));
                sdv_head_two.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(1).getAvatar()));
                sdv_head_thress.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(2).getAvatar()));
                sdv_head_four.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(3).getAvatar()));

            } else if (topicEntity.getJoin_user().size() >= 5) {
                sdv_head_one.setVisibility(View.VISIBLE);
                sdv_head_two.setVisibility(View.VISIBLE);
                sdv_head_thress.setVisibility(View.VISIBLE);
                sdv_head_four.setVisibility(View.VISIBLE);
                sdv_head_five.setVisibility(View.VISIBLE);
                sdv_head_one.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(0).getAvatar()));
                sdv_head_two.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(1).getAvatar()));
                sdv_head_thress.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(2).getAvatar()));
                sdv_head_four.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(3).getAvatar()));
                sdv_head_five.setImageURI(Uri.parse("" + topicEntity.getJoin_user().get(4).getAvatar()));

            }

        }
        // These listeners capture this topicEntity, and each page-1 bind replaces them with
        // listeners for the newer entity.
        ll_participants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PaiParticipateListActivity.class);
                intent.putExtra("topicId", "" + topicEntity.getId());
                context.startActivity(intent);
            }
        });
        img_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("uid", "" + topicEntity.getOwner().getId());
                context.startActivity(intent);
            }
        });

    }

    //fragment适配器
    class TopicPagerAdapter extends FragmentPagerAdapterExt {
        /**
         * Holds the activity's own list, so the adapter's count and order follow that list.
         */
        private List<BasePaiFragment> fragments;


        /**
         * Gives the pager the existing fragment instances rather than creating new ones.
         */
        @Override
        public Fragment createItem(int position) {

            return getFragment(position);
        }

        public TopicPagerAdapter(FragmentManager fm, List<BasePaiFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        public BasePaiFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public String makeFragmentName(int index) {
            // Each fragment's own tab title serves as its name.
            return fragments.get(index).getTabTitle();
        }

        /**
         * Used by the ScrollableLayout delegate; position must be a valid index, which here means
         * 0 or 1.
         */
        public boolean canScrollVertically(int position, int direction) {
            return getFragment(position).canScrollVertically(direction);
        }
    }


    public void onEvent(PaiFloatEntity event) {
        if (event.isScrollUp()) {
        }
    }

    //检查动态权限申请
    private void checkPermissionsAndRecord() {
        // Cleared first so that a repeat call starts from an empty list and requests only what is
        // still missing.
        missingPermissions.clear();
        // Runtime permission checks apply from API 23; older versions go straight to the recorder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查Android版本,如果版本不小于23，需要申请运行时权限
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);// 添加还未授予的权限
                }
            }
            // 申请权限
            if (missingPermissions.size() == 0) {
                //已经授权
                Intent intent = new Intent(this, RecordVideoActivity.class);
                intent.putExtra("content", "#"+tv_topic_title.getText().toString()+"#");
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                // 请求权限方法
                String[] request = missingPermissions.toArray(new String[missingPermissions.size()]);//将List转为数组
                // Request code 0 is the one matched in onRequestPermissionsResult.
                requestPermissions(request, 0);
            }
        } else {
            //小于23，不需要权限申请
            Intent intent = new Intent(this, RecordVideoActivity.class);
            intent.putExtra("content", "#"+tv_topic_title.getText().toString()+"#");
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            boolean granted = false;
            // granted ends true only when every result is granted. An empty results array, as when
            // the request is interrupted, leaves it false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                } else {
                    granted = true;
                }
            }
            if (granted) {
                Intent intent = new Intent(this, RecordVideoActivity.class);
                intent.putExtra("content", "#"+tv_topic_title.getText().toString()+"#");
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                Toast.makeText(this, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }


        } else {
            super.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same exit rule as the finish button.
        if (fromOutside) {
            Intent intent = new Intent(PaiTagActivity.this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so the bus stops delivering events to this instance.
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }
}
