/*
 * initData shows the chosen image and wires the close and confirm buttons; confirm calls
 * saveCover, whose callback closes the page only when the server accepts the index.
 */
package com.pelmevex.app174478.activity.My;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;

/**
 * Shows the home-page background chosen in the background picker. The chosen index comes in
 * "select_bg_index" and points into the R.array.person_bg images, the same list the picker shows;
 * confirming makes it my cover (user/select-cover) and closes the page.
 */
public class PersonBgChangeActivity extends BaseActivity {

    private int selectIndex;
    private ProfileApi<SimpleReplyEntity> coverRequest;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_bg_change);
        setSlidrCanBack();
        // A missing extra gives 0, the first background in the array.
        selectIndex = getIntent().getIntExtra("select_bg_index", 0);
        ImageView preview = (ImageView) findViewById(R.id.iv_bg);
        // The TypedArray is recycled in finally even if setting the image throws; an index outside
        // the array leaves the layout's own image in place.
        TypedArray backgrounds = getResources().obtainTypedArray(R.array.person_bg);
        try {
            if (selectIndex >= 0 && selectIndex < backgrounds.length()) {
                preview.setImageResource(backgrounds.getResourceId(selectIndex, 0));
            }
        } finally {
            backgrounds.recycle();
        }
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCover();
            }
        });
    }

    private void saveCover() {
        // Created on the first confirm and reused by later taps.
        if (coverRequest == null) {
            coverRequest = new ProfileApi<>();
        }
        // The index is sent as its decimal text, so index 3 goes out as "3".
        coverRequest.selectCover(String.valueOf(selectIndex), new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleCover(response);
            }

            // Runs the base onResponse first. A ret of 0 shows a notice and closes the page; any
            // other ret shows the server's text and leaves the page open for another try. "" +
            // turns a null text into "null".
            private void handleCover(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    Toast.makeText(context, "背景已更换", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
