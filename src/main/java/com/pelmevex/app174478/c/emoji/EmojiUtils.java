/*
 * Turns bracketed emoji codes in text into inline bitmaps, and inserts or deletes them in an
 * EditText. insertEmojiBetween builds a span for the item's text through buildSpannable. That
 * method looks up each prefix-to-suffix token in the DisplayRules map to find a drawable, scales
 * it to the text size and attaches an EmojiSpan. The EmojiSpan then draws the bitmap centred on
 * the text line.
 */
package com.pelmevex.app174478.c.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.pelmevex.app174478.util.LogUtil;
import com.qianfan.DisplayRules;

public class EmojiUtils {

    public static void deleteLast(EditText etContent) {
        if (etContent != null) {
            // Sends a single key-down DEL event marked as coming from the soft keyboard, letting
            // the EditText apply its own delete handling at the cursor.
            etContent.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }
    }

    public static void insertEmoji(EditText etContent, EmojiItem item) {
        insertEmojiBetween(etContent, item, "[", "]");
    }

    public static void insertEmojiBetween(EditText etContent, EmojiItem item, String prefix, String suffix) {
        if (etContent != null && item != null) {
            int start = etContent.getSelectionStart();
            int end = etContent.getSelectionEnd();

            Spannable span = buildSpannable(etContent.getResources(), item.getText(), prefix, suffix, etContent.getTextSize(), etContent.getHeight());
            // A negative selection start means there is no cursor, so the span is appended at the
            // end. Otherwise it replaces the selected range, using min and max because start can
            // exceed end.
            if (start < 0) {
                etContent.append(span);
            } else {
                //这里就是插入显示图片的步骤了，就是将image替换输入框里面的text，然后在输入框里面显示image
                etContent.getText().replace(Math.min(start, end), Math.max(start, end), span, 0, span.length());
            }
        }
    }

    public static int getEmojiResId(String text) {
        // Unknown tokens give -1, which the resId > 0 check in buildSpannable skips.
        Integer resId = (Integer) DisplayRules.getMapAll().get(text);
        return resId != null ? resId : -1;
    }


    public static Spannable buildSpannable(Resources resources, CharSequence text,
                                           String prefix, String suffix, float textSize, int height) {
        String strText = text.toString();
        Spannable span;
        // Spans go onto the given Spannable itself when the text is one; otherwise they go onto a
        // new copy.
        if (text instanceof Spannable) {
            span = (Spannable) text;
        } else {
            span = new SpannableString(strText);
        }
        for (int pos = 0; pos < strText.length(); pos++) {
            // The search restarts from each pos, so a token is found again from every index up to
            // its start. For "[smile]", each pos from 0 to 0 yields the range 0 to 6. When no
            // prefix remains, emojiBegin is -1 and the substring below throws into the empty
            // catch.
            int emojiBegin = strText.indexOf(prefix, pos);
            int emojiEnd = strText.indexOf(suffix, emojiBegin + 1);

            int width = (int) resources.getDimension(R.dimen.space_19);

            try {
                String emojiStr = strText.substring(emojiBegin, emojiEnd + suffix.length());
                int resId = getEmojiResId(emojiStr);
                if (resId > 0) {
                    BitmapDrawable d = (BitmapDrawable) ContextCompat.getDrawable(MyApplication.getInstance(), resId);
                    Bitmap bitmap = d.getBitmap();
                    //重绘表情大小
                    Bitmap bmp = Bitmap.createScaledBitmap(bitmap, (int)textSize,(int)textSize, true);
                    span.setSpan(
                            new EmojiSpan(MyApplication.getInstance(), bmp, DynamicDrawableSpan.ALIGN_BASELINE),
                            emojiBegin,
                            emojiEnd + suffix.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        return span;
    }

    public static class EmojiSpan extends ImageSpan {
        public EmojiSpan(Context context, Bitmap b, int verticalAlignment) {
            super(context, b, verticalAlignment);
        }

        public EmojiSpan(Drawable d, int verticalAlignment) {
            super(d, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            LogUtil.log("top===>"+top + "" + y+"bottom===>" +bottom);
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fmp = paint.getFontMetricsInt();
            // centerY is twice the midpoint between the ascent and descent lines. With y 100,
            // ascent -40 and descent 10 it is 170, so transY is 85 minus half the drawable's
            // bottom. A 30 px image gives 70, which puts its centre on the text's centre.
            int centerY = y + fmp.descent + y + fmp.ascent;
            int transY = (centerY/2) - (drawable.getBounds().bottom/2);

            canvas.save();
            // When the baseline equals the line bottom, the image is anchored at the line top
            // instead.
            if (y == bottom) {
                canvas.translate(x, top);
            } else {
                canvas.translate(x, transY);
            }

            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
