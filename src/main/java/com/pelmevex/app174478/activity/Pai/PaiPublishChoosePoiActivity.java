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

import com.pelmevex.app174478.base.BaseActivity;

/**
 * Picks the place shown with a new Pai post. The answer goes back (RESULT_OK) as "poi_name",
 * "latitude" and "lontitude" (sic). "显示位置" with empty coordinates means no place; a place typed by
 * hand is sent without coordinates.
 */
public class PaiPublishChoosePoiActivity extends BaseActivity {

    /**
     * The publish screen treats this name as "no place".
     */
    private static final String NO_PLACE = "显示位置";
    private EditText placeInput;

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
        TextView noPlaceView = new TextView(this);
        noPlaceView.setText("不显示位置");
        noPlaceView.setTextSize(16);
        noPlaceView.setTextColor(Color.rgb(0x50, 0x7D, 0xAF));
        noPlaceView.setPadding(0, padding, 0, padding);
        noPlaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlace(NO_PLACE);
            }
        });
        content.addView(noPlaceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInput = new EditText(this);
        placeInput.setSingleLine(true);
        placeInput.setHint("输入位置");
        content.addView(placeInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = placeInput.getText().toString().trim();
                sendPlace(TextUtils.isEmpty(name) ? NO_PLACE : name);
            }
        });
        content.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(buildPage("所在位置", content));
        setSlidrCanBack();
    }

    private void sendPlace(String name) {
        Intent result = new Intent();
        result.putExtra("poi_name", name);
        result.putExtra("latitude", "");
        result.putExtra("lontitude", "");
        setResult(RESULT_OK, result);
        finish();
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
