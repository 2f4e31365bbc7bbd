package com.pelmevex.app174478.activity.My;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Shows the home-page background chosen in the background picker. The chosen index comes in
 * "select_bg_index" and points into the R.array.person_bg images, the same list the picker shows.
 */
public class PersonBgChangeActivity extends PlainPageActivity {

    private int selectIndex;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectIndex = getIntent().getIntExtra("select_bg_index", 0);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TypedArray backgrounds = getResources().obtainTypedArray(R.array.person_bg);
        try {
            if (selectIndex >= 0 && selectIndex < backgrounds.length()) {
                preview.setImageResource(backgrounds.getResourceId(selectIndex, 0));
            }
        } finally {
            backgrounds.recycle();
        }
        setContentView(buildPage("更换背景", preview));
        setSlidrCanBack();
    }
}
