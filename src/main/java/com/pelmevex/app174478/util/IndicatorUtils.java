/*
 * Makes the tabs of a TabLayout share its tab strip equally, each narrowed by fixed left and right
 * margins. The work is posted to the layout's message queue, so it runs after the calling code,
 * including any tab setup it does in the same pass, has finished.
 */
package com.pelmevex.app174478.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout 下划线的宽度：给每个标签左右留出边距（下划线跟随标签宽度）。
 */
public class IndicatorUtils {

    /**
     * @param leftDip  每个标签左边距（dp）
     * @param rightDip 每个标签右边距（dp）
     */
    public static void setIndicator(final Context context, final TabLayout tabLayout, final int leftDip, final int rightDip) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The tab strip is taken to be the first child. If it is missing or is not a
                // ViewGroup, nothing changes.
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                // Margins are converted from dp once and shared by every tab.
                int left = ResourceUtil.dp2px(context, leftDip);
                int right = ResourceUtil.dp2px(context, rightDip);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View child = strip.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 splits the strip evenly. These new params replace
                    // whatever the tab had, and padding was zeroed so that only the margins narrow
                    // it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        });
    }
}
