/*
 * Shows one switch for the video setting stored in AppSettings. initData binds the views, sets up
 * the toolbar, attaches the listeners and then sets the switch from AppSettings.isVideoEnabled.
 * Each toggle saves the new value and posts a TopicFlag with the same value on the application
 * bus, so subscribers elsewhere can react without reading AppSettings.
 */
package com.pelmevex.app174478.activity.Setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.ToggleButton;

public class SettingVideoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.setting_video_togglebutton)
    ToggleButton btn_video;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_video);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initToolbar();
        initListeners();
        initToggleState();
    }

    /**
     * 检测初始状态
     */
    private void initToggleState() {
        // The switch shows the stored value each time the screen is created; nothing in this class
        // updates it from TopicFlag events.
        if (AppSettings.getInstance().isVideoEnabled()) {
            btn_video.setToggleOn();
        } else {
            btn_video.setToggleOff();
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0,0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        rl_finish.setOnClickListener(this);
        btn_video.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean isOn) {
                // The value is saved before the event is posted, so a subscriber that reads
                // AppSettings when the event arrives sees the new value.
                AppSettings.getInstance().setVideoEnabled(isOn);
                TopicFlag topicFlag = new TopicFlag();
                topicFlag.setEnabled(isOn);
                MyApplication.getBus().post(topicFlag);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
