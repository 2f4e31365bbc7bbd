/*
 * Holds shared UI constants: a fixed array of seven light ColorDrawable placeholder colours, and
 * the string tags for two fragments. The drawables are static instances, so each use gets the same
 * objects.
 */
package com.pelmevex.app174478.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 应用常量。
 */
public class AppConstants {

    /**
     * 图片加载前随机使用的占位底色（7 种）
     */
    public static final Drawable[] tagDrawables = {
            new ColorDrawable(0xFFF3E5E1),
            new ColorDrawable(0xFFE6EEF5),
            new ColorDrawable(0xFFE9F2E4),
            new ColorDrawable(0xFFF5F0E1),
            new ColorDrawable(0xFFEDE6F2),
            new ColorDrawable(0xFFE2F1F0),
            new ColorDrawable(0xFFF2E6EA)};

    /**
     * Fragment 的标签
     */
    public static class FragmentNames {
        /**
         * Each tag equals its field name.
         */
        public static final String hotTopicFragment = "hotTopicFragment";
        public static final String newTopicFragment = "newTopicFragment";
    }
}
