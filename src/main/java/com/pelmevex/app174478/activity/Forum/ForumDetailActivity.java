package com.pelmevex.app174478.activity.Forum;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Introduction page of one forum (board). Started with the forum id in "fid" and its name in
 * "title"; the name is shown as the page title.
 */
public class ForumDetailActivity extends PlainPageActivity {

    private String fid;
    private String forumTitle;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fid = getIntent().getStringExtra("fid");
        forumTitle = getIntent().getStringExtra("title");
        TextView nameView = new TextView(this);
        nameView.setTextSize(16);
        nameView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        nameView.setPadding(padding, padding, padding, padding);
        nameView.setText(TextUtils.isEmpty(forumTitle) ? "" : forumTitle);
        setContentView(buildPage(TextUtils.isEmpty(forumTitle) ? "版块详情" : forumTitle, nameView));
        setSlidrCanBack();
    }
}
