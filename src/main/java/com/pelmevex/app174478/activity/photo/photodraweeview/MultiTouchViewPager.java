package com.pelmevex.app174478.activity.photo.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelmevex.app174478.wedgit.PaiViewPager;

/**
 * ViewPager for zoomable image pages; pinches that confuse a plain ViewPager are ignored as in
 * PaiViewPager.
 */
public class MultiTouchViewPager extends PaiViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
