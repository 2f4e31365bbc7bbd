package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Entry page of the make-friends (交友) section.
 */
public class PaiFriendActivity extends PlainPageActivity {

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(buildPage("交友", new LinearLayout(this)));
        setSlidrCanBack();
    }
}
