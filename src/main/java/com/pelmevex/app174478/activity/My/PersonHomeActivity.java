package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Home page of the user whose id comes in the "uid" extra (as text). "enter_type",
 * "enter_from_total_active", "enter_from_24_active" and "active_position" tell where the page was
 * opened from.
 */
public class PersonHomeActivity extends PlainPageActivity {

    private String uid;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        uid = getIntent().getStringExtra("uid");
        setContentView(buildPage("个人主页", new LinearLayout(this)));
        setSlidrCanBack();
    }
}
