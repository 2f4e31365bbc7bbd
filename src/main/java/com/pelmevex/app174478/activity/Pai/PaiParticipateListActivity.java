package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Users taking part in one topic; the topic id comes as text in "topicId".
 */
public class PaiParticipateListActivity extends PlainPageActivity {

    private String topicId;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topicId = getIntent().getStringExtra("topicId");
        setContentView(buildPage("参与的人", new LinearLayout(this)));
        setSlidrCanBack();
    }
}
