package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Grid thumbnail image view that drops its image when detached, so recycled bitmaps are not kept
 * alive by off-screen cells.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
