/*
 * Makes the status bar see-through so the layout draws beneath it, and switches the colour of the
 * status bar icons. setTransparent does the work for each Android level, and the many
 * same-signature methods below all just call it. The icon methods touch only the light-status-bar
 * bit, so the two kinds of call can come in either order without undoing each other.
 */
package com.pelmevex.app174478.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明状态栏（内容延伸到状态栏下面）以及状态栏图标的深浅。
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return ResourceUtil.getStatusBarHeight(context);
    }

    /**
     * 状态栏透明，页面内容从屏幕顶端开始绘制
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // From Android 5.0 the window paints its own bar background, made transparent, and the
        // fullscreen and stable layout flags let content start at the top edge; existing
        // visibility flags are kept by OR-ing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setupStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBarStyle(Activity activity) {
        setTransparent(activity);
    }

    /**
     * 深色状态栏图标（用于浅色背景）
     *
     * @return 系统支持（Android 6.0 及以上）并已设置时为 true
     */
    public static boolean setDarkStatusBar(Activity activity) {
        return setLightStatusBarFlag(activity, true);
    }

    /**
     * 浅色状态栏图标（用于深色背景）
     *
     * @return 系统支持（Android 6.0 及以上）并已设置时为 true
     */
    public static boolean isLightStatusBar(Activity activity) {
        return setLightStatusBarFlag(activity, false);
    }

    private static boolean setLightStatusBarFlag(Activity activity, boolean darkIcons) {
        // Both callers get false and no change below Android 6.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the bit gives light icons; other visibility flags are left as they are.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
