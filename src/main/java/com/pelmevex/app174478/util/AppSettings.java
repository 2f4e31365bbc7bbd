/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file, which is
 * looked up through the application object on each call. The singleton keeps no values of its own,
 * so getters read what is stored (or a default) and setters save through apply. Before the
 * application object exists, getters return their defaults and setters do nothing. Several public
 * getters and setters share one key, so writing through one changes what the others read.
 */
package com.pelmevex.app174478.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmevex.app174478.MyApplication;

/**
 * 本地设置（SharedPreferences）。包括接口基础地址、启动广告、视频自动播放、定位及提示开关等。
 */
public class AppSettings {

    /**
     * Every key below lives in this one file, opened in private mode so only this app can read it.
     */
    private static final String PREFS_NAME = "app_settings";

    /**
     * 接口基础地址的默认值（以 "/" 结尾，ApiUrls 在其后拼接 "v2_3/"）
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    /**
     * Stores the trimmed text from setHost; an empty value makes getBaseUrl fall back to
     * DEFAULT_BASE_URL.
     */
    private static final String KEY_HOST = "host";
    private static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_NOTIFICATION_SOUND = "notification_sound";
    private static final String KEY_NOTIFICATION_VIBRATE = "notification_vibrate";
    /**
     * Read by isVideoEnabled and by each alias getter after it, so all of them follow the one
     * video switch.
     */
    private static final String KEY_VIDEO_AUTO_PLAY = "video_auto_play";
    private static final String KEY_AD_BELONG_ID = "ad_belong_id";
    private static final String KEY_AD_BELONG_TYPE = "ad_belong_type";
    private static final String KEY_AD_IMAGE_URL = "ad_image_url";
    private static final String KEY_AD_SHOW_TIME = "ad_show_time";
    private static final String KEY_AD_END_TIME = "ad_end_time";
    private static final String KEY_AD_FULL_SCREEN = "ad_full_screen";
    /**
     * Written by setIsAd and read by getAdVisible, so the setter's name differs from the getter's
     * but both use this int.
     */
    private static final String KEY_AD_VISIBLE = "ad_visible";
    private static final String KEY_AUDIO_PATH = "audio_path";
    private static final String KEY_AUDIO_TIME = "audio_time";
    private static final String KEY_SORT_TYPE_JSON = "sort_type_json";
    /**
     * Written by setClassifyInfoJson but read back through getSessionKey.
     */
    private static final String KEY_CLASSIFY_INFO_JSON = "classify_info_json";
    private static final String KEY_CACHED_IMAGE_PATH = "cached_image_path";
    private static final String KEY_SYNC_TIP_SHOWN = "sync_tip_shown";
    private static final String KEY_PRIVACY_STATUS = "privacy_status";
    private static final String KEY_FUN_SPLASH_VISIBLE = "fun_splash_visible";
    private static final String KEY_APK_READY = "apk_ready";
    private static final String KEY_HAS_SEARCH = "has_search";
    private static final String KEY_OPEN_HAPPY_DNS = "open_happy_dns";
    private static final String KEY_SHOW_DISCOVER_NEW = "show_discover_new";
    private static final String KEY_SHOW_RADAR_NOTICE = "show_radar_notice";
    private static final String KEY_SHOW_NEARBY_HINT = "show_nearby_hint";
    private static final String KEY_SHOW_GPS_PERMISSION_DIALOG = "show_gps_permission_dialog";
    /**
     * A missing value counts as granted, because isGpsPermissionSkipped reads it with a default of
     * true.
     */
    private static final String KEY_LOCATION_PERMISSION_GRANTED = "location_permission_granted";
    private static final String KEY_LOCATION_SUCCEEDED = "location_succeeded";
    private static final String KEY_LOCATION_ENABLED = "location_enabled";
    /**
     * Shared by setSelectedCity, setCityName and saveCityName; the last write from any of them
     * wins.
     */
    private static final String KEY_CITY_NAME = "city_name";
    /**
     * Set by takeFirstStart the first time it returns true.
     */
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    private static AppSettings instance;

    /**
     * Lazily creates the one instance; synchronized so two threads arriving first cannot each
     * build one. The instance keeps no state, so calls through it and the static helpers see the
     * same stored values.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private AppSettings() {
    }

    /**
     * 应用尚未创建时返回 null，此时读取得到默认值，写入被忽略
     */
    private static SharedPreferences prefs() {
        // Checked on every call instead of cached, so the helpers start working once the
        // application object exists.
        MyApplication app = MyApplication.getInstance();
        if (app == null) {
            return null;
        }
        // Android returns the same SharedPreferences object for the same name within a process, so
        // repeated lookups share one in-memory copy.
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        // Returns defValue both when the key is missing and when preferences are unavailable, so
        // callers cannot tell the two apart.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // getString right after sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * SharedPreferences throws ClassCastException here if the key was stored with another type.
     */
    private static int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    private static void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    private static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    // ---------------------------------------------------------------- 服务器地址

    /**
     * 接口基础地址，总以 "/" 结尾
     */
    public String getBaseUrl() {
        // An unset key and a stored empty string both lead to the default; setHost stores null as
        // "", so setHost(null) also restores the default.
        String host = getString(KEY_HOST, "");
        if (StringUtils.isEmpty(host)) {
            host = DEFAULT_BASE_URL;
        }
        // Example: a stored "abc" comes back as "abc/", while a value already ending in "/" is
        // returned unchanged.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return host;
    }

    /**
     * 设置接口基础地址，重启应用后生效
     */
    public void setHost(String host) {
        // Trimming means "  abc  " is saved as "abc", so stray spaces never reach getBaseUrl.
        putString(KEY_HOST, host == null ? "" : host.trim());
    }

    // ---------------------------------------------------------------- 主题

    /**
     * 首次启动时返回 true 并记下，之后返回 false（启动页据此先打开引导页）
     */
    public boolean takeFirstStart() {
        // Without preferences this returns false and writes nothing, so a later call, once the app
        // exists, can still return true.
        SharedPreferences sp = prefs();
        if (sp == null || sp.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        // The flag is saved before returning, so a second call in the same run already returns
        // false.
        sp.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        return true;
    }

    public int getThemeType() {
        // Defaults to 0 when unset or before the application object exists.
        return getInt(KEY_THEME_TYPE, 0);
    }

    // ---------------------------------------------------------------- 通知

    public boolean isNotificationSoundEnabled() {
        // Sound and vibration both default to on until their setters store false.
        return getBoolean(KEY_NOTIFICATION_SOUND, true);
    }

    public void setNotificationSoundEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFICATION_SOUND, enabled);
    }

    public boolean isNotificationVibrateEnabled() {
        return getBoolean(KEY_NOTIFICATION_VIBRATE, true);
    }

    public void setNotificationVibrateEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFICATION_VIBRATE, enabled);
    }

    // ---------------------------------------------------------------- 视频自动播放（设置页的视频开关）

    public boolean isVideoEnabled() {
        // Defaults to true, so video plays automatically until setVideoEnabled(false) is stored.
        return getBoolean(KEY_VIDEO_AUTO_PLAY, true);
    }

    public void setVideoEnabled(boolean enabled) {
        putBoolean(KEY_VIDEO_AUTO_PLAY, enabled);
    }

    /**
     * This and the following six getters all return isVideoEnabled, so turning the video switch
     * off makes each of them false as well.
     */
    public boolean isAutoPlay() {
        return isVideoEnabled();
    }

    public boolean isVideoAutoPlay() {
        return isVideoEnabled();
    }

    public boolean isTopicEnabled() {
        return isVideoEnabled();
    }

    public boolean isAutoRefresh() {
        return isVideoEnabled();
    }

    public boolean isVipOnly() {
        return isVideoEnabled();
    }

    public boolean isPublishEnabled() {
        return isVideoEnabled();
    }

    public boolean shouldLoadNew() {
        return isVideoEnabled();
    }

    // ---------------------------------------------------------------- 启动广告

    public String getBelongId() {
        // The start-up ad values default to empty or 0 until a setter stores them.
        return getString(KEY_AD_BELONG_ID, "");
    }

    public void setBelongId(String belongId) {
        putString(KEY_AD_BELONG_ID, belongId);
    }

    public int getBelongType() {
        return getInt(KEY_AD_BELONG_TYPE, 0);
    }

    public void setBelongType(int belongType) {
        putInt(KEY_AD_BELONG_TYPE, belongType);
    }

    public String getAdImageUrl() {
        return getString(KEY_AD_IMAGE_URL, "");
    }

    public void setAdImageUrl(String url) {
        putString(KEY_AD_IMAGE_URL, url);
    }

    /**
     * Writes the same key as setAdImageUrl, so getAdImageUrl returns whichever of the two was
     * called last.
     */
    public void setBigPic(String bigPic) {
        setAdImageUrl(bigPic);
    }

    /**
     * 展示时长（毫秒），0 表示默认
     */
    public int getShowTime() {
        return getInt(KEY_AD_SHOW_TIME, 0);
    }

    public void setShowTime(int showTime) {
        putInt(KEY_AD_SHOW_TIME, showTime);
    }

    /**
     * 过期时间（秒级时间戳）
     */
    public int getAdEndTime() {
        // Held as an int of seconds, so a caller comparing it with System.currentTimeMillis must
        // first divide that by 1000.
        return getInt(KEY_AD_END_TIME, 0);
    }

    public void setEndTime(int endTime) {
        putInt(KEY_AD_END_TIME, endTime);
    }

    public int getIsFullScreen() {
        return getInt(KEY_AD_FULL_SCREEN, 0);
    }

    public void setFullScreen(int fullScreen) {
        putInt(KEY_AD_FULL_SCREEN, fullScreen);
    }

    public int getAdVisible() {
        return getInt(KEY_AD_VISIBLE, 0);
    }

    /**
     * Stores into the key read by getAdVisible.
     */
    public void setIsAd(int isAd) {
        putInt(KEY_AD_VISIBLE, isAd);
    }

    // ---------------------------------------------------------------- 语音介绍

    public String getAudioPath() {
        return getString(KEY_AUDIO_PATH, "");
    }

    public void setAudioPath(String path) {
        putString(KEY_AUDIO_PATH, path);
    }

    /**
     * 语音时长（秒）
     */
    public int getAudioTime() {
        // 0 when no audio was saved, matching the empty default of getAudioPath.
        return getInt(KEY_AUDIO_TIME, 0);
    }

    public void setAudioTime(int seconds) {
        putInt(KEY_AUDIO_TIME, seconds);
    }

    public int getAudioDuration() {
        // Reads the same key as getAudioTime, so the value is in seconds.
        return getAudioTime();
    }

    // ---------------------------------------------------------------- 发帖

    /**
     * 发帖所选分类信息（JSON）
     */
    public String getSortTypeJson() {
        return getString(KEY_SORT_TYPE_JSON, "");
    }

    public void setSortTypeJson(String json) {
        putString(KEY_SORT_TYPE_JSON, json);
    }

    /**
     * 发帖成功后清除保存的分类草稿
     */
    public void setDraftContent(String content) {
        // Saves content under the sort-type key, so getSortTypeJson returns it afterwards; passing
        // "" leaves a value that reads the same as never set.
        setSortTypeJson(content);
    }

    /**
     * 分类信息填写内容（JSON），随帖子提交
     */
    public void setClassifyInfoJson(String json) {
        putString(KEY_CLASSIFY_INFO_JSON, json);
    }

    public String getSessionKey() {
        // Returns the classify-info JSON stored by setClassifyInfoJson, or "" when none was saved.
        return getString(KEY_CLASSIFY_INFO_JSON, "");
    }

    public boolean isFunSplashVisible() {
        // Defaults to true until setFunSplashVisible(false) is stored.
        return getBoolean(KEY_FUN_SPLASH_VISIBLE, true);
    }

    public void setFunSplashVisible(boolean visible) {
        putBoolean(KEY_FUN_SPLASH_VISIBLE, visible);
    }

    // ---------------------------------------------------------------- 个人资料

    public String getCachedImagePath() {
        return getString(KEY_CACHED_IMAGE_PATH, "");
    }

    public void setCachedImagePath(String path) {
        putString(KEY_CACHED_IMAGE_PATH, path);
    }

    public int getSyncTipShown() {
        // Kept as an int rather than a boolean; 0 when never set.
        return getInt(KEY_SYNC_TIP_SHOWN, 0);
    }

    public void setSyncTipShown(int shown) {
        putInt(KEY_SYNC_TIP_SHOWN, shown);
    }

    public int getPrivacyStatus() {
        return getInt(KEY_PRIVACY_STATUS, 0);
    }

    public void savePrivacyStatus(int status) {
        putInt(KEY_PRIVACY_STATUS, status);
    }

    // ---------------------------------------------------------------- 版本更新

    public boolean isApkReady() {
        // Defaults to false, unlike most switches in this class.
        return getBoolean(KEY_APK_READY, false);
    }

    public void setApkReady(boolean ready) {
        putBoolean(KEY_APK_READY, ready);
    }

    // ---------------------------------------------------------------- 基础设置

    public boolean isShowSearch() {
        // Reads the key written by setHasSearch; false until it is set.
        return getBoolean(KEY_HAS_SEARCH, false);
    }

    public void setHasSearch(boolean hasSearch) {
        putBoolean(KEY_HAS_SEARCH, hasSearch);
    }

    public void setOpenHappyDns(boolean open) {
        putBoolean(KEY_OPEN_HAPPY_DNS, open);
    }

    public boolean isShowDiscoverNew() {
        return getBoolean(KEY_SHOW_DISCOVER_NEW, true);
    }

    public void setShowDiscoverNew(boolean show) {
        putBoolean(KEY_SHOW_DISCOVER_NEW, show);
    }

    // ---------------------------------------------------------------- 定位与附近

    public boolean isShowRadarNotice() {
        // The radar notice, nearby hint and GPS dialog settings all default to true, so each reads
        // true until its setter stores false.
        return getBoolean(KEY_SHOW_RADAR_NOTICE, true);
    }

    public void setShowRadarNotice(boolean show) {
        putBoolean(KEY_SHOW_RADAR_NOTICE, show);
    }

    public boolean isShowNearbyHint() {
        return getBoolean(KEY_SHOW_NEARBY_HINT, true);
    }

    public void setShowNearbyHint(boolean show) {
        putBoolean(KEY_SHOW_NEARBY_HINT, show);
    }

    public boolean isShowGpsPermissionDialog() {
        return getBoolean(KEY_SHOW_GPS_PERMISSION_DIALOG, true);
    }

    public void setShowGpsPermissionDialog(boolean show) {
        putBoolean(KEY_SHOW_GPS_PERMISSION_DIALOG, show);
    }

    /**
     * 用户拒绝过定位权限
     */
    public boolean isGpsPermissionSkipped() {
        // Because the key defaults to true, this returns false until
        // setLocationPermissionGranted(false) is stored.
        return !getBoolean(KEY_LOCATION_PERMISSION_GRANTED, true);
    }

    public void setLocationPermissionGranted(boolean granted) {
        putBoolean(KEY_LOCATION_PERMISSION_GRANTED, granted);
    }

    public void setLocationSucceeded(boolean succeeded) {
        putBoolean(KEY_LOCATION_SUCCEEDED, succeeded);
    }

    public void setLocationEnabled(boolean enabled) {
        putBoolean(KEY_LOCATION_ENABLED, enabled);
    }

    // ---------------------------------------------------------------- 天气城市（手动选择）

    /**
     * 手动选择的天气城市，空表示使用定位
     */
    public String getSelectedCity() {
        // Also empty before the application object exists, which reads the same as no city chosen.
        return getString(KEY_CITY_NAME, "");
    }

    public void setSelectedCity(String city) {
        putString(KEY_CITY_NAME, city);
    }

    /**
     * Same key as setSelectedCity and saveCityName, so the three setters are interchangeable.
     */
    public void setCityName(String city) {
        putString(KEY_CITY_NAME, city);
    }

    public void saveCityName(String city) {
        putString(KEY_CITY_NAME, city);
    }
}
