/*
 * Rebuilds its whole child tree on every setData: it removes all views, then adds horizontal rows
 * of fixed-size picture views. Cell sizes come from the measured width, or the screen width when
 * the view has not been measured yet. setAttaches only forwards to setData, and the passed context
 * is unused because the view's own context is taken. Each clickable picture captures its index.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveActivity;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nine-square ("sudoku") picture grid of a feed item: up to nine square pictures, three per row
 * (two per row for two or four pictures), one larger picture when there is only one. With canClick a tap
 * opens the photo viewer on all the pictures at the tapped one.
 */
public class AutoSudokuLinearLayout extends LinearLayout {

    private static final int MAX_COUNT = 9;

    private List<AttachesEntity> attaches = new ArrayList<>();
    private boolean canClick;
    private int spacing;

    public AutoSudokuLinearLayout(Context context) {
        this(context, null);
    }

    public AutoSudokuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setAttaches(List<AttachesEntity> attaches, boolean canClick, Context context) {
        setData(attaches, canClick, context);
    }

    public void setData(List<AttachesEntity> attaches, boolean canClick, Context context) {
        // The list is kept by reference, so the click handler reads its contents at tap time.
        this.attaches = attaches == null ? new ArrayList<AttachesEntity>() : attaches;
        this.canClick = canClick;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        int count = Math.min(attaches.size(), MAX_COUNT);
        if (count == 0) {
            return;
        }
        // 1 picture gives 1 column, 2 or 4 give 2, and the rest give 3. For example, 5 pictures
        // make rows of 3 and 2.
        int columns = count == 1 ? 1 : (count == 2 || count == 4 ? 2 : 3);
        // Cell size is fixed when rebuild runs; it changes only when setData is called again.
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
        width = width - getPaddingLeft() - getPaddingRight();
        // A single picture takes two thirds of the width, the others a third each.
        int third = (width - spacing * 2) / 3;
        // For example, width 300 and spacing 12 give third = 92 and a single picture 200. With 2
        // columns the cells stay a third wide, so the rows do not span the width.
        int cell = count == 1 ? width * 2 / 3 : third;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts every columns items. Index 0 always starts one, so row is never
            // null when used.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top gap.
                if (i > 0) {
                    rowParams.topMargin = spacing;
                }
                addView(row, rowParams);
            }
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(cell, cell);
            if (i % columns != 0) {
                params.leftMargin = spacing;
            }
            row.addView(image, params);
            String url = attaches.get(i).getUrl();
            image.setImageURI(toUri(url));
            // Final copy of the index for the anonymous listener.
            final int position = i;
            if (canClick) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PhotoSeeAndSaveActivity.class);
                        // Copies the list into an ArrayList so the extra is Serializable and fixed
                        // at the moment of the tap.
                        intent.putExtra(PhotoSeeAndSaveActivity.PHOTO_LIST, (Serializable) new ArrayList<AttachesEntity>(attaches));
                        intent.putExtra(PhotoSeeAndSaveActivity.POSITION, position);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                // Without canClick the picture does not take clicks.
                image.setClickable(false);
            }
        }
    }

    private Uri toUri(String url) {
        if (url == null) {
            // A null URL gives Uri.EMPTY rather than reaching Uri.parse.
            return Uri.EMPTY;
        }
        // Pictures still being sent are local files.
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }
}
