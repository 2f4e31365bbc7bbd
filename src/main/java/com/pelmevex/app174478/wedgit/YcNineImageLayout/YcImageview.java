/*
 * A Fresco drawee that shows one attachment of a feed item. bindItem or bindItemEncoded stores the
 * item and an attachment index, loads that attachment's URL through toUri, and installs a click
 * listener. The placeholder and failure image are one tag drawable picked at random in the
 * constructor. onDraw paints a small "GIF" badge in the bottom-right corner when the attachment
 * URL contains ".gif", using badge sizes computed once at construction. A bind call must come
 * before drawing, since onDraw reads attaches at position.
 */
package com.pelmevex.app174478.wedgit.YcNineImageLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveActivity;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.util.AdStatisticsUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.AppConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class YcImageview extends SimpleDraweeView {
    /**
     * Badge sizes in pixels, fixed at construction and used only by onDraw.
     */
    private int badgeWidth, badgeHeight, gifTextSize;
    private Paint gifPaint;

    /**
     * Set by either bind method and read later by onDraw and the click listener.
     */
    private PaiRecommendEntity.DataEntity.ListEntity item;
    private int position;
    private List<AttachesEntity> attaches;
    private Random random;
    /**
     * One listener instance is reused across binds; it reads the fields at click time, so it
     * always acts on the latest bound item and index.
     */
    private ImageClickListener clickListener = new ImageClickListener();

    public YcImageview(Context context) {
        this(context, null);
    }

    public YcImageview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YcImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        GenericDraweeHierarchy hierarchy = getHierarchy();

        if (random == null) {
            random = new Random();
        }
        // 随机选取一张背景drawable
        Drawable backgroundDrawable = AppConstants.tagDrawables[random.nextInt(7)];
        // nextInt(7) yields 0 to 6, so tagDrawables must hold at least seven entries; the same
        // drawable serves as placeholder and failure image.
        hierarchy.setPlaceholderImage(backgroundDrawable);
        hierarchy.setFailureImage(backgroundDrawable);

        // Example at density 2: badgeWidth is 50, badgeHeight 30 and gifTextSize 21.
        badgeWidth = dpToPx(getContext(), 25);
        badgeHeight = (int) (badgeWidth * 0.6f);

        gifTextSize = (int) (badgeHeight * 0.7f);
    }

    /**
     * position indexes into item.getAttaches() and must be within its size.
     */
    public void bindItem(PaiRecommendEntity.DataEntity.ListEntity item, int position) {
        this.item = item;
        this.attaches = item.getAttaches();
        this.position = position;
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(toUri(attaches.get(position).getUrl()))
                .build();
        // The current controller is passed as the old one so Fresco can reuse it when this view is
        // rebound to another attachment.
        setController(Fresco.newDraweeControllerBuilder().setOldController(getController()).setImageRequest(request).build());
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * 绑定数据，图片请求可使用编码内存缓存
     */
    public void bindItemEncoded(PaiRecommendEntity.DataEntity.ListEntity item, int position) {
        this.item = item;
        this.attaches = item.getAttaches();
        this.position = position;
        // Forces onDraw to recheck the GIF badge for the newly bound attachment.
        invalidate();
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(toUri(attaches.get(position).getUrl()))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE)
                .build();
        setController(Fresco.newDraweeControllerBuilder().setOldController(getController()).setImageRequest(request).build());
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive values; 25dp at
     * density 1.5 gives 37.5 + 0.5, truncated to 38.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    class ImageClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Non-ad items open the photo viewer with the whole attachment list and the tapped
            // index.
            if (item.getIs_ad() != 1) {
                Intent intent = new Intent(getContext(), PhotoSeeAndSaveActivity.class);
                intent.putExtra("photo_list", (Serializable) attaches);
                intent.putExtra("position", position);
                getContext().startActivity(intent);
            } else if (item.getIs_ad() == 1) {
                // Ads jump to their target, with the numeric id turned into a string by
                // concatenation, and then report the tap with the item id and this image's index.
                ResourceUtil.jumpToTarget(getContext(), item.getTo_type(), ""+item.getTo_id(), "", item.getTo_url());
                // 上报统计
                AdStatisticsUtils.reportStatistics(item.getId(), 2, position, 21);
            } else {
                Intent intent = new Intent(getContext(), PaiDetailActivity.class);
                intent.putExtra("id", "" + item.getId());
                getContext().startActivity(intent);
            }
        }
    }

    //url处理
    private Uri toUri(String url) {
        if (url.contains("file://")) {
            url = url.replace("file://", "");
        }
        if (url.startsWith("/storage/")){
            return Uri.parse("file://" + getContext().getPackageName() + "/" + ImageUtils.convertPath(url));
        } else if(url.contains(".gif")){
            return Uri.parse(url + "/format/jpg");
        }else {
            return Uri.parse("" + url);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checks the raw stored URL, not the toUri result, so any URL containing ".gif" gets the
        // badge.
        if (attaches.get(position).getUrl().contains(".gif")) {
            // The paint is created once and reused; its text size never changes after that.
            if (gifPaint == null) {
                gifPaint = new Paint();
                gifPaint.setAntiAlias(true);
                gifPaint.setTextSize(gifTextSize);
            }

            int width = getWidth();
            int height = getHeight();
            gifPaint.setColor(Color.parseColor("#6082AA"));
            // The badge rectangle is anchored to the bottom-right corner. The text starts 0.8
            // badge widths from the right edge, with its baseline a quarter badge height above the
            // bottom.
            canvas.drawRect(width - badgeWidth, height - badgeHeight, width, height, gifPaint);
            gifPaint.setColor(Color.WHITE);
            canvas.drawText("GIF", width - 0.8f * badgeWidth, height - 0.25f * badgeHeight, gifPaint);
        }
    }
}
