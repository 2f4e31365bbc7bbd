package com.pelmevex.app174478.activity.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.entity.ResultCallback;

/**
 * Full-screen viewer for images sent from a web page: the addresses come in the "photo_list" string
 * list and "position" is the one shown first. A counter shows the current index. A web image
 * shown can be saved to AppConfig.imagesDir (images on the device are there already).
 */
public class PhotoSeeAndSaveChatActivity extends BaseActivity {

    List<String> photos;
    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    private TextView indexView;
    private Button saveButton;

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
        setContentView(layoutId());
        setTitle(pageTitle());
        indexView = (TextView) findViewById(R.id.tv_num);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ImagePagerAdapter(photos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        saveButton = (Button) findViewById(R.id.btn_save);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage();
                }
            });
        }
        viewPager.setCurrentItem(position);
        showIndex(position);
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
     * The page's layout: a counter (tv_num) and the pager (viewpager), and here the save button
     * (btn_save).
     */
    protected int layoutId() {
        return R.layout.activity_photoseeandsave;
    }

    void showIndex(int position) {
        indexView.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
        if (saveButton != null) {
            boolean web = !photos.isEmpty() && String.valueOf(photos.get(position)).startsWith("http");
            saveButton.setVisibility(web ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Downloads the image shown into the images folder and tells the gallery about it.
     */
    private void saveImage() {
        ImageLoader.getInstance().downloadImage(photos.get(viewPager.getCurrentItem()), AppConfig.imagesDir,
                new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(PhotoSeeAndSaveChatActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String path) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(path)));
                        sendBroadcast(intent);
                        Toast.makeText(PhotoSeeAndSaveChatActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    }
                });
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
            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_photo_page, container, false);
            imageView.setImageURI(toUri(paths.get(position)));
            container.addView(imageView);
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
