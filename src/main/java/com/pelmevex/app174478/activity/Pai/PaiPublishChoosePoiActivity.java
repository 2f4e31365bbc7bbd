package com.pelmevex.app174478.activity.Pai;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.base.PlainPageActivity;

/**
 * Picks the place shown with a new Pai post. The answer goes back (RESULT_OK) as "poi_name",
 * "latitude" and "lontitude" (sic). "显示位置" with empty coordinates means no place; a place typed by
 * hand is sent without coordinates.
 */
public class PaiPublishChoosePoiActivity extends PlainPageActivity {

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
}
