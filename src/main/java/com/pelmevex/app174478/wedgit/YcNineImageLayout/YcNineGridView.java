/*
 * A ViewGroup that lays out up to nine YcImageview children for one feed item in a grid. setItem
 * stores the item, trims the attachments to nine, sets the row count and the single-image aspect
 * ratio, adds or removes children to match, then requests layout. onMeasure sizes the cells: one
 * attachment gets a single cell bounded by a screen-width fraction, several get square cells a
 * third of the inner width. onLayout uses two columns for exactly four images and three otherwise,
 * binds each child to its attachment index and places it. Children come from a pool so that views
 * removed by a later setItem can be reused.
 */
package com.pelmevex.app174478.wedgit.YcNineImageLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class YcNineGridView extends ViewGroup {
    /**
     * Set to half the screen width in the constructor, then replaced in onMeasure whenever a
     * single image is shown.
     */
    private int maxSize = 250;
    /**
     * 宽度
     */
    private int cellWidth;
    /**
     * 高度
     */
    private int cellHeight;

    /**
     * 图片间隔
     */
    private int spacing;

    /**
     * 所有图片
     */
    private List<YcImageview> imageViews;

    /**
     * 九宫格列数
     */
    private int columns;

    /**
     * 九宫格行数
     */
    private int rows;

    /**
     * Width over height of the single shown image; used only when one attachment is shown.
     */
    private float ratio = 1.f;

    private List<AttachesEntity> attaches;

    /**
     * 动态实体
     */
    private PaiRecommendEntity.DataEntity.ListEntity item;

    /**
     * encodedCache selects bindItemEncoded over bindItem in onLayout. layoutMode 0 caps a single
     * image at 55% of the screen width; any other value caps it at 80%.
     */
    private boolean encodedCache = false;
    private int layoutMode = 0;

    private Context context;

    public YcNineGridView(Context context) {
        this(context, null);
    }

    public YcNineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YcNineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = ResourceUtil.dpToPx(context, 5);
        imageViews = new ArrayList<>();
        this.context = context;
        this.maxSize = ResourceUtil.getScreenWidth(context) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width available for cells once horizontal padding is removed.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Until setItem has run, attaches is null and the size from super.onMeasure stands.
        if (attaches != null) {
            if (attaches.size() == 1) {
                if (layoutMode == 0) {
                    // Example with a 1080px screen in mode 0: maxSize is 594; in any other mode it
                    // is 864.
                    maxSize = (int) (ResourceUtil.getScreenWidth(context) * 0.55f);
                }else{
                    maxSize = ResourceUtil.getScreenWidth(context) * 4 / 5;
                }
                cellWidth = maxSize <= width ? maxSize : width;
                cellHeight = (int) (cellWidth / ratio);

                // Example: maxSize 594, width 1000, ratio 0.5. cellWidth is 594 and cellHeight
                // 1188; scale is 0.5, so the cell becomes 297 by 594.
                if (cellHeight > maxSize) {
                    float scale = (float) maxSize * 1.f / cellHeight;
                    // For very tall images the width is cut to 30% while the height is still
                    // capped at maxSize.
                    if (scale < 0.3) {
                        cellWidth = (int) (cellWidth * 0.3f);
                    } else {
                        cellWidth = (int) (scale * cellWidth);
                    }
                    cellHeight = maxSize;
                }
            } else {
                // Three columns leave two gaps; a width of 1000 with spacing 15 gives cells of 323
                // by 323.
                cellWidth = (width - spacing * 2) / 3;
                cellHeight = cellWidth;
            }

            // Uses columns as last set: 3 by setItem, or 2 by onLayout for four images.
            int w = cellWidth * columns + spacing * (columns - 1) + getPaddingLeft() + getPaddingRight();
            int h = cellHeight * rows + spacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (attaches != null) {
            final int count = attaches.size();
            // Four images form a 2x2 grid instead of 3+1.
            if (count == 4) {
                columns = 2;
            } else {
                columns = 3;
            }

            for (int i = 0; i < count; i++) {
                YcImageview YcImageview = (YcImageview) getChildAt(i);
                // Children are rebound on every layout pass, so each new setItem reaches the
                // images through the layout that requestLayout triggers.
                if (encodedCache) {
                    YcImageview.bindItemEncoded(item, i);
                } else {
                    YcImageview.bindItem(item, i);
                }
                int cl, cr, ct, cb;
                // Example with three columns: i = 4 lands in column 1 of row 1; with two columns,
                // i = 2 starts row 1.
                cl = (i % columns) * (cellWidth + spacing) + getPaddingLeft();
                ct = (i / columns) * (cellHeight + spacing) + getPaddingTop();
                cr = cl + cellWidth;
                cb = ct + cellHeight;
                YcImageview.layout(cl, ct, cr, cb);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setItem(PaiRecommendEntity.DataEntity.ListEntity item, boolean encodedCache, int mode) {
        layoutMode = mode;
        this.encodedCache = encodedCache;
        this.item = item;
        //处理图片展示
        List<AttachesEntity> attaches = item.getAttaches();
        // Null or empty attachments hide the grid, and an empty list is used so the counts below
        // come out as zero rows and zero children.
        if (attaches == null || attaches.isEmpty()) {
            setVisibility(GONE);
            if (attaches == null) {
                attaches = new ArrayList<>();
            }
        } else {
            setVisibility(VISIBLE);
        }

        final int size = attaches.size();

        if (size == 1) {
            // Ads use a fixed ratio; other single images use the first attachment's width over its
            // height.
            if (item.getIs_ad() == 1) {
                setRatio(2.38095f);
            } else {
                float ratio = 1.f * attaches.get(0).getWidth() / attaches.get(0).getHeight();
                setRatio(ratio);
            }
        }

        columns = 3;

        if (size > 9) {
            // Keeps only the first nine as a subList view of the item's list.
            attaches = attaches.subList(0, 9);
        }
        final int newSize = attaches.size();
        // Ceiling of the shown count (at most nine) / 3; for example, 7 attachments give 3 rows.
        rows = newSize / 3 + (newSize % 3 == 0 ? 0 : 1);

        // this.attaches is null only before the first setItem; after that it always holds a list,
        // possibly empty.
        if (this.attaches == null) {
            for (int i = 0; i < attaches.size(); i++) {
                addView(getOrCreateImageView(i), generateDefaultLayoutParams());
            }
        } else {
            // Removes trailing children from index newSize; going from 5 images to 2 calls
            // removeViews(2, 3).
            if (this.attaches.size() > newSize) {
                int ax = this.attaches.size() - newSize;
                removeViews(newSize, ax);
            } else if (this.attaches.size() < newSize) {
                // Adds pooled or new views for the missing indices, from the old count up to
                // newSize - 1.
                for (int i = this.attaches.size(); i < newSize; i++) {
                    addView(getOrCreateImageView(i), generateDefaultLayoutParams());
                }
            }
        }

        this.attaches = attaches;

        requestLayout();
    }

    /**
     * Index i always maps to the same cached instance, and the pool only grows, so removed
     * children are reused when re-added.
     */
    private YcImageview getOrCreateImageView(int index) {
        YcImageview imageView;
        if (index < imageViews.size()) {
            imageView = imageViews.get(index);
        } else {
            imageView = new YcImageview(getContext());
            imageViews.add(imageView);
        }
        return imageView;
    }
}
