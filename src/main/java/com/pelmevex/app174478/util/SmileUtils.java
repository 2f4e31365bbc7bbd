/*
 * Turns emoticon codes in text into image spans, using the code-to-drawable map from DisplayRules;
 * getSmiledText wraps a plain string at the default size, while addSmiles decorates an existing
 * Spannable at any pixel size.
 */
package com.pelmevex.app174478.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.qianfan.DisplayRules;

import java.util.Map;

/**
 * 把文字中的表情代码（表情表 DisplayRules 中的名字）显示成表情图片。
 */
public class SmileUtils {

    /**
     * 表情图片的默认大小（dp）
     */
    private static final float DEFAULT_SIZE_DP = 18f;

    public static Spannable getSmiledText(Context context, String text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        // Converts the dp size to pixels for this screen, for example 18 dp at density 2 gives 36.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                context.getResources().getDisplayMetrics());
        addSmiles(context, spannable, size);
        return spannable;
    }

    /**
     * 在已有的文字上加表情图片
     *
     * @param size 表情图片的边长（像素）
     */
    public static void addSmiles(Context context, Spannable spannable, int size) {
        Map map = DisplayRules.getMapAll();
        // A null text becomes an empty spannable in getSmiledText and so returns here unchanged.
        if (map == null || map.isEmpty() || spannable.length() == 0) {
            return;
        }
        String text = spannable.toString();
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (!(e.getKey() instanceof String) || !(e.getValue() instanceof Integer)) {
                continue;
            }
            String code = (String) e.getKey();
            // An empty code would make indexOf return the same position forever, so it is skipped.
            if (code.length() == 0) {
                continue;
            }
            int from = 0;
            int index;
            while ((index = text.indexOf(code, from)) >= 0) {
                int end = index + code.length();
                // Matches already under an ImageSpan keep their image, so running addSmiles twice
                // does not stack images, and when codes overlap the entry visited first in map
                // order wins.
                if (spannable.getSpans(index, end, ImageSpan.class).length == 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, (Integer) e.getValue());
                    if (drawable != null) {
                        drawable.setBounds(0, 0, size, size);
                        spannable.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), index, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Searching resumes after the match, so matches of one code never overlap: code aa
                // in aaa is replaced once.
                from = end;
            }
        }
    }
}
