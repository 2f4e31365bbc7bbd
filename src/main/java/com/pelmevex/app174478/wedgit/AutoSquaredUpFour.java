/*
 * Creates four image views once and never adds or removes children afterwards; setDatas only
 * switches their visibility and image and asks for a new layout. onMeasure makes the group a
 * square and sizes every visible child exactly, and onLayout places them by those measured sizes.
 * Both methods must agree on the count and on the half-cell size. Entries past the fourth are
 * ignored.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.entity.my.PaiImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Square cover made of up to four pictures: one fills the square, two sit side by side, three are
 * one half on the left and two quarters on the right, four make a two-by-two grid. Clicks go to the
 * click listener of the whole square.
 */
public class AutoSquaredUpFour extends ViewGroup {

    private static final int MAX_COUNT = 4;

    private List<PaiImageEntity> datas = new ArrayList<>();
    private SimpleDraweeView[] images = new SimpleDraweeView[MAX_COUNT];
    private int gap;

    public AutoSquaredUpFour(Context context) {
        this(context, null);
    }

    public AutoSquaredUpFour(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSquaredUpFour(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < MAX_COUNT; i++) {
            images[i] = new SimpleDraweeView(context);
            images[i].setClickable(false);
            images[i].setVisibility(GONE);
            addView(images[i]);
        }
    }

    public void setDatas(List<PaiImageEntity> datas) {
        // The list is kept, not copied. A null list becomes empty, so all four views go GONE and
        // nothing is measured or laid out.
        this.datas = datas == null ? new ArrayList<PaiImageEntity>() : datas;
        for (int i = 0; i < MAX_COUNT; i++) {
            if (i < this.datas.size()) {
                images[i].setVisibility(VISIBLE);
                // Prefixing "" turns a null URL into the text "null" instead of passing null to
                // Uri.parse.
                images[i].setImageURI(Uri.parse("" + this.datas.get(i).getUrl()));
            } else {
                images[i].setVisibility(GONE);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width, for example inside a horizontal scroller, the side length is
        // taken from the height spec.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(size, size);
        int count = Math.min(datas.size(), MAX_COUNT);
        // Two halves plus the gap fill the side, e.g. size 200 and gap 4 give half 98.
        int half = (size - gap) / 2;
        for (int i = 0; i < count; i++) {
            int w = count == 1 ? size : half;
            // With three pictures, item 0 is half wide and full height as the left column, and
            // items 1 and 2 are half by half.
            int h = (count == 1 || count == 2 || (count == 3 && i == 0)) ? size : half;
            images[i].measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = r - l;
        int half = (size - gap) / 2;
        // Offset of the second column or row, e.g. 98 + 4 = 102.
        int right = half + gap;
        int count = Math.min(datas.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            View child = images[i];
            int x;
            int y;
            if (count == 1) {
                x = 0;
                y = 0;
            } else if (count == 2) {
                x = i == 0 ? 0 : right;
                y = 0;
            } else if (count == 3) {
                x = i == 0 ? 0 : right;
                // With three pictures, item 1 sits at (102, 0) and item 2 below it at (102, 102).
                y = i == 2 ? right : 0;
            } else {
                x = i % 2 == 0 ? 0 : right;
                y = i < 2 ? 0 : right;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
