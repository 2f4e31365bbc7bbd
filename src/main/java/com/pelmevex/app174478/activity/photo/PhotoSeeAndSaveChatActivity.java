package com.pelmevex.app174478.activity.photo;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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

import com.pelmevex.app174478.base.BaseActivity;

/**
 * Full-screen viewer for images sent from a web page: the addresses come in the "photo_list" string
 * list and "position" is the one shown first. The title shows the current index.
 */
public class PhotoSeeAndSaveChatActivity extends BaseActivity {

    private ArrayList<String> photos;
    private TextView indexView;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photos = getIntent().getStringArrayListExtra("photo_list");
        if (photos == null) {
            photos = new ArrayList<>();
        }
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
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter(photos));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.setCurrentItem(position);
        showIndex(position);
        setContentView(buildPage("查看图片", content));
    }

    private void showIndex(int position) {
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
    private class ImagePagerAdapter extends PagerAdapter {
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

    /**
     * Lays out a plain page: a title bar with a back button above the given content, which takes
     * the remaining height.
     */
    private View buildPage(String title, View content) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        TextView backView = new TextView(this);
        backView.setText("返回");
        backView.setTextSize(15);
        backView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        backView.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
