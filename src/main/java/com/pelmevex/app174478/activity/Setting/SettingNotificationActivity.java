/*
 * Shows two switches that turn vibration and sound for incoming notifications on or off. initData
 * inflates the layout and binds the views. initView then reads the chat SDK's options object and
 * attaches the listeners, and refreshToggles sets each switch from the flags kept by
 * MyApplication. Each toggle writes the same choice to three places: the MyApplication flag, the
 * EMChatOptions object passed back through EMChatManager.setChatOptions, and the model from
 * EaseHelper. Both listeners share the chatOptions field, so a change to one setting is sent
 * together with the current value of the other.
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
import com.pelmevex.app174478.easemob.DemoHelper;
import com.pelmevex.app174478.easemob.applib.helper.EaseHelper;
import com.pelmevex.app174478.wedgit.ToggleButton;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

public class SettingNotificationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.setting_umeng_push_sock_togglebutton)
    ToggleButton btn_umeng_sock;
    @BindView(R.id.setting_umeng_sound_togglebutton)
    ToggleButton btn_umeng_sound;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    /**
     * Fetched once in initView and changed in place by both toggle listeners, which use it
     * whenever they fire.
     */
    private EMChatOptions chatOptions;
    private DemoHelper chatHelper;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_notification);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initView();
        // The toggles are set from stored state only after initView has attached their
        // listeners.
        refreshToggles();

    }

    /**
     * 初始化操作
     */
    private void initView() {
        setSupportActionBar(toolbar);
        // Zero insets let the toolbar content start at the edge, and the default title is hidden.
        toolbar.setContentInsetsAbsolute(0,0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // chatOptions is assigned before setListeners runs, because both listeners dereference it
        // when a switch changes.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        chatHelper = (DemoHelper) EaseHelper.getInstance().getModel();
        setListeners();
    }

    private void setListeners() {
        rl_finish.setOnClickListener(this);
        // On each toggle the vibrate flag is written to MyApplication, then to the SDK options,
        // then to the helper model. The SDK only gets the change when setChatOptions is called
        // with the changed object.
        btn_umeng_sock.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean isOn) {
                if (isOn) {
                    MyApplication.getInstance().enableNotificationVibrate(true);
                    chatOptions.setNoticedByVibrate(true);
                    //设置提醒
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    EaseHelper.getInstance().getModel().setVibrateEnabled(true);
                } else {
                    MyApplication.getInstance().enableNotificationVibrate(false);
                    chatOptions.setNoticedByVibrate(false);
                    //设置提醒
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    EaseHelper.getInstance().getModel().setVibrateEnabled(false);
                }
            }
        });
        // Works like the vibrate listener but for sound, using the same chatOptions object, so
        // each setChatOptions call here also carries the current vibrate flag.
        btn_umeng_sound.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean isOn) {
                if (isOn) {
                    MyApplication.getInstance().enableNotificationSound(true);
                    chatOptions.setNoticeBySound(true);
                    //设置提醒
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    EaseHelper.getInstance().getModel().setSoundEnabled(true);

                } else {
                    MyApplication.getInstance().enableNotificationSound(false);
                    chatOptions.setNoticeBySound(false);
                    //设置提醒
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    EaseHelper.getInstance().getModel().setSoundEnabled(false);
                }
            }
        });
    }

    /**
     * 初始触感及铃声
     */

    private void refreshToggles() {
        // The switches take their state only from the MyApplication flags, not from chatOptions or
        // the helper model.
        if (MyApplication.getInstance().isNotificaitonVibrateEnable()) {
            btn_umeng_sock.setToggleOn();
        } else {
            btn_umeng_sock.setToggleOff();
        }
        if (MyApplication.getInstance().isNotificaitonSoundEnable()) {
            btn_umeng_sound.setToggleOn();
        } else {
            btn_umeng_sound.setToggleOff();
        }

    }

    @Override
    public void onClick(View view) {
        // Only rl_finish is handled here; clicks with any other id do nothing.
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
