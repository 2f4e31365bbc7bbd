/*
 * Runs the app's main screen: a bottom bar of five tabs backed by fragments held in one list, plus
 * a slide-out drawer showing the signed-in user's profile, coins, level, sign-in, wallet and
 * shortcut entries. On a fresh start initData builds the views, loads the stored user into the
 * shared MyApplication singleton and wires the listeners. It then adds the first fragment, sends
 * requests for level data, server settings, the start ad, the version and the login status, and
 * logs in to the Easemob chat server. Replies and event-bus events feed refresh methods that
 * redraw the drawer and badges from MyApplication state. Chat conflicts, account removal and
 * expired logins each clear that state and show a blocking dialog, and on Wi-Fi a version check
 * may download, verify and offer a newer package.
 */
package com.pelmevex.app174478;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.MyCollectionActivity;
import com.pelmevex.app174478.activity.My.MyDraftActivity;
import com.pelmevex.app174478.activity.My.PersonDetailActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.My.myFriends.MyFriendActivity;
import com.pelmevex.app174478.activity.My.myforums.MyForumActivity;
import com.pelmevex.app174478.activity.My.mypai.MyPaiActivity;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgActivity;
import com.pelmevex.app174478.activity.My.wallet.MyWalletDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.SettingActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.easemob.applib.controller.EaseHelper;
import com.pelmevex.app174478.easemob.util.ChatAvailability;
import com.pelmevex.app174478.editor.EditorPlaceholder;
import com.pelmevex.app174478.event.ArticleModel;
import com.pelmevex.app174478.event.AvatarModel;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.event.DraftModel;
import com.pelmevex.app174478.event.LocationModel;
import com.pelmevex.app174478.event.LoginModel;
import com.pelmevex.app174478.event.NoticeModel;
import com.pelmevex.app174478.event.ToggleModel;
import com.pelmevex.app174478.event.UserNameChangedEvent;
import com.pelmevex.app174478.upload.UploadPlaceholder;
import com.pelmevex.app174478.event.upload.ExtraItem;
import com.pelmevex.app174478.entity.CheckVersionEntity;
import com.pelmevex.app174478.entity.PosEntity;
import com.pelmevex.app174478.entity.ResultCallback;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.home.StartAdEntity;
import com.pelmevex.app174478.entity.login.UserStatusEntity;
import com.pelmevex.app174478.entity.my.JoinMeetEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.fragment.ChatFragment;
import com.pelmevex.app174478.fragment.ForumFragment;
import com.pelmevex.app174478.fragment.HomeFragment;
import com.pelmevex.app174478.fragment.PaiFragment;
import com.pelmevex.app174478.fragment.WebFragment;
import com.pelmevex.app174478.fragment.discover.DiscoveryFragment;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.payment.UnionPayHelper;
import com.pelmevex.app174478.wedgit.BottomPublishDialog;
import com.pelmevex.app174478.wedgit.DragLayout;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.umeng.message.UTrack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the one click listener for the bottom tabs and most drawer entries, all routed through
 * a single switch in onClick. It is also the chat SDK's event listener, registered in onResume and
 * removed in onStop.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener, EMEventListener {
    private static final String TAG = MainTabActivity.class.getSimpleName();
    public static int EMOJI_TAB_CONTENT;
    /**
     * Index into fragments, from 0 to 4. updateBottomTabs numbers the same tabs one higher, so the
     * chat fragment at index 3 is highlighted as tab 4.
     */
    private int currentTabIndex;    //当前tab的下标
    /**
     * Filled from the join-meet reply only when its ret is 0, and passed to SettingActivity as the
     * IS_JOIN_MEET extra; until a successful reply arrives it stays 0.
     */
    private int joinMeetState;

    private ImageView homeIcon;
    private TextView homeText;
    private LinearLayout homeTab;
    private ImageView forumIcon;
    private TextView forumText;
    private LinearLayout forumTab;
    private ImageView paiIcon;
    private TextView paiText;
    private LinearLayout paiTab;
    private ImageView chatIcon;
    private TextView chatText;
    private LinearLayout chatTab;
    private ImageView discoveryIcon;
    private TextView discoveryText;
    private LinearLayout discoveryTab;
    private LinearLayout userInfoLayout;
    private TextView settingText;   //设置
    private LinearLayout draftLayout;
    private TextView draftUnreadText;   //草稿箱未读
    private TextView draftReadText;
    private ImageView draftIcon;
    private LinearLayout walletLayout;
    private TextView walletNumText;
    private TextView walletText;
    private View walletDivider;
    private LinearLayout h5BlockLayout;
    private View myForumDivider;
    private RelativeLayout topBarLayout;
    private View topTryDivider;
    private View tryLeftDivider;
    private View tryRightDivider;
    private View topFirstDivider;
    private View topSecondDivider;
    private ImageView forumPublishIcon;
    private ImageView paiPublishIcon;
    private LinearLayout publishLayout;
    /**
     * Local copy of the gold-level entity held by MyApplication, refreshed by
     * updateGoldLevelViews. The sign, coin and level click handlers read their target URLs from
     * it.
     */
    private ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity;
    /**
     * Created lazily by checkLoginStatus and reused by every later call.
     */
    private AccountApi<UserStatusEntity> userStatusRequest;
    private MiscApi<CheckVersionEntity> versionRequest;
    private AlertDialog.Builder updateDialogBuilder;
    private TextView fansText;      //粉丝列表
    private TextView localCircleText;
    private TextView myForumText;
    private TextView collectText;
    private TextView privateMsgText;
    private View privateMsgDivider;

    private SimpleDraweeView avatarView;
    private TextView usernameText;
    private UserLevelLayout userLevelView;
    private TextView signatureText;
    private LinearLayout tryLayout;
    private TextView jinbiLabel;    //金币
    private TextView jinbiNumText;  //金币数
    private TextView userLevelLabel;    //等级
    private TextView userLevelNumText;  //等级数
    private LinearLayout jinbiLayout;
    private LinearLayout userLevelTab;  //等级入口
    private LinearLayout signLayout;
    private TextView signTitleText; //签到文字
    private TextView signDaysText;  //签到天数
    private TextView shoppingMallText;  //商城
    private TextView inviteFriendText;  //邀请好友
    private RelativeLayout backLayout;
    private ImageView vipIcon;  //vip图标
    private TextView userHomepageText;
    private LinearLayout leftTabLayout;

    private FeedApi<BaseSettingEntity> baseSettingRequest;
    /**
     * These two flags stop the intent-extra paths in initData and onNewIntent from raising a
     * second conflict or removal prompt while one is up; each dialog's OK button sets its flag
     * back to false.
     */
    private boolean conflictDialogShowing;
    private boolean removedDialogShowing;
    private AlertDialog.Builder conflictDialogBuilder;
    private AlertDialog conflictDialog;
    private AlertDialog.Builder removedDialogBuilder;
    private AlertDialog.Builder tokenDialogBuilder;
    /**
     * Remote version strings taken from the version-check reply; versionName is passed to the
     * download call and to shouldDownloadApk.
     */
    private String versionCode, versionName;
    /**
     * The running package download. The Wi-Fi toggle event cancels it before a new check, or when
     * Wi-Fi drops.
     */
    private com.squareup.okhttp.Call downloadCall;
    /**
     * Path of the stored package. shouldDownloadApk sets it from the first file in the package
     * directory, a finished download sets it to the new file, and the install actions read it.
     */
    private String localApkPath;
    /**
     * Time of the back press that showed the exit hint; a second press within 2000 ms of it closes
     * the screen.
     */
    private long lastBackPressTime;
    /**
     * Holds the negation of the boolean returned by the status-bar call in initData; while it is
     * true, bindListeners gives the drawer column a black background.
     */
    private boolean statusBarLight = true;
    private TwoButtonDialog loadingDialog;
    /**
     * Public so other classes can reach the drawer. It is null until initDragLayout runs, which
     * happens only on a normal start.
     */
    public DragLayout dragLayout;

    /**
     * The single connection listener this screen has registered with the chat manager;
     * registerChatListener replaces it and onDestroy removes it.
     */
    private ChatConnectionListener connectionListener = null;
    /**
     * Handles the push-alias messages queued at start and after chat login, and runs the delayed
     * login launch from onNewIntent.
     */
    private ActivityHandler activityHandler = new ActivityHandler(this);
    /**
     * 聊天未读消息数量
     */
    TextView unreadMsgText;
    /**
     * Set once the conflict dialog is shown. onSaveInstanceState saves it so a recreated screen
     * goes straight to login, and onResume checks it before telling the chat manager the screen
     * has resumed.
     */
    public boolean isConflict = false;
    private HomeFragment homeFragment;
    private ForumFragment forumFragment;
    private WebFragment webForumFragment;
    private PaiFragment paiFragment;
    private ChatFragment chatFragment;
    private DiscoveryFragment discoveryFragment;
    private WebFragment webDiscoveryFragment;
    /**
     * initFragments fills this in a fixed order: home, forum, pai, chat, discovery. The forum and
     * discovery slots hold either a web fragment or a native one, and onClick and switchTab
     * address the slots by these positions.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;

    /**
     * Set once the removal dialog has been shown. It keeps showAccountRemovedDialog from running
     * its clearing stage again and is saved with the instance state.
     */
    private boolean accountRemoved = false;
    private ProfileApi<ResultGoldLevelEntity> goldLevelRequest = new ProfileApi<ResultGoldLevelEntity>();
    private ProfileApi<JoinMeetEntity> joinMeetRequest = new ProfileApi<JoinMeetEntity>();
    /**
     * Recomputed each time showUpdateDialog runs; it ends up true only when the stored package is
     * newer than the installed version and passes the package check.
     */
    private boolean localApkReady = false;
    private String downloadUrl = null;
    private String updateContent = null;
    /**
     * Set by any version-check reply with ret 0 and consumed by the next back press, which then
     * shows the update dialog once instead of the exit hint.
     */
    private boolean hasNewVersion = false;
    private String updateTitle = "";
    private int userLevelRank = 0;
    /**
     * Level number parsed from the gold-level data; updateGoldLevelViews resets it to 0 when the
     * text is not a number.
     */
    private int userLevelNum = 0;
    private String userLevelName = "";
    /**
     * Read from the deepshare_type extra, default 0, at a fresh start and again for each new
     * intent.
     */
    private int deepShareType = 0;      //deepshare启动类型

    /**
     * Lets other code see whether the removal dialog has been shown by this screen.
     */
    public boolean getCurrentAccountRemoved()
    {
        return this.accountRemoved;
    }

    @Override
    protected void setupBeforeCreate()
    {
    }

    /**
     * Picks one of four paths from the saved state. A saved removal flag logs out and opens login,
     * and a saved conflict flag opens login. Any other saved state relaunches the app from its
     * launch intent, because this screen builds its fragments, listeners and requests only on a
     * fresh start. The full setup runs only when there is no saved state.
     */
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        StatusBarUtil.setupStatusBar(this);
        this.setBarStatus(false);
        // The config flag decides which status-bar call runs; its returned boolean, negated, later
        // decides the drawer background in bindListeners.
        if(ResourceUtil.getBoolean(R.bool.is_maintab_status_dark_mode)){
            statusBarLight = !StatusBarUtil.isLightStatusBar(this);
        } else {
            statusBarLight = !StatusBarUtil.setDarkStatusBar(this);
        }

        MyApplication.getInstance().setColdStart(false);

        if(savedInstanceState != null && savedInstanceState.getBoolean("account_removed",false))
        {
            // Logs out before finishing, so the login screen starts with no stored session.
            LoginManager.getInstance().logout(true,null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        else if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict",false))
        {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        else if(savedInstanceState != null)
        {
            //重新启动应用
            Intent intent = this.getBaseContext().getPackageManager().
                    getLaunchIntentForPackage(this.getBaseContext().getPackageName());
            // With CLEAR_TOP, if the entry activity is already in the task, the activities above
            // it are closed rather than stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            LogUtil.i("应用在后台时被清，重新启动");
        }
        else
        {
            LogUtil.i("应用正常启动");
            this.setIsShowLoadingView(false);
            this.setContentView(R.layout.activity_maintab);
            // The bus is registered only on this path, and onDestroy unregisters it. The calls
            // below depend on their order: initViews binds the fields every later step touches,
            // and loadLocalUser sets the login flag that refreshUserInfo, refreshGoldLevel,
            // loginChatServer and the push alias handler all read.
            MyApplication.getBus().register(this);

            // Stored for this screen; onNewIntent overwrites it with the value from each later
            // intent.
            deepShareType = this.getIntent().getIntExtra("deepshare_type", 0);
            //初始化子view
            this.initViews();
            //从数据库装载登录用户数据
            this.loadLocalUser();
            //初始化抽屉控件
            this.initDragLayout();
            //添加监听,默认选中第一个tab
            this.bindListeners();
            LogUtil.i("MainTabInit initViews"+System.currentTimeMillis());
            //初始化到底是显示冲突还是帐号被移除的提示框
            if(this.getIntent().getBooleanExtra("conflict", false) && !this.conflictDialogShowing)
            {
                // The conflict extra is tested first, so an intent carrying both extras shows only
                // the conflict dialog.
                this.showConflictDialog();
            }
            else if(this.getIntent().getBooleanExtra("account_removed", false) && !this.removedDialogShowing)
            {
                this.showAccountRemovedDialog();
            }
            //初始化子页面
            this.initFragments();
            LogUtil.i("MainTabInit initFragment"+System.currentTimeMillis());
            // Runs after the stored user is loaded and the fragments exist, so the drawer shows
            // either the profile or the login prompt.
            this.refreshUserInfo();
            //请求等级
            this.refreshGoldLevel();

            //服务器配置
            this.loadBaseSetting();
            // Does nothing while logged out; a later LoginModel or CounterModel event calls it
            // again.
            this.loginChatServer();
            // Queues the group alias and user alias bindings for the push service.
            this.sendStartMessages();
            //请求开屏广告并在本地缓存
            this.cacheStartAd();
            //检查版本更新信息
            this.checkAppVersion();

            // The argument is passed straight to checkUserStatus. Start-up uses 1, while the
            // conflict, removal and double-back exit paths use 0.
            this.checkLoginStatus(1);

            // Also re-run on every onResume, so the value passed to the settings screen stays
            // current.
            this.loadJoinMeetState();
            // Handles a pos link the screen was launched with; onNewIntent repeats the same check
            // for links that arrive later.
            this.handleIntentUri();
            LogUtil.i("MainTabInit end"+System.currentTimeMillis());
            // Web cookies are cleared at each fresh start and again in onNewIntent.
            CookieUtil.removeCookie(this);
        }
    }

    /**
     * Binds every view field the class uses. Any method that touches these fields, including
     * updateBottomTabs called from bindListeners, must run after this.
     */
    private void initViews()
    {
        this.homeIcon = (ImageView) this.findViewById(R.id.imv_home);
        this.homeText = (TextView) this.findViewById(R.id.tv_home);
        this.homeTab = (LinearLayout) this.findViewById(R.id.ll_home);

        this.forumIcon = (ImageView) this.findViewById(R.id.imv_forum);
        this.forumText = (TextView) this.findViewById(R.id.tv_forum);
        this.forumTab = (LinearLayout) this.findViewById(R.id.ll_forum);

        this.paiIcon = (ImageView) this.findViewById(R.id.imv_pai);
        this.paiText = (TextView) this.findViewById(R.id.tv_pai);
        this.paiTab = (LinearLayout) this.findViewById(R.id.ll_pai);

        this.chatIcon = (ImageView) this.findViewById(R.id.imv_chat);
        this.chatText = (TextView) this.findViewById(R.id.tv_chat);
        this.chatTab = (LinearLayout) this.findViewById(R.id.ll_chat);

        this.discoveryIcon = (ImageView) this.findViewById(R.id.imv_discovery);
        this.discoveryText = (TextView) this.findViewById(R.id.tv_discovery);
        this.discoveryTab = (LinearLayout) this.findViewById(R.id.ll_discovery);

        this.userInfoLayout = (LinearLayout) this.findViewById(R.id.ll_left_userinfo);
        this.settingText = (TextView) this.findViewById(R.id.tv_setting);

        this.fansText = (TextView) this.findViewById(R.id.tv_fans);
        this.localCircleText = (TextView) this.findViewById(R.id.tv_local_circle);
        this.myForumText = (TextView) this.findViewById(R.id.tv_myforum);
        this.collectText = (TextView) this.findViewById(R.id.tv_collect);
        this.privateMsgText = (TextView) this.findViewById(R.id.tv_private_msg);
        this.privateMsgDivider = this.findViewById(R.id.view_private_msg);

        this.avatarView = (SimpleDraweeView) this.findViewById(R.id.img_head);
        this.usernameText = (TextView) this.findViewById(R.id.tv_username);
        this.userLevelView = (UserLevelLayout) this.findViewById(R.id.user_level);

        this.signatureText = (TextView) this.findViewById(R.id.tv_signature);
        this.tryLayout = (LinearLayout) this.findViewById(R.id.ll_try);
        this.jinbiLabel = (TextView) this.findViewById(R.id.tv_jinbi);
        this.jinbiNumText = (TextView) this.findViewById(R.id.tv_jinbi_num);
        this.userLevelLabel = (TextView) this.findViewById(R.id.tv_user_level);
        this.userLevelNumText = (TextView) this.findViewById(R.id.tv_user_level_num);
        this.jinbiLayout = (LinearLayout) this.findViewById(R.id.ll_jinbi);
        this.userLevelTab = (LinearLayout) this.findViewById(R.id.ll_user_level);

        this.signLayout = (LinearLayout) this.findViewById(R.id.ll_sign);
        this.signTitleText = (TextView) this.findViewById(R.id.tv_sign_title);
        this.signDaysText = (TextView) this.findViewById(R.id.tv_sign_days);

        this.shoppingMallText = (TextView) this.findViewById(R.id.tv_shopping_mall);
        this.inviteFriendText = (TextView) this.findViewById(R.id.tv_invite_friend);
        this.backLayout = (RelativeLayout) this.findViewById(R.id.rl_back);
        this.vipIcon = (ImageView) this.findViewById(R.id.icon_vip);

        this.userHomepageText = (TextView) this.findViewById(R.id.tv_user_homepage);
        this.leftTabLayout = (LinearLayout) this.findViewById(R.id.ll_left_tab);
        this.draftLayout = (LinearLayout) this.findViewById(R.id.ll_draft);
        this.draftUnreadText = (TextView) this.findViewById(R.id.tv_draft_unread);
        this.draftReadText = (TextView) this.findViewById(R.id.tv_draft_read);
        this.draftIcon = (ImageView) this.findViewById(R.id.iv_draft);

        this.walletLayout = (LinearLayout) this.findViewById(R.id.ll_wallet);
        this.walletNumText = (TextView) this.findViewById(R.id.tv_wallet_num);
        this.walletText = (TextView) this.findViewById(R.id.tv_wallet);
        this.walletDivider =  this.findViewById(R.id.view_wallet);
        this.h5BlockLayout = (LinearLayout) this.findViewById(R.id.ll_h5_block);
        this.topBarLayout = (RelativeLayout) this.findViewById(R.id.rl_top_bar);
        this.topTryDivider = this.findViewById(R.id.view_top_try_horizontal);
        this.tryLeftDivider = this.findViewById(R.id.view_try_vertical_left);
        this.tryRightDivider = this.findViewById(R.id.view_try_vertical_right);
        this.topFirstDivider =  this.findViewById(R.id.view_top_horizontal_first);
        this.topSecondDivider = this.findViewById(R.id.view_top_horizontal_second);

        this.unreadMsgText = (TextView) this.findViewById(R.id.unread_msg_number);
        this.forumPublishIcon = (ImageView) this.findViewById(R.id.imv_bottom_forum_publish);
        this.paiPublishIcon = (ImageView) this.findViewById(R.id.imv_bottom_pai_publish);
        this.publishLayout = (LinearLayout) this.findViewById(R.id.ll_bottom_publish);
        this.myForumDivider = this.findViewById(R.id.divider_myforum);
    }

    /**
     * 处理host为pos的启动链接
     */
    private void handleIntentUri()
    {
        // A payment starts only when the data URI's host is exactly pos. It runs against the
        // activity MyApplication reports as current, or against this screen when none is reported.
        Uri uri = this.getIntent().getData();
        if(uri != null && uri.getHost() != null && uri.getHost().equals("pos"))
        {
            if(MyApplication.getInstance().getCurrentActivity() != null)
            {
                UnionPayHelper.getInstance().pay(MyApplication.getInstance().getCurrentActivity());
            }
            else
            {
                UnionPayHelper.getInstance().pay(this);
            }
        }
    }

    /**
     * Queries the join-meet state for the current uid. onResponse forwards to onJoinMeetLoaded,
     * which calls the base onResponse first and keeps the value only when ret is 0. On an error
     * the previous value stays.
     */
    private void loadJoinMeetState(){
        joinMeetRequest.checkJoinMeet(MyApplication.getInstance().getUid(), new DefaultResultCallback<JoinMeetEntity>(){
            @Override
            public void onResponse(JoinMeetEntity responseData) {
                this.onJoinMeetLoaded(responseData);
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

            public void onJoinMeetLoaded(JoinMeetEntity responseData){
                super.onResponse(responseData);
                if(responseData.getRet() == 0){
                    joinMeetState = responseData.getData();
                }
            }
        });
    }

    /**
     * The two codes are the cases ActivityHandler switches on: 1578 binds a group alias, and 1577
     * binds the user alias when logged in. Both run later, when the main thread handles its
     * message queue. A successful chat login sends the same pair again.
     */
    private void sendStartMessages()
    {
        activityHandler.sendEmptyMessage(1578);
        activityHandler.sendEmptyMessage(1577);
    }

    /**
     * The two flags written here are the ones initData reads back to choose between logging out,
     * opening login, or relaunching.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", accountRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * 登录聊天服务器
     */
    private void loginChatServer() {
        // Chat login needs an app login, ChatAvailability, and no existing chat session
        // (isEaseLogin). An existing session only gets this screen's listener; otherwise this
        // method does nothing.
        if (MyApplication.getInstance().isLogin()) {
            if (ChatAvailability.isAvailable(this)) {
                final String uid = "" + MyApplication.getInstance().getUid();
                final String password = "" + MyApplication.getInstance().getUserDataEntity().getEasemob();
                LogUtil.d(TAG, "uid==>" + uid);
                if (TextUtils.isEmpty(uid)) {
                    Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // Runs only when the app-level flag says no chat session exists. Both
                    // callbacks post their UI work through runOnUiThread rather than touching
                    // views directly.
                    if (!MyApplication.getInstance().isEaseLogin()) {
                        //当没有登录的时候
                        EMChatManager.getInstance().login(uid, password, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                LogUtil.d(TAG, "环信登录成功");
                                MyApplication.getInstance().setEaseLogin(true);
                                MyApplication.getInstance().setHxUserName(uid);
                                MyApplication.getInstance().setPassword(password);
                                // After a successful login: load stored conversations, fetch the
                                // blacklist from the server and save it, attach the connection
                                // listener, then queue the push alias messages again. Any
                                // exception in these steps logs the user out, shows a toast and
                                // returns before the nickname update.
                                try {
                                    EMChatManager.getInstance().loadAllConversations();
                                    List<String> blackedList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
                                    EMContactManager.getInstance().saveBlackList(blackedList);
                                    registerChatListener();
                                    activityHandler.sendEmptyMessage(1578);
                                    activityHandler.sendEmptyMessage(1577);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoginManager.getInstance().logout(true, null);
                                            Toast.makeText(getApplicationContext(), "连接聊天服务器失败……", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                // A failed nickname update is only logged; the chat session stays
                                // up.
                                if (!EMChatManager.getInstance().updateCurrentUserNick(MyApplication.getInstance().getUserName() + "")) {
                                    LogUtil.d(TAG, "update current user nick fail" + "==>username=>" + MyApplication.getInstance().getUserName());
                                }

                            }

                            @Override
                            public void onError(int code, String message) {
                                LogUtil.d(TAG, "环信onError" + message);
                                // Clearing the flag lets the next loginChatServer call, for
                                // example from a LoginModel or CounterModel event, try the login
                                // again.
                                MyApplication.getInstance().setEaseLogin(false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(context != null){
                                            Toast.makeText(context,"连接聊天服务器失败……",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    } else {
                        // The chat session outlived an earlier main screen, whose listener went
                        // with it: this screen listens instead.
                        registerChatListener();
                    }
                }
            }
        }else {
            LogUtil.d(TAG, "未登录，暂不连接聊天服务器");
        }
    }

    private void registerChatListener() {
        // Called after every successful chat login, and for a chat session that already exists.
        // The field holds the latest listener.
        if (this.connectionListener != null) {
            // Removing the previous listener first means repeated logins never leave two listeners
            // from this screen on the chat manager.
            EMChatManager.getInstance().removeConnectionListener(this.connectionListener);
        }
        this.connectionListener = new ChatConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * Handles an intent delivered to this running screen. setIntent makes getIntent return the new
     * intent, so later reads see its extras. The steps run in order: conflict or removal dialog,
     * pos payment, optional login launch, then exactly one delayed tab switch. An intent with
     * neither toggle_pai nor should_chat returns to the home tab after 1500 ms. Any exception is
     * printed and the remaining steps are skipped.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        CookieUtil.removeCookie(this);
        this.setIntent(intent);
        try {
            LogUtil.d("TAG", "执行了onNewIntent");
            deepShareType = this.getIntent().getIntExtra("deepshare_type", 0);
            if(intent.getBooleanExtra("conflict", false) && !this.conflictDialogShowing)
            {
                LogUtil.d("onNewIntent", "执行了账号在异地登陆");
                this.showConflictDialog();
            }
            else if(intent.getBooleanExtra("account_removed", false) && !this.removedDialogShowing)
            {
                this.showAccountRemovedDialog();
            }

            Uri uri = intent.getData();
            if(uri != null && uri.getHost() != null && uri.getHost().equals("pos"))
            {
                if(MyApplication.getInstance().getCurrentActivity()  != null)
                {
                    UnionPayHelper.getInstance().pay(MyApplication.getInstance().getCurrentActivity());
                }
                else
                {
                    UnionPayHelper.getInstance().pay(this);
                }
            }

            boolean shouldLogin = intent.getBooleanExtra("should_login",false);
            // Closes the drawer and opens the login screen 600 ms later through activityHandler.
            if(shouldLogin) {
                this.dragLayout.close();
                this.activityHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }, 600);
            }

            boolean shouldTogglePai = intent.getBooleanExtra("toggle_pai",false);
            // toggle_pai selects fragment index 2 and tab 3 after 500 ms; should_chat selects
            // fragment 3 and tab 4 after 1500 ms. The delays are posted on new Handlers created on
            // the main thread.
            if(shouldTogglePai)
            {
                LogUtil.d("onNewIntent","toggle_pai");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchTab(2,3);

                    }
                },500);
            }
            else if(intent.getBooleanExtra("should_chat",false)){
                LogUtil.d("onNewIntent","should_chat");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchTab(3,4);
                    }
                },1500);

            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchTab(0,1);
                        updateBottomTabs(1);
                    }
                }, 1500);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 切换到指定页面并更新底部标签
     */
    private void switchTab(int fragmentIndex,int index){
        // Shows the fragment at fragmentIndex and highlights bottom tab index. Callers pass both
        // because the two numberings differ by one. When fragmentIndex is already current the
        // fragments are left alone, but the highlight is still redrawn. Exceptions, such as an
        // index outside the list, are printed and ignored.
        try {
            if(this.currentTabIndex != fragmentIndex){
                // The outgoing fragment is paused only when the target already exists. Otherwise
                // addAndShowFragment adds the target and shows only it.
                if(this.fragments.get(fragmentIndex).isAdded()){
                    this.fragments.get(this.currentTabIndex).onPause();
                    this.showFragmentOnly(fragmentIndex);
                }else{
                    this.addAndShowFragment(fragmentIndex);
                }
                this.currentTabIndex = fragmentIndex;
            }
            updateBottomTabs(index);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static loader used by ChatConnectionListener when no stored chat credentials exist. Success
     * saves the list and marks it loaded. An error marks it not loaded, so the next onConnected
     * without credentials tries again.
     */
    static void loadChatBlackList() {
        EaseHelper.getInstance().loadBlackList(new EMValueCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The SDK callback delivers a plain Object, which is cast to a list of user names
                // before saving.
                onBlackListLoaded((List<String>) object);
            }

            public void onBlackListLoaded(List<String> object) {
                EMContactManager.getInstance().saveBlackList(object);
                EaseHelper.getInstance().setBlackListLoaded(true);
            }

            @Override
            public void onError(int code, String message) {
                EaseHelper.getInstance().setBlackListLoaded(false);
            }
        });
    }

    /**
     * Treats any row in the local UserDataEntity table as a logged-in user and copies the row
     * returned by executeSingle into MyApplication (entity, uid and name). An empty table, or any
     * database exception, marks the app as logged out. initData calls this before every step that
     * reads the login flag.
     */
    private void loadLocalUser()
    {
        try {
            List<UserDataEntity> userList = new com.activeandroid.query.Select().from(UserDataEntity.class).execute();
            if(userList != null && userList.size() > 0)
            {
                //数据库记录显示已经登录了
                LogUtil.d("getLoginUserInfo==>","已登录");
                MyApplication.getInstance().setIsLogin(true);
                UserDataEntity user = new com.activeandroid.query.Select().from(UserDataEntity.class).executeSingle();
                MyApplication.getInstance().setUserDataEntity(user);
                MyApplication.getInstance().setUid(user.getUid());
                MyApplication.getInstance().setUserName(user.getUsername() + "");
            }
            else
            {
                //数据库记录显示已退出登录
                LogUtil.d("getLoginUserInfo==>","未登录");
                MyApplication.getInstance().setIsLogin(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().setIsLogin(false);
        }
    }

    /**
     * Chooses one of three draft displays from two counts, both 0 while logged out. Example: 2
     * saved drafts and 1 unsent give the highlighted badge "3"; 0 drafts and 1 unsent give the
     * plain count "1"; none shows only the icon. Because onResume calls this, the counts update
     * after returning from the draft screen.
     */
    public void initDraftNumber()
    {
        int draftNum = 0;       //草稿箱数目

        int unsent = 0;     //未发送数目
        if(MyApplication.getInstance().isLogin())
        {
            List<MyDraftEntity> draftList = DraftService.getDraftList();
            if(draftList != null && draftList.size() != 0)
            {
                //存在草稿
                draftNum += draftList.size();
            }
            List<MyDraftEntity> offLineDraftList = DraftService.getUnsentDraftList();
            if(offLineDraftList !=null && offLineDraftList.size() !=0){
                unsent += offLineDraftList.size();
            }
        }

        if(draftNum > 0)
        {
            //如果有草稿箱,显示草稿箱+未发送总数
            draftIcon.setVisibility(View.GONE);
            draftReadText.setVisibility(View.GONE);
            draftUnreadText.setVisibility(View.VISIBLE);
            draftUnreadText.setText(String.valueOf(unsent + draftNum));
        }
        else if(unsent > 0)
        {
            //如果只有未发送草稿,只显示未发送数
            draftIcon.setVisibility(View.GONE);
            draftUnreadText.setVisibility(View.GONE);
            draftReadText.setVisibility(View.VISIBLE);
            draftReadText.setText(String.valueOf(unsent));
        }
        else
        {
            //都没有,只显示草稿icon
            draftIcon.setVisibility(View.VISIBLE);
            draftUnreadText.setVisibility(View.GONE);
            draftReadText.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the drawer and attaches its listener. dragOpened mirrors the open state for the back
     * key. Opening darkens the status bar, and closing restores the style chosen by the config
     * flag. On close with the chat tab current, the chat fragment is marked user-visible again. A
     * drag fraction of exactly 0 enables home pull-to-refresh, and any other fraction disables it.
     */
    private void initDragLayout()
    {
        this.dragLayout = (DragLayout) this.findViewById(R.id.dl);
        this.dragLayout.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpened() {
                dragOpened = true;
                StatusBarUtil.setDarkStatusBar(MainTabActivity.this);
            }

            @Override
            public void onClosed() {
                dragOpened = false;
                if(ResourceUtil.getBoolean(R.bool.is_maintab_status_dark_mode)){
                    StatusBarUtil.isLightStatusBar(MainTabActivity.this);
                }else{
                    StatusBarUtil.setDarkStatusBar(MainTabActivity.this);
                }
                if(currentTabIndex == 3)
                {
                    Fragment chatFragment = fragments.get(3);
                    chatFragment.setUserVisibleHint(true);
                }

            }

            @Override
            public void onProgress(float fraction) {
                if(fraction == 0)
                {
                    homeFragment.setRefreshEnabled(true);
                }
                else
                {
                    homeFragment.setRefreshEnabled(false);
                }
            }
        });
    }

    /**
     * Lets other screens turn drawer dragging on or off.
     */
    public void setDragLayoutEnable(boolean enable)
    {
        this.dragLayout.setIsCanDrag(enable);
    }

    /**
     * Reads the platform's status_bar_height dimension; when it is missing, falls back to 25 dp
     * converted to pixels.
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = this.getResources().getDimensionPixelSize(resourceId);
            LogUtil.d("StatusBarHeight", "状态栏:" + statusHeight);
        }else{
            statusHeight = ResourceUtil.dpToPx(this,25.0F);
        }
        return statusHeight;
    }

    /**
     * On API 19 and later the drawer column gets top padding equal to the status bar height.
     * settingText makes itself unclickable when tapped, and onClick does the same to
     * userInfoLayout; onResume makes both clickable again, so a quick second tap cannot open a
     * second screen. Ends by highlighting the home tab.
     */
    private void bindListeners()
    {
        if(Build.VERSION.SDK_INT >= 19){
            leftTabLayout.setPadding(0,this.getStatusBarHeight(),0,0);
        }
        if(statusBarLight){
            leftTabLayout.setBackgroundColor(Color.BLACK);
        }

        this.homeTab.setOnClickListener(this);
        this.forumTab.setOnClickListener(this);
        this.paiTab.setOnClickListener(this);
        this.chatTab.setOnClickListener(this);
        this.discoveryTab.setOnClickListener(this);

        this.userInfoLayout.setOnClickListener(this);
        this.settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingText.setClickable(false);
                Intent intent = new Intent(MainTabActivity.this, SettingActivity.class);
                intent.putExtra("IS_JOIN_MEET",joinMeetState);
                startActivity(intent);
            }
        });
        this.fansText.setOnClickListener(this);
        this.localCircleText.setOnClickListener(this);
        this.myForumText.setOnClickListener(this);
        this.collectText.setOnClickListener(this);
        this.privateMsgText.setOnClickListener(this);
        this.jinbiLayout.setOnClickListener(this);
        this.userLevelTab.setOnClickListener(this);
        this.signLayout.setOnClickListener(this);
        this.shoppingMallText.setOnClickListener(this);
        this.inviteFriendText.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        this.userHomepageText.setOnClickListener(this);
        this.draftLayout.setOnClickListener(this);
        this.walletLayout.setOnClickListener(this);
        this.updateBottomTabs(1);
    }

    /**
     * 初始化所有的fragment
     */
    private void initFragments()
    {
        // A non-empty forum_fragment_url or discover_fragment_url string resource swaps a
        // WebFragment into that slot. The same checks run again when the list is filled, so list
        // and fields agree. Only the home fragment is added to the fragment manager here; the
        // others are added on first selection through addAndShowFragment. An exception leaves the
        // list partly built and is only printed.
        try {
            this.fragmentManager = this.getSupportFragmentManager();
            this.homeFragment = new HomeFragment();

            if(this.hasForumUrl()) {
                this.webForumFragment = WebFragment.newInstance(ResourceUtil.getString(R.string.forum_fragment_url),
                        ResourceUtil.getString(R.string.forum_name), false);
            } else {
                this.forumFragment = new ForumFragment();
            }
            this.paiFragment = new PaiFragment();
            this.chatFragment = new ChatFragment();
            if(this.hasDiscoverUrl()) {
                this.webDiscoveryFragment = WebFragment.newInstance(ResourceUtil.getString(R.string.discover_fragment_url),
                        ResourceUtil.getString(R.string.discover_name), true);
            } else {
                discoveryFragment = new DiscoveryFragment();
            }

            // Cleared first, so the five positions match the tab indexes even if this runs again.
            this.fragments.clear();
            this.fragments.add(this.homeFragment);
            if(this.hasForumUrl()) {
                this.fragments.add(this.webForumFragment);
            } else {
                this.fragments.add(this.forumFragment);
            }
            this.fragments.add(this.paiFragment);
            this.fragments.add(this.chatFragment);
            if(this.hasDiscoverUrl()) {
                this.fragments.add(this.webDiscoveryFragment);
            } else {
                this.fragments.add(this.discoveryFragment);
            }

            this.currentTabIndex = 0;
            this.addAndShowFragment(this.currentTabIndex);
            this.updateBottomTabs(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加并只显示指定的Fragment
     */
    private void addAndShowFragment(int fragmentIndex)
    {
        // Adds the fragment to the fl_maintab container, then hides all the others. Commits allow
        // state loss, so a tab switch after the state has been saved does not throw, though it may
        // not survive recreation.
        Fragment fragment = this.fragments.get(fragmentIndex);
        this.fragmentManager.beginTransaction().add(R.id.fl_maintab, fragment).commitAllowingStateLoss();
        this.showFragmentOnly(fragmentIndex);
    }

    /**
     * Each fragment gets its own show or hide transaction. The target's onResume is called
     * directly just before it is shown; callers pause the outgoing fragment themselves.
     */
    private void showFragmentOnly(int fragmentIndex)
    {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == fragmentIndex) {
                fragments.get(i).onResume();
                this.fragmentManager.beginTransaction().show(fragments.get(i)).commitAllowingStateLoss();
            } else {
                this.fragmentManager.beginTransaction().hide(fragments.get(i)).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shared by isFastDoubleClick across the sign, coin, level, homepage, mall and invite entries.
     */
    long lastDoubleClickTime = 0;
    /**
     * Tap times for repeat taps on a tab. The forum repeat tap updates both and resets them to 0
     * when two repeat taps fall within 1000 ms. The discovery repeat tap copies lastTabClickTime
     * into previousTabClickTime, and the chat repeat tap updates lastTabClickTime.
     */
    long previousTabClickTime = 0;
    long lastTabClickTime = 0;

    /**
     * Always records the current time, then reports whether the previous recorded click was at
     * most 1000 ms earlier. Example: clicks at 4300 and 5000 are 700 ms apart, so the answer is
     * true; a third at 5900 is 900 ms after the second and is also true, even though the second
     * was blocked. Because the stamp is shared, tapping the coin entry and then the level entry
     * within a second blocks the level tap.
     */
    public boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        long space = time - this.lastDoubleClickTime;
        this.lastDoubleClickTime = time;
        if (space <= 1000)
        {
            return true;
        }
        return false;
    }

    /**
     * All tab clicks follow one pattern. If the tab is not current, pause the current fragment and
     * show the target when it was already added, or add it; then store the new index and adjust
     * the bottom publish icons. A tap on the current tab runs that tab's repeat action instead.
     * Each tab case ends by highlighting its bottom tab, one higher than the fragment index. Most
     * drawer entries need a login and otherwise open LoginActivity.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.ll_home:
                //底部tab和左侧菜单，首页tab点击事件
                MyApplication.getInstance().setCurrentFragment("HomeFragment");
                if (currentTabIndex != 0)
                {
                    if(this.fragments.get(0).isAdded()){
                        this.fragments.get(this.currentTabIndex).onPause();
                        this.showFragmentOnly(0);
                    }else{
                        addAndShowFragment(0);
                    }
                    currentTabIndex = 0;
                    this.hideBottomPublishButtons(); //隐藏底部发布按钮
                }
                else
                {
                    //两次点击首页，回到顶部
                    this.homeFragment.scrollToTop();
                }
                updateBottomTabs(1);
                break;
            case R.id.ll_forum:
                //底部tab和左侧菜单，论坛tab点击事件
                MyApplication.getInstance().setCurrentFragment("ForumFragment");
                if (currentTabIndex != 1)
                {
                    if(this.fragments.get(1).isAdded()){
                        this.fragments.get(this.currentTabIndex).onPause();
                        this.showFragmentOnly(1);
                    }else{
                        addAndShowFragment(1);
                    }
                    currentTabIndex = 1;
                    this.showForumPublishButtons(); //显示底部发布按钮
                }
                else
                {
                    //两次点击论坛
                    this.previousTabClickTime = this.lastTabClickTime;
                    this.lastTabClickTime = System.currentTimeMillis();
                    if (this.lastTabClickTime - this.previousTabClickTime < 1000) {
                        this.previousTabClickTime = 0;
                        this.lastTabClickTime = 0;
                    }
                    // On a repeat forum tap the timestamps above are updated, but the action
                    // depends only on the config flag: open the publish page when the bottom
                    // publish button is enabled, otherwise scroll whichever forum fragment was
                    // built to the top.
                    if(ResourceUtil.getBoolean(R.bool.show_bottom_forum_publish_button))
                    {
                        this.openForumPublish();
                    }
                    else
                    {
                        if(this.hasForumUrl()) {
                            this.webForumFragment.scrollToTop();
                        } else {
                            this.forumFragment.scrollToTop();
                        }
                    }
                }
                this.updateBottomTabs(2);
                break;
            case R.id.ll_pai:
                //底部tab和左侧菜单，拍一拍tab点击事件
                MyApplication.getInstance().setCurrentFragment("PaiFragment");
                if (currentTabIndex != 2) {
                    if(this.fragments.get(2).isAdded()){
                        this.fragments.get(this.currentTabIndex).onPause();
                        this.showFragmentOnly(2);
                    }else{
                        addAndShowFragment(2);
                    }
                    currentTabIndex = 2;
                    this.showPaiPublishButtons();   //显示底部发布按钮
                }
                else
                {
                    //两次点击拍一拍
                    if(ResourceUtil.getBoolean(R.bool.show_bottom_pai_publish_button)){
                        //点击发布拍一拍
                        this.showPublishDialog();
                    }else{
                        this.paiFragment.scrollToTop();
                    }
                }
                this.updateBottomTabs(3);
                break;
            // Chat needs a login. While logged out only the login screen opens, and neither the
            // current tab nor the highlight changes.
            case R.id.ll_chat:
                //底部tab和左侧菜单，聊天tab点击事件
                if(MyApplication.getInstance().isLogin())
                {
                    MyApplication.getInstance().setCurrentFragment("ChatAllHistoryFragment");
                    if (currentTabIndex != 3) {
                        if(this.fragments.get(3).isAdded()){
                            this.fragments.get(this.currentTabIndex).onPause();
                            this.showFragmentOnly(3);
                        }else{
                            addAndShowFragment(3);
                            // When chat is added for the first time, onPause goes to the fragment
                            // at currentTabIndex, which still holds the previous tab because the
                            // index changes only on the next line.
                            this.fragments.get(this.currentTabIndex).onPause();
                        }
                        currentTabIndex = 3;
                        this.hideBottomPublishButtons();
                    }
                    else
                    {
                        //两次点击聊天，回到顶部
                        this.lastTabClickTime = System.currentTimeMillis();
                        this.chatFragment.scrollToTop();
                    }
                    this.updateBottomTabs(4);
                }
                else
                {
                    this.startActivity(new Intent(this,LoginActivity.class));
                }

                break;
            case R.id.ll_discovery:
                //底部tab和左侧菜单，发现tab点击事件
                MyApplication.getInstance().setCurrentFragment("DiscoveryFragment");
                if (currentTabIndex != 4) {
                    if(this.fragments.get(4).isAdded()){
                        this.fragments.get(this.currentTabIndex).onPause();
                        this.showFragmentOnly(4);
                    }else{
                        addAndShowFragment(4);
                    }
                    currentTabIndex = 4;
                    this.hideBottomPublishButtons();
                }
                else
                {
                    //两次点击发现页面，回到顶部
                    this.previousTabClickTime = this.lastTabClickTime;
                    // Scrolls whichever discovery fragment initFragments built, web or native.
                    if(this.hasDiscoverUrl()) {
                        this.webDiscoveryFragment.scrollToTop();
                    } else {
                        discoveryFragment.scrollToTop();
                    }
                }
                this.updateBottomTabs(5);
                break;
            case R.id.ll_sign:
                //点击签到
                if(!this.isFastDoubleClick()) {
                    // ResourceUtil.checkPermission must pass first, and the page opens only when
                    // the sign URL read from goldLevelEntity is non-empty.
                    if(ResourceUtil.checkPermission(this,4))
                    {
                        String assignUrl = goldLevelEntity.getAssign_url() + "";
                        if(!StringUtils.isEmpty(assignUrl)) {
                            Intent intent = new Intent(this.context, WebviewActivity.class);
                            intent.putExtra("url", "" + assignUrl);
                            this.startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.rl_back:
                //点击抽屉返回
                this.dragLayout.close();
                break;
            // The entry is made unclickable until onResume restores it; logged-out users are sent
            // to login instead of the profile page.
            case R.id.ll_left_userinfo:
                //点击用户信息
                this.userInfoLayout.setClickable(false);
                if(MyApplication.getInstance().isLogin())
                {
                    this.startActivity(new Intent(this,PersonDetailActivity.class));
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.ll_wallet:
                //如果需要登录的话，先登录
                if(MyApplication.getInstance().isLogin()){
                    this.startActivity(new Intent(this, MyWalletDetailActivity.class));
                }else {
                    this.gotoLogin();
                }
                break;
            // With no goldLevelEntity yet, before any level data has arrived, taps on the coin or
            // level entries do nothing.
            case R.id.ll_jinbi:
                //点击金币层
                if(!this.isFastDoubleClick() && goldLevelEntity != null){
                    String goldUrl = goldLevelEntity.getGold_url() + "";
                    if(!StringUtils.isEmpty(goldUrl)) {
                        Intent intent = new Intent(this.context, WebviewActivity.class);
                        intent.putExtra("url", goldUrl);
                        this.startActivity(intent);
                    }
                }

                break;
            case R.id.ll_user_level:
                //点击级别
                if(!this.isFastDoubleClick() && goldLevelEntity != null){
                    String levelUrl = goldLevelEntity.getLevel_url() + "";
                    if(!StringUtils.isEmpty(levelUrl)) {
                        Intent intent = new Intent(this.context, WebviewActivity.class);
                        intent.putExtra("url", levelUrl);
                        this.startActivity(intent);
                    }
                }

                break;
            case R.id.tv_user_homepage:
                //点击个人主页
                if(!this.isFastDoubleClick())
                {
                    if(MyApplication.getInstance().isLogin())
                    {
                        Intent intent = new Intent(this.context, PersonHomeActivity.class);
                        // The homepage is opened for the logged-in user's own uid, passed as a
                        // string extra.
                        intent.putExtra("uid", MyApplication.getInstance().getUserDataEntity().getUid()+"");
                        this.startActivity(intent);
                    }
                    else
                    {
                        this.gotoLogin();
                    }
                }
                break;
            case R.id.tv_fans:
                //点击粉丝列表
                if(MyApplication.getInstance().isLogin())
                {
                    this.startActivity(new Intent(this,MyFriendActivity.class));
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.tv_local_circle:
                //点击本地圈
                if(MyApplication.getInstance().isLogin())
                {
                    this.startActivity(new Intent(this,MyPaiActivity.class));
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.tv_myforum:
                //点击我的论坛
                if(MyApplication.getInstance().isLogin())
                {
                    this.startActivity(new Intent(this,MyForumActivity.class));
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.tv_collect:
                if(MyApplication.getInstance().isLogin())
                {
                    //点击我的收藏
                    Intent intent = new Intent(this,MyCollectionActivity.class);
                    intent.putExtra("uid", MyApplication.getInstance().getUid()+"");
                    this.startActivity(intent);
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.tv_private_msg:
                //点击私信
                if(MyApplication.getInstance().isLogin())
                {
                    this.startActivity(new Intent(this,MyPrivateMsgActivity.class));
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.ll_draft:
                //点击我的草稿箱
                if(MyApplication.getInstance().isLogin())
                {
                    this.startActivity(new Intent(this,MyDraftActivity.class));
                }
                else
                {
                    this.gotoLogin();
                }
                break;
            case R.id.tv_shopping_mall:
                //商城
                if(!this.isFastDoubleClick()) {
                    // The mall and invite URLs come from the server settings that loadBaseSetting
                    // stores in MyApplication.
                    String mallUrl = MyApplication.getInstance().getBaseSettingEntity().getMall_url() + "";
                    if(!StringUtils.isEmpty(mallUrl)) {
                        Intent intent = new Intent(this.context, WebviewActivity.class);
                        intent.putExtra("url", mallUrl);
                        this.startActivity(intent);
                    }
                }

                break;
            case R.id.tv_invite_friend:
                //邀请好友
                if (!this.isFastDoubleClick()) {
                    String inviteUrl = MyApplication.getInstance().getBaseSettingEntity().getInvite_url() + "";
                    if(!StringUtils.isEmpty(inviteUrl)) {
                        Intent intent = new Intent(this.context, WebviewActivity.class);
                        intent.putExtra("url", inviteUrl);
                        this.startActivity(intent);
                    }
                }

                break;
            default:
                break;
        }
    }
    /**
     * Updated by the drawer listener; while it is true, the back key closes the drawer instead of
     * acting on the screen.
     */
    private boolean dragOpened = false;

    /**
     * Swaps any visible publish icon back to its text label. INVISIBLE, rather than GONE, keeps
     * the icon's space in the bar.
     */
    private void hideBottomPublishButtons(){
        if(this.forumPublishIcon.getVisibility() == View.VISIBLE) {
            this.forumPublishIcon.setVisibility(View.INVISIBLE);
            this.forumText.setVisibility(View.VISIBLE);
        }
        if(this.paiPublishIcon.getVisibility() == View.VISIBLE) {
            this.paiPublishIcon.setVisibility(View.INVISIBLE);
            this.paiText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged-in users get a bottom sheet with two actions. The first starts the permission flow
     * for video recording, and the second opens PaiPublishActivity. Both need
     * ResourceUtil.checkPermission to pass and close the sheet only then. Logged-out users go to
     * login.
     */
    private void showPublishDialog(){
        if(MyApplication.getInstance().isLogin()) {
            final BottomPublishDialog dialog = new BottomPublishDialog(this);
            dialog.setClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ResourceUtil.checkPermission(MainTabActivity.this,2)){
                        requestRecordPermissions();
                        dialog.dismiss();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ResourceUtil.checkPermission(MainTabActivity.this,2)) {
                        //点击发布拍一拍
                        Intent intent = new Intent(MainTabActivity.this, PaiPublishActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        else{
            this.startActivity(new Intent(this,LoginActivity.class));
        }
    }

    /**
     * Shows the pai publish icon in place of its label when the config flag is set, and returns
     * the forum slot to its text label.
     */
    private void showPaiPublishButtons()
    {
        if(ResourceUtil.getBoolean(R.bool.show_bottom_pai_publish_button)) {
            this.paiPublishIcon.setVisibility(View.VISIBLE);
            this.paiText.setVisibility(View.INVISIBLE);
        }
        if(this.forumPublishIcon.getVisibility() == View.VISIBLE)
        {
            this.forumPublishIcon.setVisibility(View.INVISIBLE);
            this.forumText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the choice of publish page to ResourceUtil.
     */
    private void openForumPublish()
    {
        ResourceUtil.openPublishPage(this);
    }

    /**
     * The forum publish icon also requires that the hide_forum flag is not set; the pai slot goes
     * back to its label.
     */
    private void showForumPublishButtons()
    {
        if(ResourceUtil.getBoolean(R.bool.show_bottom_forum_publish_button) && !ResourceUtil.getBoolean(R.bool.hide_forum)) {
            this.forumPublishIcon.setVisibility(View.VISIBLE);
            this.forumText.setVisibility(View.INVISIBLE);
        }
        if(this.paiPublishIcon.getVisibility() == View.VISIBLE)
        {
            this.paiPublishIcon.setVisibility(View.INVISIBLE);
            this.paiText.setVisibility(View.VISIBLE);
        }
    }

    private void gotoLogin()
    {
        this.startActivity(new Intent(this,LoginActivity.class));
    }


    /**
     * 修改底部标签栏
     */
    private void updateBottomTabs(int tabIndex)
    {
        // Every label and icon is first reset to the unpressed look. Then the tab numbered 1 to 5
        // (home, forum, pai, chat, discovery) gets the pressed look, and any other number
        // highlights home. With is_bottom_icon_tint set, icons are recoloured through
        // tintDrawable; otherwise the drawables are used as they are. If anything throws, the
        // screen finishes.
        try
        {
            this.homeText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_font_unpress));
            this.forumText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_font_unpress));
            this.paiText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_font_unpress));
            this.chatText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_font_unpress));
            this.discoveryText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_font_unpress));

            if(ResourceUtil.getBoolean(R.bool.is_bottom_icon_tint)){ //着色
                homeIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_1_unpress), ContextCompat.getColor(this,R.color.color_bottom_font_unpress)));
                forumIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_2_unpress), ContextCompat.getColor(this,R.color.color_bottom_font_unpress)));
                paiIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_3_unpress), ContextCompat.getColor(this,R.color.color_bottom_font_unpress)));
                chatIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_4_unpress),ContextCompat.getColor(this,R.color.color_bottom_font_unpress)));
                discoveryIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_5_unpress), ContextCompat.getColor(this,R.color.color_bottom_font_unpress)));
                switch (tabIndex) {
                    case 1:
                        this.homeText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.homeIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_1_press), ContextCompat.getColor(this,R.color.color_bottom_tint)));
                        break;
                    case 2:
                        this.forumText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.forumIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_2_press), ContextCompat.getColor(this,R.color.color_bottom_tint)));
                        break;
                    case 3:
                        this.paiText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.paiIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_3_press), ContextCompat.getColor(this,R.color.color_bottom_tint)));
                        break;
                    case 4:
                        this.chatText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.chatIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_4_press), ContextCompat.getColor(this,R.color.color_bottom_tint)));
                        break;
                    case 5:
                        this.discoveryText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.discoveryIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_5_press), ContextCompat.getColor(this,R.color.color_bottom_tint)));
                        break;
                    default:
                        this.homeText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.homeIcon.setImageDrawable(tintDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_1_press), ContextCompat.getColor(this,R.color.color_bottom_tint)));
                        break;
                }
            }else{  //不着色
                homeIcon.setImageDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_1_unpress));
                forumIcon.setImageDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_2_unpress));
                paiIcon.setImageDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_3_unpress));
                chatIcon.setImageDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_4_unpress));
                discoveryIcon.setImageDrawable(ContextCompat.getDrawable(this,
                        R.mipmap.ic_tab_5_unpress));
                switch (tabIndex) {
                    case 1:
                        this.homeText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.homeIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_1_press));
                        break;
                    case 2:
                        this.forumText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.forumIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_2_press));
                        break;
                    case 3:
                        this.paiText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.paiIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_3_press));
                        break;
                    case 4:
                        this.chatText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.chatIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_4_press));
                        break;
                    case 5:
                        this.discoveryText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.discoveryIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_5_press));
                        break;
                    default:
                        this.homeText.setTextColor(ContextCompat.getColor(context,R.color.color_bottom_tint));
                        this.homeIcon.setImageDrawable(ContextCompat.getDrawable(this,
                                R.mipmap.ic_tab_1_press));
                        break;
                }  
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * The logout paths in this class post CounterModel too. After a conflict, removal or expired
     * login, these refreshes therefore show the logged-out drawer and skip chat login. After a
     * login they reload level, profile, chat and settings.
     */
    public void onEvent(CounterModel event)
    {
        this.refreshGoldLevel();
        this.refreshUserInfo();
        this.loginChatServer();
        this.loadBaseSetting();
    }

    /**
     * Starts chat login after an app login; loginChatServer itself only re-attaches the listener
     * when a chat session already exists.
     */
    public void onEvent(LoginModel event)
    {
        this.loginChatServer();
    }
    /**
     * Shows the new name straight from the event, without reloading the user.
     */
    public void onEvent(UserNameChangedEvent userNameChangedEvent){
        this.usernameText.setText(userNameChangedEvent.getName());
    }

    /**
     * 加载等级信息
     */
    private void refreshGoldLevel()
    {
        // Requested only while logged in. A reply with ret 0 stores non-null data in MyApplication
        // and then redraws. Because updateGoldLevelViews reads the stored entity, a ret-0 reply
        // without data redraws the previous values. Any other ret shows the server's text as a
        // toast.
        if(MyApplication.getInstance().isLogin()) {
            String uid = MyApplication.getInstance().getUid() + "";
            String username = MyApplication.getInstance().getUserName() + "";
            this.goldLevelRequest.loadGoldLevel(uid, username, new DefaultResultCallback<ResultGoldLevelEntity>() {
                @Override
                public void onResponse(ResultGoldLevelEntity responseData) {
                    this.onGoldLevelLoaded(responseData);
                }

                @Override
                public void onError(Request request, Exception e)
                {
                    super.onError(request,e);
                    LogUtil.d("RequestGoldLevel_Error", "request_goldLevel_error...");
                }

                public void onGoldLevelLoaded(ResultGoldLevelEntity responseData) {
                    super.onResponse(responseData);
                    try {
                        if(responseData.getRet() == 0)
                        {
                            if(responseData.getData() != null){
                                MyApplication.getInstance().setGoldLevelEntity(responseData.getData());
                            }
                            updateGoldLevelViews();
                        }
                        else
                        {
                            Toast.makeText(MainTabActivity.this, "" + responseData.getText(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Message 1001, sent at the end of refreshUserInfo, asks the name view to lay itself out again
     * after its text changes. Returning false passes the message on to the Handler's own
     * handleMessage, which does nothing here.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what)
            {
                case 1001:
                    try
                    {
                        if(usernameText != null)
                        {
                            usernameText.requestLayout();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 更新用户布局
     */
    private void refreshUserInfo()
    {
        // The profile part is posted with runOnUiThread. Logged-in users see avatar, name,
        // signature, VIP icon and the level block, while logged-out users see the default avatar
        // and the login prompts with the level views hidden.
        try
        {
            if(MyApplication.getInstance().isLogin()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run()
                    {
                        UserDataEntity user = MyApplication.getInstance().getUserDataEntity();
                        //头像
                        Uri uri = Uri.parse(user.getFaceurl());
                        avatarView.setImageURI(uri);
                        //用户名
                        usernameText.setText(user.getUsername());
                        //签名
                        if(StringUtils.isEmpty(user.getSign()))
                        {
                            signatureText.setText(getString(R.string.empty_signature_tip));
                        }
                        else
                        {
                            signatureText.setText(user.getSign());
                        }

                        // A vipid above 0 shows the VIP icon; 0 or less hides it.
                        if(user.getVipid() > 0) {
                            vipIcon.setVisibility(View.VISIBLE);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                        }
                        tryLayout.setVisibility(View.VISIBLE);
                        try {
                            // Fills the coin and level block from the same cached entity the level
                            // request writes; a failure there leaves the rest of the profile
                            // drawn.
                            updateGoldLevelViews();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                this.runOnUiThread(runnable);
            }
            else
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //默认头像资源
                            Uri avatarUri = Uri.parse("res://" + getString(R.string.package_name) + "/2130903517");
                            avatarView.setImageURI(avatarUri);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        usernameText.setText(context.getResources().getString(R.string.click_for_login));
                        signatureText.setText(context.getResources().getString(R.string.login_for_more_operation));
                        tryLayout.setVisibility(View.GONE);
                        vipIcon.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);
                    }
                });
            }

            // hide_forum also hides the forum tab and its publish icon. When the flag is false
            // only the drawer entry and its divider are set visible again.
            if(ResourceUtil.getBoolean(R.bool.hide_forum)){
                this.myForumText.setVisibility(View.GONE);
                this.myForumDivider.setVisibility(View.GONE);
                this.forumTab.setVisibility(View.GONE);
                this.forumPublishIcon.setVisibility(View.GONE);
            } else {
                this.myForumText.setVisibility(View.VISIBLE);
                this.myForumDivider.setVisibility(View.VISIBLE);
            }
            uiHandler.sendEmptyMessage(1001);

            // The private-message entry is shown only when the isshow_private_msg string resource
            // is exactly "true".
            if(getString(R.string.isshow_private_msg).equals("true")){
                this.privateMsgText.setVisibility(View.VISIBLE);
                this.privateMsgDivider.setVisibility(View.VISIBLE);
            }else {
                this.privateMsgText.setVisibility(View.GONE);
                this.privateMsgDivider.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新金币等级布局
     */
    private void updateGoldLevelViews()
    {
        // Redraws the coin, level, sign and wallet parts from the entity in MyApplication. When
        // there is no entity, or the server settings ask to hide (is_need_hide of 1), the whole
        // block is hidden and nothing else changes. Missing texts become empty strings, and a
        // missing coin count becomes "0".
        String userLevelNumStr = null;
        try {
            this.goldLevelEntity = MyApplication.getInstance().getGoldLevelEntity();
            if(this.goldLevelEntity == null || MyApplication.getInstance().getBaseSettingEntity().getIs_need_hide() == 1)
            {
                this.tryLayout.setVisibility(View.GONE);
                return;
            }
            this.walletNumText.setText(this.goldLevelEntity.getBalance());
            this.walletText.setText("钱包");
            this.tryLayout.setVisibility(View.VISIBLE);

            //金币
            String goldName = this.goldLevelEntity.getGold_name();
            String goldNum = this.goldLevelEntity.getGold_num();
            if(StringUtils.isEmpty(goldName))
            {
                goldName = "";
            }
            if(StringUtils.isEmpty(goldNum))
            {
                goldNum = "0";
            }
            this.jinbiLabel.setText(goldName);
            this.jinbiNumText.setText(goldNum);

            //用户等级
            String userLevelName = this.goldLevelEntity.getLevel_name();
            if(StringUtils.isEmpty(userLevelName))
            {
                userLevelName = "";
            }
            this.userLevelLabel.setText(userLevelName);

            //签到
            String signName = this.goldLevelEntity.getAssign_name();
            String signStr = this.goldLevelEntity.getAssign_str();
            if(StringUtils.isEmpty(signName))
            {
                signName = "";
            }
            if(StringUtils.isEmpty(signStr))
            {
                signStr = "";
            }
            this.signTitleText.setText(signName);
            this.signDaysText.setText(signStr);
            // An is_assign of 0 paints the sign title in the highlight colour; any other value
            // paints it grey.
            if(this.goldLevelEntity.getIs_assign() == 0)
            {
                this.signTitleText.setTextColor(ContextCompat.getColor(context,R.color.color_ea6665));
            }
            else
            {
                this.signTitleText.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
            }

            //用户等级
            this.userLevelView.setVisibility(View.VISIBLE);
            userLevelNumStr = this.goldLevelEntity.getU_level_num();
            this.userLevelName = this.goldLevelEntity.getU_level_name();
            if(StringUtils.isEmpty(this.userLevelName))
            {
                this.userLevelName = "";
            }
            if(StringUtils.isEmpty(userLevelNumStr))
            {
                userLevelNumStr = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even when the first block threw. A null string left by that failure, or any
        // non-number, throws NumberFormatException and sets the level to 0. Example: "7" shows 7,
        // while "0" or "21" shows "0", since only 1 to 20 are displayed.
        try
        {
            this.userLevelNum = Integer.valueOf(userLevelNumStr);
            if(this.userLevelNum > 0 && this.userLevelNum < 21)
            {
                this.userLevelNumText.setText(userLevelNumStr);
            }
            else
            {
                this.userLevelNumText.setText("0");
            }

        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            this.userLevelNum = 0;
            this.userLevelNumText.setText("0");
            userLevelNumStr = "user_level_num_str===>" + userLevelNumStr;
            LogUtil.d("ValueOfUserLevelNum_Str_Error", userLevelNumStr);
        }
        // Passes the level number, level name and the user's gender to UserLevelLayout.
        this.userLevelView.setLevel(this.userLevelNum, this.userLevelName, MyApplication.getInstance().getUserDataEntity().getGender());
    }


    /**
     * Redraws the drawer profile after an ArticleModel event.
     */
    public void onEvent(ArticleModel event)
    {
        this.refreshUserInfo();
    }

    /**
     * Reloads level data from the server.
     */
    public void onEvent(LocationModel event)
    {
        this.refreshGoldLevel();
    }

    /**
     * Shows the stored nickname in the name field.
     */
    public void onEvent(DraftModel event)
    {
        this.usernameText.setText(MyApplication.getInstance().getUserDataEntity().getNickname());

    }

    /**
     * Redraws the level block from the cached entity, without a new request.
     */
    public void onEvent(AvatarModel event)
    {
        try
        {
            this.updateGoldLevelViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reloads level data from the server, as for LocationModel.
     */
    public void onEvent(EditorPlaceholder event)
    {
        this.refreshGoldLevel();
    }

    /**
     * The null checks cover a screen that took a relaunch path in initData and never built its
     * drawer.
     */
    public void openDrawer()
    {
        if(this.dragLayout != null) this.dragLayout.open();
    }

    public void closeDrawer()
    {
        if(this.dragLayout != null) this.dragLayout.close();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Refreshes what may have changed while another screen was in front: join-meet state, draft
     * counts, unread badge and profile. It re-enables the two entries disabled on click, tells the
     * chat manager the screen has resumed unless a conflict or removal happened, registers with
     * LoginManager and resets the notifier. It also registers for new, offline and
     * conversation-change chat events, which onStop unregisters. super.onResume runs last.
     */
    @Override
    protected void onResume()
    {
        this.loadJoinMeetState();
        this.initDraftNumber();
        try
        {
            // Pairs with the settings click handler, which made this entry unclickable.
            if(!this.settingText.isClickable())
            {
                this.settingText.setClickable(true);
            }

            this.userInfoLayout.setClickable(true);
            this.updateUnreadLabel();
            if (!this.isConflict && !this.accountRemoved)
            {
                EMChatManager.getInstance().activityResumed();
            }
            LoginManager.getInstance().register(this);
            EaseHelper.getInstance().getNotifier().reset();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            EMChatManager.getInstance().registerEventListener(this,new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                    EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        this.topFirstDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_e4e4e4));
        this.topSecondDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5f5f5));
        this.walletDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_divder));

        this.topTryDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_divder));

        this.tryLeftDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_divder));
        this.tryRightDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_divder));

        this.refreshUserInfo();

        super.onResume();
    }

    /**
     * Undoes the two registrations made in onResume, so chat events and LoginManager calls stop
     * while the screen is hidden.
     */
    @Override
    protected void onStop()
    {
        try
        {
            EMChatManager.getInstance().unregisterEventListener(this);
            LoginManager.getInstance().unregister(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Unregisters the bus registered in initData. The conflict dialog is dismissed and its
            // builder dropped so no dialog outlives the activity.
            MyApplication.getBus().unregister(this);
            // The listener added by registerChatListener is removed too, so the chat manager stops
            // calling this screen's connection listener.
            if(this.connectionListener != null)
            {
                EMChatManager.getInstance().removeConnectionListener(this.connectionListener);
                this.connectionListener = null;
            }
            if(this.conflictDialog != null)
            {
                this.conflictDialog.dismiss();
                this.conflictDialog = null;
            }
            if(this.conflictDialogBuilder != null)
            {
                this.conflictDialogBuilder = null;
            }
        }
        catch (Exception e)
        {
            this.finish();
        }
        super.onDestroy();
    }

    /**
     * Receives the chat events registered in onResume. A new message is also handed to the
     * notifier; all three kinds refresh the unread badge and the chat list.
     */
    @Override
    public void onEvent(EMNotifierEvent event)
    {
        switch (event.getEvent())
        {
            case EventNewMessage:   //普通消息
                EMMessage message = (EMMessage) event.getData();
                EaseHelper.getInstance().getNotifier().notifyNewMessage(message);
                this.refreshUnreadUI();
                break;
            case EventOfflineMessage:       //离线消息
                this.refreshUnreadUI();
                break;
            case EventConversationListChanged:      //会话列表改变
                this.refreshUnreadUI();
                break;
            default:
                break;
        }
    }

    private void refreshUnreadUI()
    {
        // The refresh is posted with runOnUiThread and skipped entirely while logged out.
        LogUtil.d("refreshUI","refreshUI");
        if(MyApplication.getInstance().isLogin()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    updateUnreadLabel();
                    if(chatFragment != null)
                    {
                        chatFragment.refreshChatList();
                    }
                }
            });
        }
    }

    /**
     * 更新底部未读消息
     */
    public void updateUnreadLabel()
    {
        // Positive counts show the number. Zero, or logged out, hides the badge with INVISIBLE so
        // the bar does not shift. Exceptions from the chat SDK are only printed.
        LogUtil.d(TAG, "执行了updateUnreadLabel");
        try
        {
            if(MyApplication.getInstance().isLogin()) {
                int count = this.getUnreadMsgCountTotal();
                if (count > 0)
                {
                    this.unreadMsgText.setText(String.valueOf(count));
                    this.unreadMsgText.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.unreadMsgText.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                this.unreadMsgText.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读消息数量（不含notice会话）
     */
    public int getUnreadMsgCountTotal()
    {
        // Subtracts the unread messages of conversations named notice from the SDK total. Example:
        // 12 unread overall with 3 in notice gives 9.
        int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        int chatroomUnreadMsgCount = 0;
        for (EMConversation c : EMChatManager.getInstance().getAllConversations().values())
        {
            if (c.getUserName().equals("notice"))
            {
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + c.getUnreadMsgCount();
            }
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    /**
     * Connection listener attached by registerChatListener. On connect with stored chat
     * credentials it loads conversations on a new thread; without them it loads the blacklist
     * unless it is already loaded. On disconnect, the two error codes below lead to the removal
     * and conflict dialogs on the UI thread; other codes change nothing on screen.
     */
    public class ChatConnectionListener implements EMConnectionListener
    {
        @Override
        public void onConnected()
        {
            boolean hasUsername = EaseHelper.getInstance().hasUsername();
            boolean hasPassword = EaseHelper.getInstance().hasPassword();
            if(hasUsername && hasPassword)
            {
                new Thread(){
                    @Override
                    public void run() {
                        EaseHelper.getInstance().loadConversations();
                    }
                }.start();
            }
            else
            {
                if(!EaseHelper.getInstance().isBlackListLoaded())
                {
                    loadChatBlackList();
                }
            }
        }

        @Override
        public void onDisconnected(final int errorCode)
        {
            getResources().getString(R.string.can_not_connect_chat_server_connection);
            getResources().getString(R.string.the_current_network);
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if(errorCode == -1023)
                    {
                        //帐号被移除
                        showAccountRemovedDialog();
                    }
                    else if(errorCode == EMChatManager.ERROR_CONFLICT)
                    {
                        //帐号在其他设备登录
                        showConflictDialog();
                    }
                }
            });
        }
    }

    /**
     * Runs in two stages. While a uid is still set, it clears cookies, removes the user's push
     * alias and reports status 0 through checkLoginStatus; the second stage clears the uid, so a
     * repeated call skips this part. The second stage runs only when no conflict dialog is up. It
     * clears tokens and login fields in MyApplication, posts CounterModel and NoticeModel, logs
     * out, deletes the stored user rows and shows a dialog that cannot be cancelled. OK resets the
     * flag, so a later conflict can show it again.
     */
    private void showConflictDialog()
    {
        LogUtil.d("showConflictDialog","执行了showConflictDialog");
        if(MyApplication.getInstance().getUid() != 0)
        {
            CookieUtil.removeCookie(this);
            try {
                MyApplication.getInstance().getmPushAgent().removeAlias(MyApplication.getInstance().getUid() + "", "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        if (!isSuccess) {
                            if (message != null) {
                                Log.e(TAG, "removeAlias--->" + message);
                            }
                        }
                    }
                });
            }catch (Exception e){

            }
            checkLoginStatus(0);
        }

        if (!this.conflictDialogShowing)
        {
            this.conflictDialogShowing = true;
            MyApplication.setThird_app_token(null);
            MyApplication.setWap_token(null);
            MyApplication.setAllowdomains(null);
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUserDataEntity(null);
            MyApplication.getInstance().setUid(0);
            MyApplication.getInstance().setUserName(null);
            MyApplication.getInstance().getParentForumsList().clear();
            // The posted CounterModel also reaches this screen's own handler, which redraws the
            // drawer as logged out.
            MyApplication.getBus().post(new CounterModel());
            MyApplication.getBus().post(new NoticeModel());

            LoginManager.getInstance().logout(false,null);
            // Rows are deleted only when some exist; the second forum-list clear and
            // refreshUserInfo run only in that case.
            if(new com.activeandroid.query.Select().from(UserDataEntity.class).execute().size() > 0)
            {
                new com.activeandroid.query.Delete().from(UserDataEntity.class).execute();
                MyApplication.getInstance().getParentForumsList().clear();
                this.refreshUserInfo();
            }

            String title = this.getResources().getString(R.string.Logoff_notification);
            if (!this.isFinishing())
            {
                try
                {
                    if(this.conflictDialogBuilder == null) {
                        this.conflictDialogBuilder = new AlertDialog.Builder(MainTabActivity.this);
                    }
                    this.conflictDialogBuilder.setTitle(title);
                    this.conflictDialogBuilder.setMessage(R.string.connect_conflict);
                    this.conflictDialogBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    updateUnreadLabel();
                                    dialog.dismiss();
                                    conflictDialogShowing = false;
                                    conflictDialogBuilder = null;
                                }
                            });
                    this.conflictDialogBuilder.setCancelable(false);
                    this.conflictDialog = this.conflictDialogBuilder.create();
                    this.conflictDialog.show();
                    // isConflict is set only after the dialog has shown; onSaveInstanceState then
                    // saves it.
                    this.isConflict = true;
                } catch (Exception e) {
                    EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
                }
            }
        }
    }

    /**
     * Same two stages as showConflictDialog, with removal texts.
     */
    private void showAccountRemovedDialog()
    {
        LogUtil.d("showAccountRemovedDialog","执行了showAccountRemovedDialog");
        if(MyApplication.getInstance().getUid() != 0)
        {
            CookieUtil.removeCookie(this);
            try {
                MyApplication.getInstance().getmPushAgent().removeAlias(MyApplication.getInstance().getUid() + "", "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        if (!isSuccess) {
                            if (message != null) {
                                Log.e(TAG, "removeAlias--->" + message);
                            }
                        }
                    }
                });
            }catch (Exception e){

            }

            checkLoginStatus(0);
        }


        // Guarded by accountRemoved, which is set after the dialog shows and never cleared in this
        // class, so once shown the clearing and dialog do not run again in this screen instance.
        // removedDialogShowing only stops the intent-extra paths.
        if (!this.accountRemoved)
        {
            this.removedDialogShowing = true;
            MyApplication.setThird_app_token(null);
            MyApplication.setWap_token(null);
            MyApplication.setAllowdomains(null);
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUserDataEntity(null);
            MyApplication.getInstance().setUid(0);
            MyApplication.getInstance().setUserName(null);
            MyApplication.getInstance().getParentForumsList().clear();
            MyApplication.getBus().post(new CounterModel());
            MyApplication.getBus().post(new NoticeModel());

            LoginManager.getInstance().logout(false,null);


            if(new com.activeandroid.query.Select().from(UserDataEntity.class).execute().size() > 0)
            {
                new com.activeandroid.query.Delete().from(UserDataEntity.class).execute();
                MyApplication.getInstance().getParentForumsList().clear();
                this.refreshUserInfo();
            }

            String title = this.getResources().getString(R.string.Remove_the_notification);
            if (!this.isFinishing())
            {
                try
                {
                    if(this.removedDialogBuilder == null){
                        this.removedDialogBuilder = new AlertDialog.Builder(MainTabActivity.this);
                    }
                    this.removedDialogBuilder.setTitle(title);
                    this.removedDialogBuilder.setMessage(R.string.em_user_remove);
                    this.removedDialogBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    updateUnreadLabel();
                                    dialog.dismiss();
                                    removedDialogShowing = false;
                                    removedDialogBuilder = null;
                                }
                            });
                    this.removedDialogBuilder.setCancelable(false);
                    this.removedDialogBuilder.create().show();
                    this.accountRemoved = true;
                } catch (Exception e) {
                    EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
                }
            }
        }
    }

    /**
     * Each call makes a new request object. A ret-0 reply with data sets the DNS option, stores
     * the settings and compression rates in MyApplication and sets the admin flag; the visibility
     * changes below follow. Other replies are only logged, and any exception is printed.
     */
    private void loadBaseSetting()
    {
        this.baseSettingRequest = new FeedApi<BaseSettingEntity>();
        this.baseSettingRequest.loadBaseSetting(new DefaultResultCallback<BaseSettingEntity>() {
            @Override
            public void onResponse(BaseSettingEntity responseData) {
                this.onBaseSettingLoaded(responseData);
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

            public void onBaseSettingLoaded(BaseSettingEntity responseData) {
                super.onResponse(responseData);
                try {
                    if (responseData.getRet() == 0) {
                        if (responseData.getData() != null) {
                            if (responseData.getData().getOpen_happy_dns() == 0) {
                                AppSettings.getInstance().setOpenHappyDns(false);
                            } else {
                                AppSettings.getInstance().setOpenHappyDns(true);
                            }
                            MyApplication.getInstance().setBaseSettingEntity(responseData.getData());
                            MyApplication.getInstance().setForum_compress_rate("" + responseData.getData().getForum_compress_rate());
                            MyApplication.getInstance().setSide_compress_rate("" + responseData.getData().getSide_compress_rate());
                            MyApplication.getInstance().setIsAdmin(responseData.getData().getIs_admin());

                            // A non-empty search URL turns search on after 2500 ms; an empty one
                            // turns it off at once.
                            if(!StringUtils.isEmpty(responseData.getData().getSearch_url())){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppSettings.getInstance().setHasSearch(true);
                                        MyApplication.getInstance().setIsHasSearch(1);
                                    }
                                },2500);

                            } else {
                                MyApplication.getInstance().setIsHasSearch(0);
                                AppSettings.getInstance().setHasSearch(false);
                            }
                            // open_pay above 0 shows the wallet entry and divider. Otherwise only
                            // the entry is hidden, and is_need_hide of 1 then hides shop views,
                            // wallet and divider together.
                            if(responseData.getData() != null && responseData.getData().getOpen_pay() > 0) {
                                walletLayout.setVisibility(View.VISIBLE);
                                walletDivider.setVisibility(View.VISIBLE);
                            }else{
                                walletLayout.setVisibility(View.GONE);
                            }
                            if(responseData.getData().getIs_need_hide() == 1){
                                hideShopViews();
                            }

                        }
                    } else {
                        LogUtil.d("getBaseSetting", "getBaseSetting失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the H5 block, the wallet entry and its divider together, whatever open_pay said.
     */
    private void hideShopViews() {
        this.h5BlockLayout.setVisibility(View.GONE);
        this.walletLayout.setVisibility(View.GONE);
        this.walletDivider.setVisibility(View.GONE);
    }

    /**
     * Back key-down events are always consumed and handled in priority order: close an open
     * drawer, dismiss a chat popup, finish at once if the loading dialog is up, show the pending
     * update dialog once, then the double-press exit. Example: a press at 10000 ms shows the hint;
     * a press at 11500 is within 2000 ms, so it reports status 0 and finishes; a press at 12500
     * would show the hint again. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isHandled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            if(this.dragOpened)
            {
                this.dragLayout.close();
            }
            else
            {
                if(this.chatFragment != null && this.chatFragment.hasPopupShowing())
                {
                    this.chatFragment.dismissPopup();
                }
                else
                {
                    if(this.loadingDialog != null && this.loadingDialog.isShowing()) {              //弹窗显示时直接结束
                        this.finish();
                    }
                    else
                    {
                        if(this.hasNewVersion){     //提示更新dialog
                            this.hasNewVersion = false;
                            showUpdateDialog();
                        }
                        else{
                            if ((System.currentTimeMillis() - this.lastBackPressTime) <= 2000L) {
                                this.checkLoginStatus(0);
                                this.finish();
                            }
                            else {
                                this.lastBackPressTime = System.currentTimeMillis();
                                Toast.makeText(this, R.string.back_again, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
            isHandled = true;
        }
        else
        {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Stores the start ad's fields in AppSettings and hands the picture URI to a detached
     * SimpleDraweeView. A non-zero ret, an error or an exception is only logged or printed.
     */
    private void cacheStartAd()
    {
        MiscApi<StartAdEntity> startAdRequest = new MiscApi<StartAdEntity>();
        startAdRequest.fetchStartAd(new DefaultResultCallback<StartAdEntity>() {
            @Override
            public void onResponse(StartAdEntity responseData) {
                this.onStartAdLoaded(responseData);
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
                LogUtil.d("cacheAd", "cacheAd请求广告接口失败");
            }

            public void onStartAdLoaded(StartAdEntity responseData) {
                super.onResponse(responseData);
                try {
                    if (responseData.getRet() == 0) {
                        try {
                            AppSettings.getInstance().setBelongId(responseData.getData().getBelong_id());
                            AppSettings.getInstance().setBelongType(responseData.getData().getBelong_type());
                            AppSettings.getInstance().setBigPic(responseData.getData().getBig_pic());
                            AppSettings.getInstance().setShowTime(responseData.getData().getShow_time());
                            AppSettings.getInstance().setEndTime(responseData.getData().getEnd_time());
                            AppSettings.getInstance().setFullScreen(responseData.getData().getIs_full_screen());
                            AppSettings.getInstance().setIsAd(responseData.getData().getIs_ad());
                            SimpleDraweeView holder = new SimpleDraweeView(MainTabActivity.this);
                            holder.setImageURI(Uri.parse(responseData.getData().getBig_pic() + ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.d("cacheAd", "cacheAd请求广告接口失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Evicts the avatar URI from Fresco's memory and disk caches before setting it again, so a new
     * picture stored under the same URL is fetched afresh.
     */
    public void onEvent(UploadPlaceholder event)
    {
        if(MyApplication.getInstance().isLogin()) {
            Uri uri = Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl());
            com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
            imagePipeline.evictFromMemoryCache(uri);
            imagePipeline.evictFromDiskCache(uri);
            imagePipeline.evictFromCache(uri);
            this.avatarView.setImageURI(Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl() + ""));
        }
    }

    /**
     * Redraws the unread badge after an ExtraItem event.
     */
    public void onEvent(ExtraItem event)
    {
        this.updateUnreadLabel();
    }

    /**
     * Sends the constant "230", the versionName string resource and the installed version code. A
     * ret-0 reply is treated as an available update: its fields are stored and hasNewVersion is
     * set. When the URL contains ".apk" and shouldDownloadApk agrees, the package download starts.
     * The Wi-Fi toggle event also calls this.
     */
    private void checkAppVersion(){
        if(this.versionRequest == null){
            this.versionRequest = new MiscApi<CheckVersionEntity>();
        }
        this.versionRequest.checkVersion("230", ResourceUtil.getString(R.string.versionName), this.getVersionCode(), new DefaultResultCallback<CheckVersionEntity>() {
            @Override
            public void onResponse(CheckVersionEntity responseData) {
                this.onCheckVersionLoaded(responseData);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

            }

            public void onCheckVersionLoaded(CheckVersionEntity responseData){
                super.onResponse(responseData);
                try {
                    if(responseData.getRet() == 0){
                        downloadUrl = responseData.getData().getUrl() + "";
                        updateContent = responseData.getData().getContent() + "";
                        versionCode = responseData.getData().getVersion_code() + "";
                        versionName = responseData.getData().getVersion_name() + "";
                        hasNewVersion = true;
                        // Without an ".apk" URL no download starts, but the back key can still
                        // show the update dialog, whose button opens the URL.
                        if(!TextUtils.isEmpty(downloadUrl) && downloadUrl.contains(".apk")){
                            if(shouldDownloadApk(versionName)){
                                downloadNewApk();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否需要下载新版本：本地没有安装包，或远程版本比本地安装包新
     */
    private boolean shouldDownloadApk(String remoteVersion){
        // Answers true when the package directory is missing or empty. Otherwise the version is
        // cut from the first listed file's name, between the first underscore and ".apk" (for
        // "app_1.2.3.apk" that gives "1.2.3"), and that file's path goes into localApkPath. Any
        // exception, such as a name without an underscore, answers false.
        boolean shouldDownload = true;
        try {
            File apkFile = new File(AppConfig.apkDir);
            if(apkFile.exists() == false){
                return shouldDownload;
            }
            File[] files = apkFile.listFiles();
            if(files.length <= 0){
                return shouldDownload;
            }
            localApkPath = files[0].getPath();
            LogUtil.d("loaclAppPath:"+localApkPath);
            String fileName = files[0].getName();
            String localVName = fileName.split("_")[1].split(".apk")[0];
            LogUtil.d("fileName:"+fileName+",v_name = "+localVName);
            // Only a remote version newer than the local file's version (compared part by part
            // as numbers) leads to a new download. An equal or earlier remote version keeps the
            // file already on disk.
            if(!StringUtils.isEmpty(remoteVersion) && compareVersionNames(remoteVersion, localVName) > 0){
                return shouldDownload;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       return false;
    }

    /**
     * 下载新的App
     */
    private void downloadNewApk(){
        // Downloads only on Wi-Fi; without Wi-Fi the stored packages are deleted and nothing
        // starts. Before a download the directory is emptied and the ready flag cleared, so
        // AppSettings reports ready only once a checked file is in place.
        if(!isWifiConnected()){
            deleteApkFiles();
            return;
        }

        deleteApkFiles();
        AppSettings.getInstance().setApkReady(false);
        if(!StringUtils.isEmpty(this.downloadUrl)){
            this.downloadCall = ImageLoader.getInstance().downloadApk(this.downloadUrl, MyApplication.getInstance().getResources().getString(R.string.app_name_pinyin), versionName, AppConfig.apkDir, new ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    deleteApkFiles();
                }

                @Override
                public void onResponse(String response) {
                    // The downloaded file must pass isApkFromThisApp; a failing file is deleted
                    // and no prompt appears. Otherwise the path is stored, the ready flag set and
                    // an install prompt shown that cannot be cancelled.
                    try {
                        LogUtil.d("response : " + response.toString());
                        final String path = response.toString();
                        if(!isApkFromThisApp(path)){
                            deleteApkFiles();
                            return;
                        }
                        localApkPath = response.toString();
                        AppSettings.getInstance().setApkReady(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
                        builder.setTitle("发现新版本");

                        builder.setMessage("" + updateContent);
                        builder.setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Uri uri = Uri.parse("" + path);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // setDataAndType replaces the URI given to the constructor
                                    // with a file URI and the package-archive MIME type that the
                                    // platform installer handles.
                                    intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    /**
     * 安装包的包名和签名是否与当前应用一致
     */
    private boolean isApkFromThisApp(String path){
        // Accepts the file only when the archive parses and has signatures, names this app's
        // package, and its signature array equals the installed app's non-empty array element by
        // element, in the same order. Any exception rejects it.
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if(archiveInfo == null || archiveInfo.signatures == null || !this.getPackageName().equals(archiveInfo.packageName)){
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && installedInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks for a connected network whose type name is "WIFI"; a missing manager or list counts as
     * no Wi-Fi.
     */
    private boolean isWifiConnected(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager != null){
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if(networkInfos != null){
                for(NetworkInfo info : networkInfos){
                    if(info.getTypeName().equals("WIFI") && info.isConnected()){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 检查用户登录状态是否过期
     */
    private void checkLoginStatus(int status) {
        // Reuses one request object. A reply with ret 0 and login_status 0 while the app still
        // believes it is logged in triggers handleTokenExpired; any other reply changes nothing.
        if(this.userStatusRequest == null){
            this.userStatusRequest = new AccountApi<UserStatusEntity>();
        }
        this.userStatusRequest.checkUserStatus(status, new DefaultResultCallback<UserStatusEntity>() {
            @Override
            public void onResponse(UserStatusEntity response) {
                this.onUserStatusLoaded(response);
            }

            public void onUserStatusLoaded(UserStatusEntity response) {
                super.onResponse(response);
                try {
                    if (response.getRet() == 0) {
                        if(response.getData().getLogin_status()==0){
                            //过期
                            Log.e(TAG,"登录状态过期");
                            if(MyApplication.getInstance().isLogin()){
                                //清除登录信息并提示
                                handleTokenExpired();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses between installing the stored package and opening the download URL. Example:
     * installed "2.0.1" and a stored "app_2.1.0.apk" set localApkReady, and the button reads
     * install, as long as localApkPath is set and passes the package check. An equal or older
     * stored version gives the update label, whose button opens downloadUrl with ACTION_VIEW.
     * Cancel only closes the dialog.
     */
    private void showUpdateDialog(){
        //判断下载的apk文件是否有最新版本
        String curVName = this.getVersionName();
        File apkFile = new File(AppConfig.apkDir);
        File[] files ;
        // The install action is offered only if the stored package's version is newer than the
        // installed version and the package passes isApkFromThisApp.
        if(apkFile.exists()){
            files = apkFile.listFiles();
            if(files.length>0) {
                String vName = files[0].getName().split("_")[1].split(".apk")[0];
                if(!StringUtils.isEmpty(vName)){
                    if(compareVersionNames(vName, curVName) > 0){
                        localApkReady = true;
                    }else{
                        localApkReady = false;
                    }
                }
            }else{
                localApkReady = false;
            }
        }else{
            localApkReady = false;
        }
        // A stored path that fails the package check drops back to the update label, even when its
        // version is newer.
        if(localApkReady && !StringUtils.isEmpty(localApkPath) && !isApkFromThisApp(localApkPath)){
            localApkReady = false;
        }
        String action = "去更新";
        if(localApkReady && !StringUtils.isEmpty(localApkPath)){
            action = "去安装";
        }
        this.updateDialogBuilder = new AlertDialog.Builder(this);
        this.updateDialogBuilder.setTitle("发现新版本");
        this.updateDialogBuilder.setMessage("" + updateContent);
        this.updateDialogBuilder.setPositiveButton(action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(localApkReady && !StringUtils.isEmpty(localApkPath)) {
                    try {
                        Uri uri = Uri.parse("" + localApkPath);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setDataAndType(Uri.fromFile(new File(localApkPath)), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                } else {
                    try {
                        if(!TextUtils.isEmpty(downloadUrl)) {
                            Uri uri = Uri.parse("" + downloadUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        }).setNegativeButton("取消", null);
        this.updateDialogBuilder.setCancelable(false);
        this.updateDialogBuilder.create().show();
    }


    /**
     * Installed versionCode from the package manager, falling back to the versionCode string
     * resource if the package is not found.
     */
    private String getVersionCode()
    {
        String vCode = null;
        try
        {
            vCode = "" + this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            vCode = "" + ResourceUtil.getString(R.string.versionCode);
        }
        return vCode;
    }

    /**
     * Installed versionName, with the same kind of fallback to the versionName string resource.
     */
    private String getVersionName()
    {
        String vName = null;
        try
        {
            vName = "" + this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            vName = "" + ResourceUtil.getString(R.string.versionName);
        }
        return vName;
    }

    /**
     * Compares dot-separated versions part by part, treating missing parts as "0". Parts that both
     * parse as numbers compare numerically; otherwise they compare as strings. Examples: "1.10"
     * against "1.9" is positive because 10 > 9, "1.2" against "1.2.0" is 0, and "1.2b" against
     * "1.2a" falls back to string order and is positive. Callers test only whether the result is
     * above 0.
     */
    private static int compareVersionNames(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try
            {
                c = Long.compare(Long.parseLong(sa.trim()), Long.parseLong(sb.trim()));
            }
            catch (NumberFormatException e)
            {
                c = sa.compareTo(sb);
            }
            if (c != 0)
            {
                return c;
            }
        }
        return 0;
    }

    /**
     * Clears the same state as the conflict path when the login-status check reports expiry, then
     * shows a token dialog that cannot be cancelled. Its OK button clears web cookies and redraws
     * the badge and profile. Only a missing resource is caught around the whole method; dialog
     * errors are caught inside.
     */
    private void handleTokenExpired(){
        try
        {
            MyApplication.setThird_app_token(null);
            MyApplication.setWap_token(null);
            MyApplication.setAllowdomains(null);
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUserDataEntity(null);
            MyApplication.getInstance().setUid(0);
            MyApplication.getInstance().setUserName(null);
            MyApplication.getInstance().getParentForumsList().clear();
            MyApplication.getBus().post(new CounterModel());
            MyApplication.getBus().post(new NoticeModel());

            LoginManager.getInstance().logout(false,null);


            if(new com.activeandroid.query.Select().from(UserDataEntity.class).execute().size() > 0)
            {
                new com.activeandroid.query.Delete().from(UserDataEntity.class).execute();
                MyApplication.getInstance().getParentForumsList().clear();
                this.refreshUserInfo();
            }

            String title = this.getResources().getString(R.string.token_notification);
            if (!this.isFinishing())
            {
                try
                {
                    if(this.tokenDialogBuilder == null){
                        this.tokenDialogBuilder = new AlertDialog.Builder(MainTabActivity.this);
                    }
                    this.tokenDialogBuilder.setTitle(title);
                    this.tokenDialogBuilder.setMessage(R.string.token_conflict);
                    this.tokenDialogBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    CookieUtil.removeCookie(context);
                                    updateUnreadLabel();
                                    refreshUserInfo();
                                    dialog.dismiss();
                                    tokenDialogBuilder = null;

                                }
                            });
                    this.tokenDialogBuilder.setCancelable(false);
                    this.tokenDialogBuilder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static with a weak reference, so a queued message does not keep a finished screen alive;
     * messages that arrive after the screen is collected are dropped.
     */
    static class ActivityHandler extends Handler 
    {
        private WeakReference<MainTabActivity> activityRef;

        public ActivityHandler(MainTabActivity activity)
        {
            this.activityRef = new WeakReference<MainTabActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            MainTabActivity activity = this.activityRef.get();
            if(activity == null)
            {
                return;
            }

            switch (msg.what)
            {
                case 1577:  //消息推送绑定别名
                    // Binds the uid as a user alias only while logged in; failures are only
                    // logged. The conflict and removal paths remove this alias again.
                    if(MyApplication.getInstance().isLogin()){
                        MyApplication.getInstance().getmPushAgent().addAlias(MyApplication.getInstance().getUid()+"", "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                if (! isSuccess){
                                    if(message!=null){
                                        Log.e(TAG, "addAlias--->" + message);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 1578:  //消息推送，绑定分组
                    // The group alias is the absolute remainder of the device id hash modulo 10,
                    // so it is one of 0 to 9. Example: a hash of -37 gives a remainder of -7,
                    // which becomes 7.
                    MyApplication.getInstance().getmPushAgent().addAlias("" + Math.abs(ResourceUtil.getDeviceIdHash()%10), "groupid", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            if (! isSuccess){
                                if(message!=null){
                                    Log.e(TAG, "addAlias--->" + message);
                                }
                            }
                        }
                    });
                    LogUtil.d("绑定分组alias==》", "Imei余数为=》"+Math.abs(ResourceUtil.getDeviceIdHash()%10));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes a PosEntity event to the same payment call as a pos link.
     */
    public void onEvent(PosEntity event)
    {
        if(MyApplication.getInstance().getCurrentActivity() != null)
        {
            UnionPayHelper.getInstance().pay(MyApplication.getInstance().getCurrentActivity());
        }
        else
        {
            UnionPayHelper.getInstance().pay(this);
        }
    }

    /**
     * Handles two request codes. The UnionPay location request retries the payment when the first
     * result is granted. Code 0, from requestRecordPermissions, opens video recording only when
     * every result is granted; an empty result array counts as not granted. Example: [granted,
     * denied] stops at the second entry and shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == UnionPayHelper.REQUEST_LOCATION_PERMISSION)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                UnionPayHelper.getInstance().pay(this);
            }
            else
            {
                Toast.makeText(this, "没有定位权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 0)
        {
            boolean hasAllPermission = false;
            for (int i = 0; i < grantResults.length; i++)
            {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    hasAllPermission = false;
                    break;
                }
                hasAllPermission = true;
            }
            if (hasAllPermission)
            {
                this.startActivity(new Intent(this, RecordVideoActivity.class));
                this.overridePendingTransition(R.anim.slide_in_bottom,0);
            }
            else
            {
                Toast.makeText(this, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The three permissions video recording needs; requestRecordPermissions asks only for those
     * not yet granted.
     */
    private String[] recordPermissions = new String[] {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private List<String> missingPermissions = new ArrayList<String>();

    private void requestRecordPermissions()
    {
        // The missing list is rebuilt on each call. Below API 23 permissions are granted at
        // install, so recording opens at once. Otherwise only the missing ones are requested with
        // code 0, and onRequestPermissionsResult finishes the flow.
        this.missingPermissions.clear();
        if(Build.VERSION.SDK_INT >= 23)
        {
            for (int i = 0; i < this.recordPermissions.length; i++)
            {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, this.recordPermissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    this.missingPermissions.add(this.recordPermissions[i]);
                }
            }
            if (this.missingPermissions.size() == 0)
            {
                this.startActivity(new Intent(this, RecordVideoActivity.class));
                this.overridePendingTransition(R.anim.slide_in_bottom,0);
            }
            else
            {
                this.requestPermissions(this.missingPermissions.toArray(new String[this.missingPermissions.size()]), 0);
            }
        }
        else
        {
            this.startActivity(new Intent(this, RecordVideoActivity.class));
            this.overridePendingTransition(R.anim.slide_in_bottom,0);
        }
    }

    /**
     * For request code 100 with data, any non-empty errInfo is shown as a toast, whatever errCode
     * holds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100 && data!=null){
            String msg = data.getStringExtra("errInfo");
            String errCode = data.getStringExtra("errCode");
            if(!TextUtils.isEmpty(msg)){
                if(errCode.equals("0000")){
                }
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When Wi-Fi comes up, any running download is cancelled and the version is checked again,
     * which may start a new download. When Wi-Fi goes down the download is cancelled, and the
     * files are deleted unless a checked package is marked ready.
     */
    public void onEvent(ToggleModel event) {
        //通过wifi连接情况进行处理
        if (event.getEnabled()) {
            LogUtil.d("wifi连上了");
            if (downloadCall != null) {
                downloadCall.cancel();
            }
            this.checkAppVersion();
        } else {
            LogUtil.d("wifi断开了");
            if (downloadCall != null) {
                downloadCall.cancel();
                LogUtil.d("请求取消");
            }
            //没下载完成就删除文件
            if(!AppSettings.getInstance().isApkReady()){
                this.deleteApkFiles();
            }
        }
    }

    /**
     * Deletes every entry directly inside the package directory; failures are ignored.
     */
    private void deleteApkFiles() {
        try {
            File apkFile = new File(AppConfig.apkDir);
            if (apkFile.exists()) {
                File[] files = apkFile.listFiles();
                for (File file : files)
                    file.delete();
            }
        } catch (Exception e) {

        }
    }

    //着色
    private Drawable tintDrawable(Drawable drawable, int color) {
        // Works on a new drawable from the constant state when there is one, and mutates it, so
        // tinting does not change the shared resource drawable other views use. Bounds are fixed
        // at 28 by 28 pixels.
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable wrappedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(state != null ? state.newDrawable() : drawable).mutate();
        wrappedDrawable.setBounds(0, 0, 28, 28);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * A non-empty forum_fragment_url resource selects the web forum fragment in initFragments and
     * its scroll path in onClick.
     */
    private boolean hasForumUrl() {
        return !StringUtils.isEmpty(ResourceUtil.getString(R.string.forum_fragment_url));
    }

    /**
     * A non-empty discover_fragment_url resource selects the web discovery fragment in the same
     * two places.
     */
    private boolean hasDiscoverUrl() {
        return !StringUtils.isEmpty(ResourceUtil.getString(R.string.discover_fragment_url));
    }
}
