package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.base.BaseActivity;

/**
 * Picks a topic for a new Pai post. The topic typed here goes back to the caller (RESULT_OK) as
 * "pai_name" in the form "#name#", which the publish screen appends to the post text.
 */
public class Pai_Publish_ChooseTopicActivity extends BaseActivity {

    private EditText topicInput;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        topicInput = new EditText(this);
        topicInput.setSingleLine(true);
        topicInput.setHint("输入话题");
        content.addView(topicInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = topicInput.getText().toString().replace("#", "").trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(Pai_Publish_ChooseTopicActivity.this, "请输入话题", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("pai_name", "#" + name + "#");
                setResult(RESULT_OK, result);
                finish();
            }
        });
        content.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(buildPage("选择话题", content));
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
