package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Reward ranking of one thread. Started with the thread id (an int) in "tid", the kind of list in
 * "type" (1 for a forum thread) and the page heading in "type_header".
 */
public class RankListActivity extends PlainPageActivity {

    private int tid;
    private int type;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tid = getIntent().getIntExtra("tid", 0);
        type = getIntent().getIntExtra("type", 1);
        String header = getIntent().getStringExtra("type_header");
        setContentView(buildPage(TextUtils.isEmpty(header) ? "打赏榜" : header, new LinearLayout(this)));
        setSlidrCanBack();
    }
}
