package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Picks a topic for a new Pai post. The topic typed here goes back to the caller (RESULT_OK) as
 * "pai_name" in the form "#name#", which the publish screen appends to the post text.
 */
public class Pai_Publish_ChooseTopicActivity extends PlainPageActivity {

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
}
