package com.pelmevex.app174478.activity.photo;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Full-screen viewer for images sent from a web page: the addresses come in the "photo_list" string
 * list and "position" is the one shown first. The title shows the current index.
 */
public class PhotoSeeAndSaveChatActivity extends PlainPageActivity {

    List<String> photos;
    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    private TextView indexView;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photos = loadPhotos();
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= photos.size()) {
            position = 0;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.BLACK);
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setGravity(Gravity.CENTER);
        content.addView(indexView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(this);
        pagerAdapter = new ImagePagerAdapter(photos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addControls(content);
        viewPager.setCurrentItem(position);
        showIndex(position);
        setContentView(buildPage(pageTitle(), content));
    }

    /**
     * The image addresses to show: the "photo_list" extra, or none.
     */
    protected List<String> loadPhotos() {
        ArrayList<String> list = getIntent().getStringArrayListExtra("photo_list");
        return list != null ? list : new ArrayList<String>();
    }

    protected String pageTitle() {
        return "查看图片";
    }

    /**
     * Adds views below the pager; this viewer has none.
     */
    protected void addControls(LinearLayout content) {
    }

    void showIndex(int position) {
        indexView.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    /**
     * Web addresses and content/file URIs are used as they are; anything else is a local file path.
     */
    private static Uri toUri(String path) {
        if (path == null) {
            return Uri.EMPTY;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * One full-size image per page.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private final List<String> paths;

        ImagePagerAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setImageURI(toUri(paths.get(position)));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged rebuild the pages after a removal.
            return POSITION_NONE;
        }
    }
}
