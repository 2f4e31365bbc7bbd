package com.pelmevex.app174478.activity.Forum;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.base.BaseActivity;

/**
 * Introduction page of one forum (board). Started with the forum id in "fid" and its name in
 * "title"; the name is shown as the page title.
 */
public class ForumDetailActivity extends BaseActivity {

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

    /**
     * Lays out a plain page: a title bar with a back button above the given content, which takes
     * the remaining height.
     */
    private View buildPage(String title, View content) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        TextView backView = new TextView(this);
        backView.setText("返回");
        backView.setTextSize(15);
        backView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        backView.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
