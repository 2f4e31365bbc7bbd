/*
 * Keeps a list of attachments that callers extend through addData. The ViewPager asks for one page
 * per entry: this adapter inflates the item_photo_page layout as a Fresco drawee, adds it to the
 * container, and removes it again when the pager drops that page. The caller supplies both the
 * context used for inflating and the activity that is finished on a tap.
 */
package com.pelmevex.app174478.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page per photo, showing its large image (or the normal one when there is no large image). A
 * tap on a photo closes the viewer activity.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private Activity activity;
    /**
     * Starts empty, so getCount is 0 and no page is built until addData is first called with a
     * non-null list.
     */
    private List<AttachesEntity> photos = new ArrayList<>();

    public PhotoPagerAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Appends the photos after the pages already shown.
     */
    public void addData(List<AttachesEntity> list) {
        if (list != null) {
            photos.addAll(list);
            // Only the appended pages show up as new, because getItemPosition keeps PagerAdapter's
            // default and pages already built stay as they are.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AttachesEntity photo = photos.get(position);
        SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context)
                .inflate(R.layout.item_photo_page, container, false);
        String url = photo.getBig_url();
        // An empty or null large URL falls back to the normal one. If both are empty, the page
        // stays blank but still closes the activity on a tap.
        if (TextUtils.isEmpty(url)) {
            url = photo.getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            // Photos not yet uploaded are plain file paths.
            imageView.setImageURI(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
