package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Detail page of one Pai post. The post id comes as text in the "id" extra; "position" is the row
 * the post was opened from.
 */
public class PaiDetailActivity extends PlainPageActivity {

    private String id;
    private int position;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", -1);
        setContentView(buildPage("详情", new LinearLayout(this)));
        setSlidrCanBack();
    }
}
