/*
 * Shows chat alert settings: a speaker toggle that writes to the EMChat chat options and the
 * helper model, and a list loaded from ProfileApi. initData binds the views, registers on the app
 * bus, prepares the chat options and listeners, builds the list, then loads. The list reloads on
 * every CounterModel event. firstLoad limits loading and failure pages to the first load, and
 * later reloads replace the list quietly.
 */
package com.pelmevex.app174478.activity.Setting;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.Setting.adapter.SettingEMChatAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.easemob.DemoHelper;
import com.pelmevex.app174478.easemob.applib.helper.EaseHelper;
import com.pelmevex.app174478.entity.my.SettingEMChatEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.ToggleButton;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.squareup.okhttp.Request;

public class SettingEMChatActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.setting_easemob_msg_speaker_togglebutton)
    ToggleButton setting_easemob_msg_speaker_togglebutton;

    @BindView(R.id.recyclerView_emchat)
    RecyclerView recyclerView;

    private ProfileApi<SettingEMChatEntity> settingRequest;
    /**
     * The activity's local class name; it is sent with the settings request and used as the log
     * tag.
     */
    private String localClassName;

    private DemoHelper easemobHelper;
    private EMChatOptions chatOptions;

    private SettingEMChatAdapter settingAdapter;
    /**
     * Stays true until the first response with ret 0.
     */
    private boolean firstLoad = true;
    private boolean canLoad = true;


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_emchat);
        // Binding must run before initChatOptions, which uses toolbar and the toggle.
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);
        setSlidrCanBack();
        // This order is fixed: initChatOptions sets easemobHelper, which initViews reads, and
        // initViews creates settingRequest, which loadSettings needs.
        initChatOptions();
        initViews();
        loadSettings();
    }


    private void initChatOptions() {
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        localClassName = getLocalClassName();
        chatOptions = EMChatManager.getInstance().getChatOptions();
        easemobHelper = (DemoHelper) EaseHelper.getInstance().getModel();
        initListeners();
    }

    private void initListeners(){
        rl_finish.setOnClickListener(this);
        setting_easemob_msg_speaker_togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isChecked) {
                // 切换是否使用扬声器播放消息，并保存设置
                if (isChecked) {
                    setting_easemob_msg_speaker_togglebutton.toggleOn();
                    chatOptions.setUseSpeaker(true);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    // Both the EMChat options and the helper model are updated; initViews reads
                    // the helper, so the helper's flag is what the toggle shows the next time the
                    // screen opens.
                    EaseHelper.getInstance().getModel().setSpeakerOn(true);
                } else {
                    setting_easemob_msg_speaker_togglebutton.toggleOff();
                    chatOptions.setUseSpeaker(false);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    EaseHelper.getInstance().getModel().setSpeakerOn(false);
                }
            }
        });
    }

    private void initViews() {
        if(easemobHelper.isSpeakerOn()){
            setting_easemob_msg_speaker_togglebutton.toggleOn();
        }else{
            setting_easemob_msg_speaker_togglebutton.toggleOff();
        }
        // Created once here and reused by every reload.
        settingRequest = new ProfileApi<>();
        settingAdapter = new SettingEMChatAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(settingAdapter);
    }

    private void loadSettings() {
        settingRequest.loadAlertSettings(localClassName, new DefaultResultCallback<SettingEMChatEntity>() {
            @Override
            public void onResponse(SettingEMChatEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                canLoad = false;
                if (firstLoad) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                canLoad = true;
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // After the first success, later request failures show nothing.
                if (firstLoad) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSettings();
                        }
                    });
                }
            }

            // super.onResponse is called here because onResponse is overridden to route into this
            // method.
            public void handleResponse(SettingEMChatEntity entity) {
                super.onResponse(entity);
                showSettings(entity);
            }
        });
    }

    private void showSettings(SettingEMChatEntity entity) {
        switch (entity.getRet()) {
            case 0:
                // 成功返回列表的内容
                if (firstLoad) {
                    loadingView.dismissLoading();
                    firstLoad = false;
                }
                // A non-empty list replaces the adapter with a fresh one, so a reload shows only
                // the new items instead of appending them to the old ones. Empty or null data
                // leaves the current list in place.
                if (entity.getData() != null && entity.getData().size() != 0) {
                    settingAdapter = new SettingEMChatAdapter(this);
                    recyclerView.setAdapter(settingAdapter);
                    settingAdapter.appendData(entity.getData());
                }
                break;

            // After the first success, ret 1 is ignored.
            case 1:
                // 首次加载失败时显示重试页面
                if (firstLoad) {
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSettings();
                        }
                    });

                }
                break;

            default:
                // Any other ret is only logged under localClassName.
                LogUtil.log(localClassName, "no such ret");
                break;
        }
    }

    /**
     * Each CounterModel event reloads the list; because firstLoad is normally false by then, the
     * reload shows no loading or failure page.
     */
    public void onEvent(CounterModel model) {
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register in initData, so the closed activity no longer
        // receives events.
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
