/*
 * Sets up the process-wide libraries when the app starts, then serves as the shared store that
 * screens read and write through getInstance and the static getters. onCreate stores the instance
 * first, then opens the database, the image pipeline and the chat client, creates the location
 * service and push agent, restores the sound and vibrate choices and the saved user, and finally
 * starts watching connectivity. Other screens hear about changes through one default EventBus:
 * network changes, new base settings while logged in, and requests to reload the user's level.
 * Static lists carry the picked images, post paragraphs, uploaded image addresses and failed
 * uploads between screens for the life of the process.
 */
package com.pelmevex.app174478;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.easemob.EMCallBack;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.pelmevex.app174478.base.DatabaseConfig;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.chat.ResultContactsEntity;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;
import com.pelmevex.app174478.entity.gold.JudgeNewGiftEntity;
import com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.my.TagsData;
import com.pelmevex.app174478.event.AvatarModel;
import com.pelmevex.app174478.event.LocationModel;
import com.pelmevex.app174478.event.LoginModel;
import com.pelmevex.app174478.event.ToggleModel;
import com.pelmevex.app174478.service.LocationService;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.LogUtil;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：数据库、图片库、定位服务的初始化，登录会话、事件总线以及应用内共享的数据。
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Set at the start of onCreate and null before it, which is why getNetworkType and androidId
     * check it and fall back.
     */
    private static MyApplication instance;

    /**
     * 应用内事件总线（订阅者使用 onEvent / onEventMainThread 命名）
     */
    private static final EventBus bus = EventBus.getDefault();

    /**
     * 发帖/发拍时已选择的图片路径
     */
    private static List<String> mSeletedImg = new ArrayList<String>();
    /**
     * 编辑资料时选择的性格标签
     */
    public static List<TagsData> mTags = new ArrayList<TagsData>();
    /**
     * 图文混排帖子的段落
     */
    private static List<AddImgTextEntity> forumPTList = new ArrayList<AddImgTextEntity>();
    /**
     * 上传失败的帖子（在版块最新列表里显示）
     */
    private static List<ForumListActivityEntity.DataEntity.ThreadEntity> uploadFailedList =
            new ArrayList<ForumListActivityEntity.DataEntity.ThreadEntity>();
    /**
     * 发帖时已上传到七牛的图片地址
     */
    private static List<String> allImageList = new ArrayList<String>();

    private static String wap_token;
    private static String third_app_token;
    /**
     * Stays null until setAllowdomains is called; getAllowdomainsIsEmpty treats null and an empty
     * list the same way.
     */
    private static List<String> allowdomains;
    private static String init_avatar_path;
    private static String sync_avatar_path;
    private static boolean forumNoIMG = false;
    /**
     * Cache for getDeviceId_2: once filled, the same id is returned for the rest of the process.
     */
    private static String deviceId2;

    /**
     * 百度定位服务，由需要定位的页面注册监听
     */
    public LocationService locationService;

    /**
     * Created in onCreate; getmPushAgent returns null before that.
     */
    private PushAgent mPushAgent;
    /**
     * Bound to the main looper so Toast can be called from any thread.
     */
    private Handler mainHandler;

    // 登录会话
    private boolean isLogin = false;
    /**
     * isLogin() also requires this to be non-null, not only the flag.
     */
    private UserDataEntity userDataEntity;
    private int uid;
    private String userName;
    private String password;
    private String hxUserName;
    /**
     * LoginManager.logout sets this back to false once the chat server confirms the logout.
     */
    private boolean easeLogin = false;

    // 服务端基础设置
    private BaseSettingEntity.DataEntity baseSettingEntity = new BaseSettingEntity.DataEntity();
    /**
     * Starts as an empty entity and the setter ignores null, so getGoldLevelEntity never returns
     * null.
     */
    private ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity = new ResultGoldLevelEntity.GoldLevelEntity();
    /**
     * Null until setContactsDataEntity is called.
     */
    private ResultContactsEntity.ContactsDataEntity contactsDataEntity;
    private JudgeNewGiftEntity.DataEntity judgeNewData;
    private List<ResultAllForumEntity.DataEntity.ForumsEntity> parentForumsList =
            new ArrayList<ResultAllForumEntity.DataEntity.ForumsEntity>();
    private boolean isAdmin = false;
    private int hasaffair = 0;
    private int isHasSearch = 0;
    private String forum_compress_rate = "";
    private String side_compress_rate = "";

    // 运行状态
    private Activity currentActivity;
    private String currentFragment;
    private String currentCityName;
    private boolean coldStart = true;

    // 推送通知
    private boolean notificationEnabled = true;
    /**
     * Sound and vibrate are read from AppSettings in onCreate and written back by their setters;
     * notificationEnabled is only kept in memory.
     */
    private boolean notificationSoundEnabled = true;
    private boolean notificationVibrateEnabled = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so that code run during the following set-up steps can
        // already reach getInstance.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // The database must be ready before loadLocalUser queries it at the end of onCreate.
        DatabaseConfig.init(this);
        initFresco();
        // 上传存储是本应用的服务器（见 R.string.qiniu_upload_host），不向七牛 SDK 的统计服务器记录或发送上传日志
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        // 聊天 SDK：服务器地址是 R.string.easemob_server
        com.easemob.chat.EMChat.getInstance().init(this);
        locationService = new LocationService(getApplicationContext());
        mPushAgent = PushAgent.getInstance(this);
        // These replace the field defaults of true with the choices saved by
        // enableNotificationSound and enableNotificationVibrate.
        notificationSoundEnabled = AppSettings.getInstance().isNotificationSoundEnabled();
        notificationVibrateEnabled = AppSettings.getInstance().isNotificationVibrateEnabled();
        // Decides the starting isLogin state, the user entity, uid and user name from the stored
        // row.
        loadLocalUser();
        watchNetwork();
    }

    /**
     * 网络变化时通知主界面：ToggleModel 带上是否连着 Wi-Fi（更新包的下载跟着它），连上网络时
     * LoginModel 让主界面重试登录聊天服务器
     */
    private void watchNetwork() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For example, moving from Wi-Fi to LTE gives 4: a ToggleModel with false is
                // posted and, since 4 is not 0, a LoginModel too; losing the connection gives 0
                // and posts only the ToggleModel with false.
                int type = getNetworkType();
                ToggleModel toggle = new ToggleModel();
                toggle.setEnabled(type == 1);
                getBus().post(toggle);
                if (type != 0) {
                    getBus().post(new LoginModel());
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Fresco 使用不依赖 native 代码的配置（BUFFER_MEMORY 内存块，禁用 native 代码）。
     * Fresco.initialize 会调用 SoLoader.init(context, 0)，它要从安装包登记 so 来源；本应用不加载
     * 自己的 so，所以先以空 context 初始化 SoLoader（只登记系统库目录），之后 Fresco 的那次调用
     * 不再重复初始化。
     */
    private void initFresco() {
        try {
            SoLoader.init((Context) null, 0);
        } catch (IOException e) {
            // The checked IOException is wrapped so start-up fails at once instead of continuing
            // without the loader.
            throw new IllegalStateException("SoLoader init failed", e);
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * 从本地数据库恢复已登录的用户
     */
    private void loadLocalUser() {
        try {
            // executeSingle returns the first row of the user table or null; a null result means
            // no one is logged in.
            UserDataEntity user = new Select().from(UserDataEntity.class).executeSingle();
            if (user != null) {
                setUserDataEntity(user);
                setIsLogin(true);
                setUid(user.getUid());
                setUserName(user.getUsername() + "");
            } else {
                setIsLogin(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setIsLogin(false);
        }
    }

    // ---------------------------------------------------------------- 事件总线

    public static EventBus getBus() {
        return bus;
    }

    // ---------------------------------------------------------------- 会话

    public boolean isLogin() {
        // Both must hold; a true flag with no user entity, e.g. after setUserDataEntity(null),
        // still counts as logged out.
        return isLogin && userDataEntity != null;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public UserDataEntity getUserDataEntity() {
        return userDataEntity;
    }

    public void setUserDataEntity(UserDataEntity userDataEntity) {
        this.userDataEntity = userDataEntity;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public boolean isEaseLogin() {
        return easeLogin;
    }

    public void setEaseLogin(boolean easeLogin) {
        this.easeLogin = easeLogin;
    }

    /**
     * 退出聊天服务器
     *
     * @param unbindDeviceToken 是否解绑推送
     * @param callback          结果回调，可为空
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        LoginManager.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * 通知其他页面重新读取用户等级等信息
     */
    public void updatePersonMessage() {
        getBus().post(new LocationModel());
    }

    // ---------------------------------------------------------------- 基础设置

    public BaseSettingEntity.DataEntity getBaseSettingEntity() {
        return baseSettingEntity;
    }

    public void setBaseSettingEntity(BaseSettingEntity.DataEntity baseSettingEntity) {
        // Null is ignored, so the field keeps its last value; since it starts as an empty entity,
        // getBaseSettingEntity never returns null.
        if (baseSettingEntity != null) {
            this.baseSettingEntity = baseSettingEntity;
            // 登录后主界面的金币等级栏要看 is_need_hide，基础设置到了就重画
            if (isLogin()) {
                getBus().post(new AvatarModel());
            }
        }
    }

    public ResultGoldLevelEntity.GoldLevelEntity getGoldLevelEntity() {
        return goldLevelEntity;
    }

    public void setGoldLevelEntity(ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity) {
        if (goldLevelEntity != null) {
            this.goldLevelEntity = goldLevelEntity;
        }
    }

    public ResultContactsEntity.ContactsDataEntity getContactsDataEntity() {
        return contactsDataEntity;
    }

    public void setContactsDataEntity(ResultContactsEntity.ContactsDataEntity contactsDataEntity) {
        this.contactsDataEntity = contactsDataEntity;
    }

    public void setJudgeNewData(JudgeNewGiftEntity.DataEntity judgeNewData) {
        this.judgeNewData = judgeNewData;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        // Only the server value 1 counts as admin; 0, 2 or any other value gives false.
        this.isAdmin = isAdmin == 1;
    }

    /**
     * 发帖、回帖是否要审核（基础设置的 hasaffair，0 为不审核）；还没收到基础设置时为 0
     */
    public int getHasaffair() {
        return baseSettingEntity != null ? baseSettingEntity.getHasaffair() : hasaffair;
    }

    public void setIsHasSearch(int isHasSearch) {
        this.isHasSearch = isHasSearch;
    }

    public String getForum_compress_rate() {
        return forum_compress_rate;
    }

    public void setForum_compress_rate(String forum_compress_rate) {
        this.forum_compress_rate = forum_compress_rate;
    }

    public String getSide_compress_rate() {
        return side_compress_rate;
    }

    public void setSide_compress_rate(String side_compress_rate) {
        this.side_compress_rate = side_compress_rate;
    }

    public static String getWap_token() {
        return wap_token;
    }

    public static void setWap_token(String token) {
        wap_token = token;
    }

    public static String getThird_app_token() {
        return third_app_token;
    }

    public static void setThird_app_token(String token) {
        third_app_token = token;
    }

    public static List<String> getAllowdomains() {
        return allowdomains;
    }

    public static void setAllowdomains(List<String> domains) {
        allowdomains = domains;
    }

    public static boolean getAllowdomainsIsEmpty() {
        return allowdomains == null || allowdomains.isEmpty();
    }

    /**
     * 论坛无图模式（请求参数 bbsnopic）
     */
    public static boolean isForumNoIMG() {
        return forumNoIMG;
    }

    // ---------------------------------------------------------------- 版块

    public List<ResultAllForumEntity.DataEntity.ForumsEntity> getParentForumsList() {
        return parentForumsList;
    }

    /**
     * 用最新的父版块列表替换缓存
     */
    public void addAllForumData(List<ResultAllForumEntity.DataEntity.ForumsEntity> forums) {
        // Passing the cached list itself would clear it before copying from it and leave it empty,
        // so that case returns early.
        if (forums == parentForumsList) {
            return;
        }
        // The list object is kept and refilled in place, so callers holding getParentForumsList
        // see the new contents; a null argument only empties it.
        parentForumsList.clear();
        if (forums != null) {
            parentForumsList.addAll(forums);
        }
    }

    /**
     * 同步缓存中子版块的收藏状态
     *
     * @param fid  版块id
     * @param flag 1 收藏，0 取消
     */
    public void followForumPlate(String fid, int flag) {
        // Only subforums are searched, never the parent forums themselves; fid is compared as
        // text, e.g. "12" matches a subforum whose fid is 12. Every match is updated, and a null
        // fid changes nothing.
        for (ResultAllForumEntity.DataEntity.ForumsEntity forum : parentForumsList) {
            if (forum.getSubforum() == null) {
                continue;
            }
            for (ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity sub : forum.getSubforum()) {
                if (fid != null && fid.equals("" + sub.getFid())) {
                    sub.setIsfavor(flag);
                }
            }
        }
    }

    // ---------------------------------------------------------------- 发布用的共享列表

    public static List<String> getmSeletedImg() {
        return mSeletedImg;
    }

    public static void setmSeletedImg(List<String> selectedImg) {
        // A null argument becomes a fresh empty list, so getmSeletedImg never returns null; a
        // non-null list is stored as given.
        mSeletedImg = selectedImg != null ? selectedImg : new ArrayList<String>();
    }

    public static void removemSeletedImg() {
        // Empties the shared list in place, so anyone holding a reference to it sees it empty too.
        mSeletedImg.clear();
    }

    public static List<AddImgTextEntity> getForumPTList() {
        // This getter and the next two hand out the live shared lists; callers add to and clear
        // them directly.
        return forumPTList;
    }

    public static List<ForumListActivityEntity.DataEntity.ThreadEntity> getUploadFailedList() {
        return uploadFailedList;
    }

    public static List<String> getAllImageList() {
        return allImageList;
    }

    public static String getInit_avatar_path() {
        return init_avatar_path;
    }

    public static void setInit_avatar_path(String path) {
        init_avatar_path = path;
    }

    public static String getSync_avatar_path() {
        return sync_avatar_path;
    }

    public static void setSync_avatar_path(String path) {
        sync_avatar_path = path;
    }

    // ---------------------------------------------------------------- 运行状态

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setCurrentFragment(String currentFragment) {
        this.currentFragment = currentFragment;
    }

    public String getCurrentCityName() {
        return currentCityName;
    }

    public void setCurrentCityName(String currentCityName) {
        this.currentCityName = currentCityName;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    /**
     * 处理需要应用层跟进的返回码（2006：悬浮窗权限已开启，告诉用户；未开启时 BaseActivity 自己提示）
     */
    public void dealwith_ret(int ret) {
        LogUtil.d(TAG, "dealwith_ret " + ret);
        if (ret == 2006) {
            Toast.makeText(this, "悬浮框权限已开启", Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- 推送

    public PushAgent getmPushAgent() {
        return mPushAgent;
    }

    public void enableNotification(boolean enable) {
        notificationEnabled = enable;
    }

    public void enableNotificationSound(boolean enable) {
        notificationSoundEnabled = enable;
        // Saved so that onCreate restores the choice after a restart.
        AppSettings.getInstance().setNotificationSoundEnabled(enable);
    }

    public void enableNotificationVibrate(boolean enable) {
        notificationVibrateEnabled = enable;
        AppSettings.getInstance().setNotificationVibrateEnabled(enable);
    }

    public boolean isNotificaitonSoundEnable() {
        return notificationSoundEnabled;
    }

    public boolean isNotificaitonVibrateEnable() {
        return notificationVibrateEnabled;
    }

    // ---------------------------------------------------------------- 设备与网络

    /**
     * 网络类型：0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 其他
     */
    public static int getNetworkType() {
        // Before onCreate there is no context, so this reports no network.
        if (instance == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are grouped by generation, e.g. EDGE gives 2, HSPAP gives 3 and LTE
            // gives 4; any subtype not listed here gives 5.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                default:
                    return 5;
            }
        }
        // A connected network that is neither Wi-Fi nor mobile, e.g. Ethernet, also gives 5.
        return 5;
    }

    /**
     * 系统的设备标识（ANDROID_ID），取不到时为空串
     */
    private static String androidId() {
        if (instance == null) {
            return "";
        }
        String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes an empty string, so getDeviceId_2 only has to
        // test for empty.
        return id == null ? "" : id;
    }

    /**
     * 设备标识：ANDROID_ID，取不到时使用本机首次生成并保存的随机标识
     */
    public static String getDeviceId_2() {
        // After the first call the cached id is returned without asking the system or AppSettings
        // again.
        if (deviceId2 != null) {
            return deviceId2;
        }
        String id = androidId();
        // With no ANDROID_ID, the id saved under device_uuid is used; if none is saved yet, a
        // random UUID without dashes (32 hex characters) is made and saved, so the same id comes
        // back after a restart.
        if (TextUtils.isEmpty(id)) {
            id = AppSettings.getString("device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                AppSettings.putString("device_uuid", id);
            }
        }
        deviceId2 = id;
        return deviceId2;
    }

    // ---------------------------------------------------------------- 提示

    public void ToastSuccess(String content, int duration) {
        // ToastSuccess and ToastFail both show the same plain toast.
        Toast(content, duration);
    }

    public void ToastFail(String content, int duration) {
        Toast(content, duration);
    }

    /**
     * @param duration 0 短，1 长
     */
    public void Toast(final String content, final int duration) {
        // Posted to the main looper so callers on background threads can show toasts; prefixing ""
        // shows a null content as the text "null".
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any duration other than 1, including 0, gives the short toast.
                android.widget.Toast.makeText(MyApplication.this, "" + content,
                        duration == 1 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
