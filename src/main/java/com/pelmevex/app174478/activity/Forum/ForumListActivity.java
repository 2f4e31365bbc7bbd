/*
 * Shows one forum as three swipeable tabs of thread lists (latest replies, latest posts, hot
 * posts), with a header for the forum's logo, name, follower count and follow toggle. The forum id
 * comes from an intent extra or from the fid query parameter of a VIEW intent; without it the
 * screen shows a toast and finishes. initData binds the views, then initTabs builds a pager
 * adapter whose fragments receive the fid in their arguments, and initListeners wires the toolbar
 * buttons. Models posted on the application event bus arrive in the onEvent handlers, which drive
 * the filter button, the thread-type popup, the tab styling and the publish button. setHeadInfo
 * fills the header, and favorForum posts a SectionModel whenever the follow state changes.
 */
package com.pelmevex.app174478.activity.Forum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.SectionModel;
import com.pelmevex.app174478.event.forum.ForumBriefModel;
import com.pelmevex.app174478.event.forum.ForumCountModel;
import com.pelmevex.app174478.event.forum.ForumListParams;
import com.pelmevex.app174478.event.forum.SelectionModel;
import com.pelmevex.app174478.event.forum.ThemeTypeModel;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.util.IndicatorUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.AlphaMaskLayout;
import com.pelmevex.app174478.wedgit.DoubleTapRelativeLayout;
import com.pelmevex.app174478.wedgit.FilterPopup;
import com.pelmevex.app174478.wedgit.ForumNamePopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered on the application bus from initData until onDestroy, so each public onEvent method
 * below is called for every posted model of its parameter type.
 */
public class ForumListActivity extends BaseActivity {

    public static final int TRYAGAIN = 1;
    /**
     * Key for the forum id, used both as an intent extra name and as the query parameter name in a
     * VIEW intent's URI.
     */
    public static final String FID = "fid";
    /**
     * Key for the forum name extra; the deep-link path and the publish intents use a lowercase
     * fname key instead.
     */
    public static final String FNAME = "FNAME";
    /**
     * Extra holding this forum's index in the all-plates list; it is read as -1 when absent and
     * forwarded as the SectionModel position after a follow change.
     */
    public static final String F_CHILD_PLAT_INDEX = "f_child_plat_index";
    public static final String F_DEFAULT_ORDER = "f_default_order";
    /**
     * Extra flag set when the screen is opened from the all-plates list; it decides whether the
     * posted SectionModel is marked visible and whether it carries a position.
     */
    public static final String F_FROM_SOURCE_BY_ALLPLAT = "from_source_by_allplat";
    /**
     * Tab titles in page order; their count of three is the adapter's page count, and positions 0,
     * 1 and 2 map to the latest-reply, latest-publish and hot fragments in getItem.
     */
    private String[] tabTitles = new String[]{"最新回复", "最新发布", "精华热帖"};

    /**
     * The views below are filled by ButterKnife.bind in initData, which runs only when a fid was
     * found, so a view field stays null if the screen finished early for a missing fid.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_toolbar)
    DoubleTapRelativeLayout rl_toolbar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tv_forum_name)
    TextView tv_forum_name;
    @BindView(R.id.sdv_forum_icon)
    SimpleDraweeView sdv_forum_icon;
    @BindView(R.id.tv_forum_head_name)
    TextView tv_forum_head_name;
    @BindView(R.id.tv_follow_num)
    TextView tv_follow_num;
    @BindView(R.id.iv_forward)
    ImageView iv_forward;
    @BindView(R.id.imv_collect)
    ImageView imv_collect;
    @BindView(R.id.btn_collect_plat)
    ImageButton btn_collect_plat;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ll_head_forum)
    LinearLayout ll_head_forum;
    @BindView(R.id.iv_publish)
    FloatingActionButton iv_publish;
    @BindView(R.id.imv_filter)
    ImageView imv_filter;
    @BindView(R.id.aml_layout)
    AlphaMaskLayout aml_layout;

    private ForumPagerAdapter pagerAdapter;
    /**
     * Written on each page selection; holds the index of the tab selected last.
     */
    private int currentTabPosition;
    /**
     * Passed as both padding values to IndicatorUtils.setIndicator for the tab indicator.
     */
    private static int tabIndicatorPadding = 26;
    private boolean fromSourceByAllPlat = false;
    /**
     * -1 means the caller gave no index.
     */
    private int childPlatIndex = -1;
    private String fid = null;
    private String fname = null;
    /**
     * Forwarded to each page fragment's arguments under enter_after_publish_forum.
     */
    private boolean enterAfterPublish = false;
    /**
     * When true, leaving the screen starts MainTabActivity in a new task instead of only
     * finishing; a deep link sets it when this screen is the task root.
     */
    private boolean goToMain = false;
    /**
     * themeType and sortType come from the is_sort ForumListParams event and choose the publish
     * flow: sortType 1 opens SelectTypeActivity, and any other value, including the default 0
     * before the event arrives, opens ForumPublishActivity with themeType attached.
     */
    private ThemeTypeEntity themeType;
    private List<ThemeTypeEntity.TypesBean> themeTypes;
    private int sortType;
    /**
     * Recreated by initTabs; favorForum uses it to send follow and unfollow requests.
     */
    private ThreadApi<SimpleReplyEntity> favorManager;
    private ProgressDialog progressDialog;
    /**
     * Sort options from the fliter_image event; the filter button is shown on tabs 0 and 1 only
     * when this list is non-empty.
     */
    private List<ForumListActivityEntity.DataEntity.SortEntity> filterSortList;
    private FilterPopup filterPopup;
    private ForumNamePopup forumNamePopup;
    /**
     * Tracks whether the filter popup is open, so the filter button alternates between showing and
     * closing it; the dismiss listener resets it to false.
     */
    private boolean filterOpen;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            enterAfterPublish = intent.getBooleanExtra("enter_after_publish_forum", false);
            fromSourceByAllPlat = intent.getBooleanExtra(F_FROM_SOURCE_BY_ALLPLAT, false);
            childPlatIndex = intent.getIntExtra(F_CHILD_PLAT_INDEX, -1);
            fid = intent.getStringExtra(FID);
            goToMain = getIntent().getBooleanExtra("isGoToMain", false);
            fname = intent.getExtras().getString(FNAME, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goToMain) {

        }
        // A missing fid ends the screen here just as in initData, but the views are already bound
        // from the first creation.
        if (StringUtils.isEmpty(fid)) {
            Toast.makeText(context, "fid不能为空", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            LogUtil.log("ForumListActivity", "onNewIntent===>fid: " + fid + " ; fname: " + fname);
            // The old adapter and its pages are dropped and initTabs builds a new one, so each
            // page gets arguments carrying the new fid.
            if (pagerAdapter != null) {
                viewPager.setAdapter(null);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment oldFragment : pagerAdapter.fragments) {
                    if (oldFragment != null) {
                        transaction.remove(oldFragment);
                    }
                }
                // commitAllowingStateLoss lets the removal run even after the activity state was
                // saved, and executePendingTransactions applies it at once, so the new adapter
                // cannot find the old fragments under their pager tags and reuse them with the old
                // arguments.
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            pagerAdapter = null;
            // initTabs and initListeners reuse the views bound on first creation; the popups,
            // progress dialog and page listener created in initData are kept.
            initTabs();
            initListeners();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forumlist);
        // isRegistered prevents registering the same subscriber twice.
        if (!MyApplication.getBus().isRegistered(this)) {
            MyApplication.getBus().register(this);
        }
        enterAfterPublish = getIntent().getBooleanExtra("enter_after_publish_forum", false);
        LogUtil.log("forumListActivity init", "enterAfterPublishForum: " + enterAfterPublish);
        try {
            // A VIEW intent carries the forum in its URI query; for example, a query of
            // fid=12&fname=abc gives fid "12" and fname "abc", and a URI with no fid leaves fid
            // null, which ends the screen below.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    // String concatenation turns a missing fname parameter into the text "null",
                    // so fname here is never Java null; a missing fid stays null.
                    fid = uri.getQueryParameter(FID);
                    fname = "" + uri.getQueryParameter("fname");
                    // goToMain is true only when no other activity lies below this one in the
                    // task, so leaving falls back to the main tabs instead of emptying the task.
                    if (isTaskRoot()) {
                        // 当前为根页面
                        goToMain = true;
                    } else {
                        goToMain = false;
                    }
                }
            } else {
                fid = getIntent().getStringExtra(FID);
                // getString with a default gives "" when the name extra is missing, but an intent
                // with no extras bundle makes getExtras return null, which throws and is caught
                // here.
                fname = getIntent().getExtras().getString(FNAME, "");
                LogUtil.log("ForumListActivity", "fid: " + fid + ";fname" + fname);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(fid)) {
            // Binding must come before initTabs and initListeners, because both use the bound
            // views.
            ButterKnife.bind(ForumListActivity.this);
            setSlidrCanBack();
            initTabs();
            initListeners();
        } else {
            Toast.makeText(context, "fid不能为空", Toast.LENGTH_SHORT).show();
            finish();
            // views are not bound here, so the setup below cannot run
            return;
        }
        // The dialog is created after the early return, so it exists only when the screen was
        // built; favorForum shows it around each follow request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // These two are read after initTabs because only follow-change events need them.
        fromSourceByAllPlat = getIntent().getBooleanExtra(F_FROM_SOURCE_BY_ALLPLAT, false);
        childPlatIndex = getIntent().getIntExtra(F_CHILD_PLAT_INDEX, -1);

        // Both popups must exist before the click listeners and the page listener use them;
        // filterPopup starts on tab 0 to match the first page.
        initForumNamePopup();
        initFilterPopup();
        filterPopup.setCurrentTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 2) {
                    imv_filter.setVisibility(View.GONE);
                } else {
                    if (filterSortList != null && filterSortList.size() > 0) {
                        imv_filter.setVisibility(View.VISIBLE);
                    }
                    filterPopup.setCurrentTab(position);
                }
                currentTabPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets up the thread-type popup; themeTypes starts empty and is filled by
     * onEvent(ThemeTypeModel), which also enables the name view.
     */
    private void initForumNamePopup() {
        themeTypes = new ArrayList<>();
        forumNamePopup = new ForumNamePopup(this);

        // The forum name and the arrow open the same popup anchored under the name, and a tap
        // while it is showing does nothing. initTabs disables the name view until types arrive, so
        // its click listener does not fire before then.
        tv_forum_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forumNamePopup.isShowing()) {
                    forumNamePopup.show(tv_forum_name);
                }
            }
        });

        iv_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forumNamePopup.isShowing()) {
                    forumNamePopup.show(tv_forum_name);
                }
            }
        });
    }

    /**
     * Sets up the sort filter popup and a button that toggles it: one tap tints the icon with the
     * main colour and shows the popup under the toolbar, and the next tap restores the grey icon
     * and closes it.
     */
    private void initFilterPopup() {
        filterPopup = new FilterPopup(this);
        imv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filterOpen) {
                    imv_filter.setImageDrawable(
                            DrawableTintUtils.tintDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.mipmap.ic_filtrer_select),
                                    ContextCompat.getColor(
                                            context, R.color.color_main)));
                    filterOpen = true;
                    filterPopup.show(toolbar);
                } else {
                    filterOpen = false;
                    imv_filter.setImageDrawable(
                            DrawableTintUtils.tintDrawable(
                                    ContextCompat.getDrawable(
                                            context,
                                            R.mipmap.ic_filtrer_normal),
                                    ContextCompat.getColor(
                                            context,
                                            R.color.color_666666)));
                    if (filterPopup != null) {
                        filterPopup.close();
                    }
                }
                // showMask runs on both branches; in this class only the dismiss listener below
                // hides the mask.
                aml_layout.showMask();
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                aml_layout.hideMask();
                filterOpen = false;
                imv_filter.setImageDrawable(
                        DrawableTintUtils.tintDrawable(
                                ContextCompat.getDrawable(
                                        context,
                                        R.mipmap.ic_filtrer_normal),
                                ContextCompat.getColor(
                                        context,
                                        R.color.color_666666)));
            }
        });
    }

    /**
     * Builds the pager for the current fid: a fresh adapter, tabs linked to the pager, and a
     * header reset in which the title shows the passed name while the type popup and filter button
     * stay off until events enable them. An indicator height of 0 and identical text colours make
     * no tab look selected until onEvent(ForumCountModel) restyles the tabs.
     */
    private void initTabs() {
        favorManager = new ThreadApi<>();
        toolbar.setContentInsetsAbsolute(0, 0);
        // Concatenation shows a null fname as the text null instead of throwing.
        tv_forum_name.setText("" + fname);
        tv_forum_name.setEnabled(false);
        imv_filter.setVisibility(View.GONE);
        pagerAdapter = new ForumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_666666));
        // With three pages, an off-screen limit of 2 keeps every page within range of any
        // position, so no page's view is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        IndicatorUtils.setIndicator(this, tabLayout, tabIndicatorPadding, tabIndicatorPadding);
    }

    /**
     * Sets the toolbar listeners; calling it again, as onNewIntent does, replaces the two click
     * listeners rather than adding second ones.
     */
    private void initListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the toolbar follows the same rule as onBackPressed: with
                // goToMain set, the main tabs start in a new task before this screen ends.
                finish();
                if (goToMain) {
                    Intent intent = new Intent(ForumListActivity.this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a logged-in user and the publish permission checked with type
                // 1; guests go to the login screen instead. sortType then chooses between picking
                // a thread type first and opening the editor directly with the stored theme type.
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.checkPublishPermission(context, 1)) {
                        if (sortType == 1) {
                            Intent intent = new Intent(context, SelectTypeActivity.class);
                            intent.putExtra("fname", "" + fname);
                            intent.putExtra(FID, "" + fid);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ForumPublishActivity.class);
                            intent.putExtra("fname", "" + fname);
                            intent.putExtra(FID, "" + fid);
                            intent.putExtra("ftheme", themeType);
                            intent.putExtra("f_is_sort", sortType);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        rl_toolbar.setOnDoubleTapListener(new DoubleTapRelativeLayout.DoubleTapListener() {
            @Override
            public void onDoubleTap(View view) {
                // Scrolls the visible page's list to its top.
                pagerAdapter.refreshFragment(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Fills the header from a forum entity and binds its follow and detail actions. The entity's
     * name replaces the title only when it differs from fname, and fname is updated so the 全部
     * choice in the type popup shows the same name. A follow state of 0 shows the grey unselected
     * icon; any other value shows the tinted selected icon.
     */
    public void setHeadInfo(final ForumListActivityEntity.DataEntity.ForumEntity forumEntity) {
        sdv_forum_icon.setImageURI(Uri.parse("" + forumEntity.getLogo()));
        tv_forum_head_name.setText("" + forumEntity.getName());
        if (!fname.equals("" + forumEntity.getName())) {
            tv_forum_name.setText("" + forumEntity.getName());
            fname = "" + forumEntity.getName();
        }
        // The follower count is appended directly after the plat_collect_title string, with no
        // separator added here.
        tv_follow_num.setText(context.getString(R.string.plat_collect_title) + forumEntity.getFavors());
        if (forumEntity.getIsfavor() == 0) {
            imv_collect.setImageDrawable(
                    DrawableTintUtils.tintDrawable(
                            ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_unselected),
                            ContextCompat.getColor(context, R.color.color_666666)));
        } else {
            imv_collect.setImageDrawable(
                    DrawableTintUtils.tintDrawable(
                            ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_selected),
                            ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
        }
        // The listener captures this entity, and handleFavorResponse updates its isfavor on
        // success, so each successful tap flips what the next tap requests: isfavor 0 sends 1 to
        // follow, and any other value sends 0 to unfollow. The dialog message is set here, and the
        // request's onBefore shows the dialog.
        imv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    int newFavorFlag;
                    if (forumEntity.getIsfavor() == 0) {
                        newFavorFlag = 1;
                    } else {
                        newFavorFlag = 0;
                    }
                    if (newFavorFlag == 1) {
                        progressDialog.setMessage("正在收藏...");
                    } else {
                        progressDialog.setMessage("正在取消收藏...");
                    }
                    favorForum(forumEntity, newFavorFlag);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Tapping the header opens the forum detail screen with this forum's id and name.
        ll_head_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumDetailActivity.class);
                intent.putExtra("fid", "" + forumEntity.getFid());
                intent.putExtra("title", "" + forumEntity.getName());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Sends a follow (flag 1) or unfollow (flag 0) request for the forum. While it runs, the
     * follow button is disabled and the progress dialog shows; onAfter undoes both, so the button
     * takes no further taps until the request finishes.
     */
    private void favorForum(final ForumListActivityEntity.DataEntity.ForumEntity forum, final int flag) {
        favorManager.collectForum("" + forum.getFid(), flag,
                new DefaultResultCallback<SimpleReplyEntity>() {

                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        handleFavorResponse(response);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        imv_collect.setEnabled(false);
                        progressDialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        imv_collect.setEnabled(true);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors go only to the base callback; the icon and the entity keep their
                        // previous state.
                        super.onError(request, e);

                    }

                    // Applies the server reply. ret 0 means success: the entity, the icon, the
                    // application's followed-forum record and other screens, through a posted
                    // SectionModel, are updated and a toast confirms. Any other ret shows the
                    // server's text and changes nothing.
                    public void handleFavorResponse(SimpleReplyEntity entity) {
                        super.onResponse(entity);
                        if (entity
                                .getRet() == 0) {
                            String msg;
                            if (flag == 0) {
                                msg = "取消收藏成功";
                                forum.setIsfavor(0);
                                imv_collect.setImageDrawable(
                                        DrawableTintUtils.tintDrawable(
                                                ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_unselected),
                                                ContextCompat.getColor(context, R.color.color_666666)));
                            } else {
                                msg = "收藏成功";
                                forum.setIsfavor(1);
                                imv_collect.setImageDrawable(
                                        DrawableTintUtils.tintDrawable(
                                                ContextCompat.getDrawable(context, R.mipmap.ic_forum_collection_selected),
                                                ContextCompat.getColor(context, R.color.color_pai_zan_tint)));
                            }
                            // This local int fid is the forum entity's id and hides the activity's
                            // String fid field inside this block.
                            int fid = forum.getFid();
                            String title = forum.getName();
                            String subTitle = forum.getLogo();

                            // 通知其他页面关注状态已改变
                            SectionModel gzsectionModel = new SectionModel();
                            // favor carries the new favour flag (1 followed, 0 unfollowed) and
                            // fid carries the forum id for listeners on other screens.
                            gzsectionModel.setFavor(flag);
                            gzsectionModel
                                    .setVisible(fromSourceByAllPlat);
                            gzsectionModel.setFid(fid);
                            gzsectionModel.setTitle(title);
                            gzsectionModel.setLogo(subTitle);
                            // position is set to the child plate index only when the user came from
                            // the all-plates list. Otherwise the model's default is left in place.
                            if (fromSourceByAllPlat) {
                                gzsectionModel
                                        .setPosition(childPlatIndex);
                            }
                            // The application-wide follow record is updated with the same id and
                            // flag before the bus event is posted.
                            MyApplication.getInstance()
                                    .followForumPlate(
                                            "" + fid,
                                            flag);
                            MyApplication.getBus().post(gzsectionModel);
                            Toast.makeText(context,
                                    msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    "" + entity.getText(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows or hides the publish button on selection events: 0 hides it, 1 shows it, and other
     * values leave it as it is. The null checks cover a screen whose views were never bound
     * because no fid was found, while it is still registered on the bus.
     */
    public void onEvent(SelectionModel selectionModel) {
        if (selectionModel.getSelected() == 0) {
            if (iv_publish != null) {
                iv_publish.hide();
            }
        } else if (selectionModel.getSelected() == 1) {
            if (iv_publish != null) {
                iv_publish.show();
            }
        }
    }

    /**
     * Handles parameters posted under a string tag. fliter_image stores the sort list, shows the
     * filter button only for a non-empty list and hands that list to the filter popup; is_sort
     * stores the sort flag and theme type that the publish button uses. Any other tag is ignored,
     * and a null tag would throw in the string switch.
     */
    public void onEvent(ForumListParams forumListParams) {
        switch (forumListParams.getTag()) {
            case "fliter_image":
                // The list is kept even when empty, so onPageSelected can tell whether to show the
                // button.
                filterSortList = forumListParams.getSortList();
                if (forumListParams.getSortList() == null || forumListParams.getSortList().size() == 0) {
                    imv_filter.setVisibility(View.GONE);
                } else {
                    imv_filter.setVisibility(View.VISIBLE);
                    filterPopup.setSortList(filterSortList);
                }
                break;
            case "is_sort":
                sortType = forumListParams.getIsSort();
                themeType = forumListParams.getThemeType();
                break;
        }
    }

    /**
     * Turns on the tab styling that initTabs suppressed: an 8dp indicator and a distinct selected
     * text colour. Index 0 or 1 also moves the pager to that page; any other index, including 2
     * for the hot tab, only restyles.
     */
    public void onEvent(ForumCountModel forumCountModel) {
        tabLayout.setSelectedTabIndicatorHeight(ResourceUtil.dp2px(this, 8.0F));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_two_tab));
        if (forumCountModel.getIndex() == 0) {
            viewPager.setCurrentItem(0);
        } else if (forumCountModel.getIndex() == 1) {
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * Builds the thread-type choices for the name popup. A non-empty list gets a 全部 entry with
     * type id 0, marked selected, inserted at its front, so types with ids 5 and 7 become 0, 5, 7.
     * The same themeTypes object is then refilled and handed to the popup, and the name and arrow
     * become active. An empty or null list disables the popup again. The insertion changes the
     * model's own list in place.
     */
    public void onEvent(ThemeTypeModel themeTypeModel) {
        List<ThemeTypeEntity.TypesBean> types = themeTypeModel.getThemeType().getTypes();
        if (types != null && types.size() > 0) {
            ThemeTypeEntity.TypesBean typesBeanAll = new ThemeTypeEntity.TypesBean();
            typesBeanAll.setTypeid(0);
            typesBeanAll.setTypename("全部");
            typesBeanAll.setSelect(true);
            types.add(0, typesBeanAll);
            themeTypes.clear();
            themeTypes.addAll(types);
            iv_forward.setVisibility(View.VISIBLE);
            tv_forum_name.setEnabled(true);
            forumNamePopup.setTypes(themeTypes);
        } else {
            iv_forward.setVisibility(View.GONE);
            tv_forum_name.setEnabled(false);
        }
    }

    /**
     * Applies a type chosen in the name popup: the popup closes, the entry with the matching id is
     * marked selected and every other entry is cleared. The title shows fname for the 全部 entry (id
     * 0) and the type name otherwise; when no id matches, all entries end up unselected and the
     * title keeps its text. Exceptions in the loop are swallowed.
     */
    public void onEvent(ForumBriefModel forumBriefModel) {
        forumNamePopup.close();
        try {
            for (int i = 0; i < themeTypes.size(); i++) {
                ThemeTypeEntity.TypesBean typesBean = themeTypes.get(i);
                if (typesBean.getTypeid() == forumBriefModel.getTypeId()) {
                    typesBean.setSelect(true);
                    if (typesBean.getTypeid() == 0) {
                        tv_forum_name.setText(fname);
                    } else {
                        tv_forum_name.setText(typesBean.getTypename());
                    }
                } else {
                    typesBean.setSelect(false);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Creates one fragment per tab and records them in fragments, which onNewIntent uses to remove
     * old pages and refreshFragment uses to reach the visible one.
     */
    private class ForumPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private ForumListLatestReplyFragment latestReplyFragment;
        private ForumListLatestPublishFragment latestPublishFragment;
        private ForumListHotFragment hotFragment;

        public ForumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("fid", fid);
            bundle.putBoolean("enter_after_publish_forum", enterAfterPublish);
            bundle.putLong("upload_entity_id", getIntent().getLongExtra("upload_entity_id", -1));
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (latestReplyFragment == null) {
                        latestReplyFragment = new ForumListLatestReplyFragment();
                    }
                    latestReplyFragment.setArguments(bundle);
                    fragments.add(0, latestReplyFragment);
                    fragment = latestReplyFragment;
                    break;
                case 1:
                    if (latestPublishFragment == null) {
                        latestPublishFragment = new ForumListLatestPublishFragment();
                    }
                    latestPublishFragment.setArguments(bundle);
                    fragments.add(1, latestPublishFragment);
                    fragment = latestPublishFragment;
                    break;
                case 2:
                    if (hotFragment == null) {
                        hotFragment = new ForumListHotFragment();
                    }
                    hotFragment.setArguments(bundle);
                    fragments.add(2, hotFragment);
                    fragment = hotFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        // called when the toolbar is double-tapped
        public void refreshFragment(int position) {
            // These casts must match the fragment types that getItem creates for the same position.
            switch (position) {
                case 0:
                    ((ForumListLatestReplyFragment) fragments.get(0)).scrollToTop();
                    break;
                case 1:
                    ((ForumListLatestPublishFragment) fragments.get(1)).scrollToTop();
                    break;
                case 2:
                    ((ForumListHotFragment) fragments.get(2)).scrollToTop();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (goToMain) {
            Intent intent = new Intent(ForumListActivity.this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus events from reaching this activity after it is destroyed.
        super.onDestroy();
        MyApplication.getBus().unregister(this);
        // Closing the popups keeps their windows from outliving the activity.
        if (forumNamePopup != null) {
            forumNamePopup.close();
        }
        if (filterPopup != null) {
            filterPopup.close();
            filterPopup = null;
        }
    }
}
