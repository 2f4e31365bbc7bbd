/*
 * Widens letter spacing by putting a no-break space between every two characters and scaling each
 * space horizontally with ScaleXSpan. setText is overridden to remember the caller's text and
 * rebuild the spaced version, so getText returns the spaced text rather than the text that was
 * set.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view with extra space between its letters (setSpacing; 0 means normal text).
 */
public class TextSpaceView extends TextView {

    private float spacing;
    /**
     * Unspaced text last given to setText; applySpacing rebuilds from it every time, so changing
     * the spacing does not pile up spaces.
     */
    private CharSequence originalText;

    public TextSpaceView(Context context) {
        super(context);
        // Spacing is still 0 here, so recording the text is enough; the text shows unchanged.
        originalText = getText();
    }

    public TextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalText = getText();
        applySpacing();
    }

    public TextSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        originalText = getText();
        applySpacing();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as empty; the buffer type passed in is ignored and applySpacing chooses
        // its own.
        originalText = text == null ? "" : text;
        applySpacing();
    }

    private void applySpacing() {
        CharSequence text = originalText == null ? "" : originalText;
        // Zero or negative spacing, or fewer than two characters, shows the text unchanged.
        if (spacing <= 0 || text.length() < 2) {
            super.setText(text, BufferType.NORMAL);
            return;
        }
        // A no-break space scaled by the spacing goes between every two letters.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append('\u00A0');
            }
        }
        // Going through a StringBuilder keeps only the characters, so styling spans on the
        // original text are not carried over.
        SpannableString spanned = new SpannableString(builder.toString());
        // Spaces sit at the odd indices, so "abc" becomes a, space, b, space, c with spaces at 1
        // and 3. Each is scaled by spacing/10: spacing 10 keeps a normal space width and 20
        // doubles it.
        for (int i = 1; i < builder.length(); i += 2) {
            spanned.setSpan(new ScaleXSpan(spacing / 10f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(spanned, BufferType.SPANNABLE);
    }
}
