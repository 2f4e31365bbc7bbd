package com.pelmevex.app174478.activity.photo;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * QR code scanner. "type" 0 opens it from the discovery page, 1 from a web page's scan request.
 */
public class CaptureActivity extends PlainPageActivity {

    private int type;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        setContentView(buildPage("扫一扫", new LinearLayout(this)));
        setSlidrCanBack();
    }
}
