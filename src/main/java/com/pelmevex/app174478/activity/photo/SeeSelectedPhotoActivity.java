package com.pelmevex.app174478.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import java.util.List;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;

/**
 * Preview of the images already picked (MyApplication.getmSeletedImg()), opened at "position".
 * "ADD_POSITION" names the caller's block and comes back as "BACK_POSITION". The delete button
 * drops the shown image from the picked list; leaving the page always returns RESULT_OK so the
 * caller re-reads the list.
 */
public class SeeSelectedPhotoActivity extends PhotoSeeAndSaveChatActivity {

    private int addPosition;

    @Override
    protected void initData(Bundle savedInstanceState) {
        addPosition = getIntent().getIntExtra("ADD_POSITION", -1);
        super.initData(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("BACK_POSITION", addPosition));
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    @Override
    protected List<String> loadPhotos() {
        return MyApplication.getmSeletedImg();
    }

    @Override
    protected String pageTitle() {
        return "预览";
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_see_selected_photo;
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        int current = viewPager.getCurrentItem();
        photos.remove(current);
        pagerAdapter.notifyDataSetChanged();
        if (photos.isEmpty()) {
            finish();
            return;
        }
        showIndex(viewPager.getCurrentItem());
    }
}
