/*
 * Configures a TextView as a label chip. It always uses a single line, centred text and an
 * ellipsis at the end. Default padding and text size apply only when the view is built in code
 * (attrs null), so views inflated from XML keep the padding and size from their attributes.
 */
package com.pelmevex.app174478.wedgit.labelLayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One label chip: a single centred line of text with some padding around it.
 */
public class SingleLabelTextView extends TextView {

    public SingleLabelTextView(Context context) {
        this(context, null);
    }

    public SingleLabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        if (attrs == null) {
            // At density 2, the 12 dp horizontal padding is 24 px and the 5 dp vertical padding is
            // 10 px, truncated to int.
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            setPadding(h, v, h, v);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
    }
}
