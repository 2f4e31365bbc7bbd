/*
 * Copies the shared picked-image list into photos when it starts and marks every image as checked.
 * A ViewPager shows one page per path. Page changes and ticks both go through showPage, which
 * updates the "n/total" text, the checkbox and the count on the commit button. Commit rewrites the
 * shared list in place with the checked paths only, while closing or going back finishes with no
 * result set and leaves the shared list untouched.
 */
package com.pelmevex.app174478.activity.photo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.photo.photodraweeview.MultiTouchViewPager;
import com.pelmevex.app174478.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the picked images (MyApplication.getmSeletedImg()), starting at "position". Each
 * image can be unticked; the commit button keeps only the ticked ones and returns RESULT_OK.
 */
public class FilePhotoSeeSelectedActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.viewpager)
    MultiTouchViewPager viewpager;
    @BindView(R.id.tv_current_select)
    TextView tv_current_select;
    @BindView(R.id.rel_select)
    RelativeLayout rel_select;
    @BindView(R.id.cb_seclect)
    CheckBox cb_seclect;

    /**
     * A private copy, so unticking never changes the number or order of pages.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * The ticked paths. Their order does not matter, because commit walks photos, not this list.
     */
    private final List<String> checked = new ArrayList<>();

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_file_photo_see_selected);
        ButterKnife.bind(this);
        toolbar.setContentInsetsAbsolute(0, 0);
        if (MyApplication.getmSeletedImg() != null) {
            photos.addAll(MyApplication.getmSeletedImg());
        }
        checked.addAll(photos);
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start falls back to the first page. For example, position 5 with 3
        // images opens page 0.
        if (position < 0 || position >= photos.size()) {
            position = 0;
        }
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_photo_page, container, false);
                String path = photos.get(index);
                // A path with a scheme is parsed as a URI; anything else is treated as a local
                // file.
                imageView.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showPage(index);
            }
        });
        viewpager.setCurrentItem(position);
        rel_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        // Taps go to rel_select instead, so the checkbox changes only through toggleCurrent and
        // stays in step with checked.
        cb_seclect.setClickable(false);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps photos' order. For example, photos [a, b, c] with b unticked leaves [a, c]
                // in the shared list.
                List<String> selected = MyApplication.getmSeletedImg();
                selected.clear();
                for (String path : photos) {
                    if (checked.contains(path)) {
                        selected.add(path);
                    }
                }
                // No Intent is attached; the caller reads the shared list.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Called directly so the labels are filled even when the pager reports no page change, as
        // when starting on page 0.
        showPage(position);
    }

    private void toggleCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        String path = photos.get(viewpager.getCurrentItem());
        if (checked.contains(path)) {
            checked.remove(path);
        } else {
            checked.add(path);
        }
        // Redraws the checkbox and the commit count for the same page.
        showPage(viewpager.getCurrentItem());
    }

    private void showPage(int index) {
        if (photos.isEmpty()) {
            // With no images, the text is blank and the button reads "完成(0)".
            tv_current_select.setText("");
            cb_seclect.setChecked(false);
        } else {
            // For example, index 1 of 4 images shows "2/4".
            tv_current_select.setText((index + 1) + "/" + photos.size());
            cb_seclect.setChecked(checked.contains(photos.get(index)));
        }
        btn_commit.setText("完成(" + checked.size() + ")");
    }

    @Override
    public void onBackPressed() {
        // Back behaves like rl_finish: it closes without committing.
        finish();
    }
}
