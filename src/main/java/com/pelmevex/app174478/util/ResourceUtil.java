/*
 * Static helpers built on the application context: resource and screen reads, unit conversion,
 * text masking, MD5 keys through FileNameUtils, device and install checks, click throttling,
 * directory creation, the login gate and navigation. jumpByType is the central router: it may
 * require login, maps a numeric type to an intent, and starts it through the private
 * startActivity. That helper adds the new-task flag for non-Activity contexts, and openUrl and
 * checkPermission use it as well. lastClickTime is the only mutable state.
 */
package com.pelmevex.app174478.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.Chat.RadarActivity;
import com.pelmevex.app174478.activity.Forum.ForumListActivity;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.Pai.PaiFriendActivity;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.wedgit.dialog.NearbyHintDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * 资源读取、屏幕尺寸、页面跳转、权限检查、密钥与密码处理等工具方法。
 */
public class ResourceUtil {

    /**
     * Shared by isFastClick and isFastDoubleClick, so a call to either resets the window for both.
     * It starts at 0, so the first call is never fast.
     */
    private static long lastClickTime;

    /**
     * The application context serves resource reads regardless of which screen is showing.
     */
    private static Context app() {
        return MyApplication.getInstance();
    }

    // ---------------------------------------------------------------- 资源

    public static String getString(int resId) {
        return app().getResources().getString(resId);
    }

    /**
     * 读取布尔配置：bool 资源直接读取，string 资源按 "true"/"false" 解析
     */
    public static boolean getBoolean(int resId) {
        Resources res = app().getResources();
        // Lets the same setting be declared as either a bool or a string resource. parseBoolean
        // ignores case, so "TRUE" is true and any other text is false.
        if ("bool".equals(res.getResourceTypeName(resId))) {
            return res.getBoolean(resId);
        }
        return Boolean.parseBoolean(res.getString(resId).trim());
    }

    public static float getDimension(int resId) {
        return app().getResources().getDimension(resId);
    }

    // ---------------------------------------------------------------- 屏幕

    public static int getScreenWidth(Context context) {
        return displayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return displayMetrics(context).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Context context) {
        // A new DisplayMetrics is filled each time, so callers get a copy they can change freely.
        // The resource metrics are used only when there is no window service.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name. If it is absent, 25dp is used, for example 75
        // px at density 3.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dp2px(context, 25f);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values. For
        // example, 3dp at density 1.5 is 4.5, which gives 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 像素宽度换算成 dp（网页按 dp 排版）
     */
    public static int px2dp(Context context, int widthPx) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse. For example, 1080 px at density 2.75 is about 392.7, which
        // gives 393.
        return (int) (widthPx / density + 0.5f);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // The keyboard is closed through the view's window token, so the view must be attached to
        // a window for this to act.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- 文本

    /**
     * 去掉多余的 0，例如 1.0 显示为 "1"，0.5 显示为 "0.5"
     */
    public static String formatNumber(float number) {
        // Going through Float.toString keeps the short decimal form, for example 0.1f stays "0.1"
        // instead of its long binary expansion. toPlainString keeps 10 as "10" rather than "1E+1".
        // NaN and infinity are not valid BigDecimal text and throw NumberFormatException.
        return new BigDecimal(Float.toString(number)).stripTrailingZeros().toPlainString();
    }

    /**
     * 手机号中间四位显示为 *，例如 13812345678 显示为 138****5678
     */
    public static String maskPhone(String phone) {
        // Inputs shorter than 7 characters come back unchanged. Longer ones keep the first 3 and
        // last 4 characters around four asterisks, so "12345678" gives "123****5678".
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String hidePhone(String phone) {
        return maskPhone(phone);
    }

    public static String hidePhoneNumber(String phone) {
        return maskPhone(phone);
    }

    public static String formatPhoneNumber(String phone) {
        return maskPhone(phone);
    }

    // ---------------------------------------------------------------- 密钥与密码

    /**
     * 由应用的 key 与上传 key 得到签名用的密钥：MD5(content + key)
     */
    public static String encrypt(String content, String key) {
        // Content comes before key in the hashed text, so swapping the arguments gives a different
        // result. A null argument contributes the text "null".
        return FileNameUtils.hash(content + key);
    }

    /**
     * 支付密码提交前的处理：MD5，原文不发送
     */
    public static String encryptPassword(String password) {
        // The result is the 32-character lowercase hex MD5 of the UTF-8 bytes. A null password
        // hashes the text "null".
        return FileNameUtils.hash(password);
    }

    public static String encodePassword(String password) {
        return encryptPassword(password);
    }

    public static String encode(String password) {
        return encryptPassword(password);
    }

    // ---------------------------------------------------------------- 设备

    public static String getDeviceId() {
        return MyApplication.getDeviceId_2();
    }

    /**
     * 按设备固定的整数（设备标识的哈希），用于推送分组
     */
    public static int getDeviceIdHash() {
        // String.hashCode depends only on the characters, so the value is stable for as long as
        // the device identifier is. It may be negative.
        return MyApplication.getDeviceId_2().hashCode();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that case is the false answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Requests the largest possible list, then compares each entry's fully qualified class
        // name exactly.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- 时间

    /**
     * 距上次调用不到 500 毫秒时为 true
     */
    public static synchronized boolean isFastClick() {
        // Both checks are synchronized on the class, so reading and updating lastClickTime is one
        // step across threads. Calls at 0 ms and 400 ms make the second one fast; at 0 ms and 700
        // ms, only isFastDoubleClick would report it.
        return isClickWithin(500);
    }

    /**
     * 距上次调用不到 1 秒时为 true
     */
    public static synchronized boolean isFastDoubleClick() {
        return isClickWithin(1000);
    }

    private static boolean isClickWithin(long millis) {
        long now = System.currentTimeMillis();
        // The time is stored even when the click is fast. Steady taps every 400 ms therefore all
        // count as fast after the first.
        boolean fast = now - lastClickTime < millis;
        lastClickTime = now;
        return fast;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both calendars use the default time zone, and comparing year and day-of-year together
        // avoids matching the same date in different years.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    // ---------------------------------------------------------------- 目录

    /**
     * 创建目录（含上级目录），已存在时不做任何事
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // An existing directory returns true without touching it. If a plain file sits at the
        // path, isDirectory and mkdirs both fail, and the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean initDirectory(String path) {
        return createDir(path);
    }

    public static boolean prepareDirectory(String path) {
        return createDir(path);
    }

    /**
     * 目录不存在时创建；其中刚写好的文件留着
     */
    public static boolean refreshDirectory(String path) {
        return createDir(path);
    }

    // ---------------------------------------------------------------- 权限

    /**
     * 操作（1 发帖，2 发拍，3 回复，4 签到）前的检查：需要登录，未登录时打开登录页
     */
    public static boolean checkPermission(Context context, int type) {
        // Returns true when logged in. Otherwise it starts the login page and returns false, so
        // callers only have to stop.
        if (MyApplication.getInstance().isLogin()) {
            return true;
        }
        startActivity(context, new Intent(context, LoginActivity.class));
        return false;
    }

    public static boolean checkPublishPermission(Context context, int type) {
        return checkPermission(context, type);
    }

    public static boolean canPublish(Context context, int type) {
        return checkPermission(context, type);
    }

    public static boolean check(Context context, int type) {
        return checkPermission(context, type);
    }

    public static boolean checkAccess(Context context, int type) {
        return checkPermission(context, type);
    }

    public static boolean checkCanPost(Context context, int type) {
        return checkPermission(context, type);
    }

    public static boolean hasPermission(Context context, int type) {
        return checkPermission(context, type);
    }

    public static boolean isAllowed(Context context, int type) {
        return checkPermission(context, type);
    }

    // ---------------------------------------------------------------- 跳转

    private static void startActivity(Context context, Intent intent) {
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. This helper lets
        // the methods below accept any context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开发帖页
     */
    public static void openPublishPage(Activity activity) {
        if (checkPublishPermission(activity, 1)) {
            // An Activity is passed in, so the flag handling of the private helper is not needed
            // here.
            activity.startActivity(new Intent(activity, ForumPublishActivity.class));
        }
    }

    /**
     * 打开地址：http/https 在应用内网页打开，其他地址交给系统
     */
    public static void openUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String lower = url.trim().toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", url.trim());
            startActivity(context, intent);
            return;
        }
        try {
            // Other schemes, such as tel:, go to the system. If nothing can handle the address,
            // the exception is caught and logged instead of crashing.
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        } catch (Exception e) {
            LogUtil.e("ResourceUtil", "openUrl " + url + " : " + e);
        }
    }

    /**
     * 按类型跳转（广告、发现页入口等）
     *
     * @param type  0 首页，1 帖子，2 话题，3 网页，4 版块，5 拍详情，6 功能页地址，17 交友，18 交友遇见，19 附近的人（雷达）
     * @param id    帖子/话题/版块/拍的 id
     * @param title 标题（未使用）
     * @param url   网页地址
     */
    public static void jump(Context context, int type, String id, String title, String url) {
        jumpByType(context, type, id, title, url, 0);
    }

    /**
     * @param needLogin 为 1 时需要登录，未登录打开登录页
     */
    public static void jumpByType(Context context, int type, String id, String title, String url, int needLogin) {
        // The login requirement is checked before any type is routed, and it returns after opening
        // the login page.
        if (needLogin == 1 && !MyApplication.getInstance().isLogin()) {
            startActivity(context, new Intent(context, LoginActivity.class));
            return;
        }
        Intent intent = null;
        switch (type) {
            case 0:
                intent = new Intent(context, MainTabActivity.class);
                break;
            case 1:
                intent = new Intent(context, PostActivity.class);
                // Concatenation turns a null id into the text "null" rather than leaving the extra
                // missing.
                intent.putExtra("tid", "" + id);
                break;
            case 2:
                intent = new Intent(context, PaiTagActivity.class);
                intent.putExtra("tag_id", "" + id);
                break;
            case 3:
                intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", "" + url);
                break;
            case 4:
                intent = new Intent(context, ForumListActivity.class);
                intent.putExtra(ForumListActivity.FID, "" + id);
                break;
            case 5:
                intent = new Intent(context, PaiDetailActivity.class);
                intent.putExtra("id", "" + id);
                break;
            case 6:
                // Returns directly, because openUrl starts its own activity and handles the empty
                // case itself.
                openUrl(context, url);
                return;
            case 17:
                intent = new Intent(context, PaiFriendActivity.class);
                break;
            case 18:
                // The meet cards are the make-friends section's last tab.
                intent = new Intent(context, PaiFriendActivity.class);
                intent.putExtra(PaiFriendActivity.TAB, PaiFriendActivity.TAB_MEET);
                break;
            case 19:
                // The hint shows first until its "don't show again" box is ticked.
                if (AppSettings.getInstance().isShowNearbyHint()) {
                    new NearbyHintDialog(context).show();
                    return;
                }
                intent = new Intent(context, RadarActivity.class);
                break;
            default:
                // Unknown type numbers fall back to the address when there is one; otherwise
                // nothing happens.
                if (!StringUtils.isEmpty(url)) {
                    openUrl(context, url);
                }
                return;
        }
        // Each case that breaks out of the switch has set intent, so it is never null here.
        startActivity(context, intent);
    }

    public static void jumpByType(Context context, int type, String id, String title, String url) {
        // needLogin 0 means this path never forces login; only jumpByBelongType passes a caller's
        // value.
        jumpByType(context, type, id, title, url, 0);
    }

    public static void jumpByBelongType(Context context, int type, String id, String title, String url, int needLogin) {
        jumpByType(context, type, id, title, url, needLogin);
    }

    public static void jumpToTarget(Context context, int type, String id, String title, String url) {
        jumpByType(context, type, id, title, url, 0);
    }

    public static void openAd(Context context, int type, String id, String title, String url) {
        jumpByType(context, type, id, title, url, 0);
    }
}
