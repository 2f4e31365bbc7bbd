/*
 * Lets the user edit the text shown with rewards and save it to the server. initView loads the
 * current text from the gold-level entity cached in MyApplication. It falls back to an empty
 * string on an exception or a null or blank value, and it fills the input only after attaching a
 * watcher that restyles the save button. Saving sends the text through ProfileApi with a callback
 * that shows a spinner dialog during the request. A ret code of zero updates the cached entity and
 * closes the screen; any other code shows the server's message in a toast.
 */
package com.pelmevex.app174478.activity.Setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

public class SettingRewardActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.reward_content)
    EditText reward_content;
    /**
     * Holds the loaded text first and later the text that was sent; showResult copies this value
     * into the cached entity on success.
     */
    private String rewardText;
    private ProfileApi<BaseResultEntity> entityRequest;
    private ProgressDialog progressDialog;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_reward);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initView();
        setListeners();
    }

    /**
     * 初始化操作
     */
    private void initView() {
        try {
            rewardText = MyApplication.getInstance().getGoldLevelEntity().getReward_txt();
        } catch (Exception e) {
            rewardText = "";

        }
        // A value that is only whitespace, such as "  ", becomes an empty string, so the input
        // starts empty and the save button starts grey.
        if(rewardText == null || StringUtils.isEmpty(rewardText.trim())){
            rewardText = "";
        }
        // The watcher is added before setText, so the setText call below also runs
        // afterTextChanged and styles the button for the loaded text: grey with grey text when
        // empty, active with white text otherwise.
        reward_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(editable.toString())) {
                    btn_save.setBackgroundResource(R.drawable.bg_pai_detail_coner);
                    btn_save.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
                } else {
                    btn_save.setBackgroundResource(R.drawable.shape_can_send_btn);
                    btn_save.setTextColor(ContextCompat.getColor(context,R.color.white));
                }
            }
        });
        reward_content.setText(rewardText);
        entityRequest = new ProfileApi<>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在修改...");
        tv_toolbar_title.setText("打赏设置");
        btn_save.setText("保存");
    }

    private void setListeners() {
        rl_finish.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.btn_save:
                saveReward();
                break;
        }
    }

    /***
     * 保存打赏设置
     */
    private void saveReward() {
        // Blank input, such as "   ", is not sent as typed but replaced by the
        // default_reward_setting_title string, so an empty field still saves the default text.
        rewardText = reward_content.getText().toString();
        if(StringUtils.isEmpty(rewardText)||StringUtils.isEmpty(rewardText.trim())){
            rewardText = getString(R.string.default_reward_setting_title);
        }
        entityRequest.setRewardText(rewardText, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity response) {
                showResult(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog.show();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void showResult(BaseResultEntity resultEntity) {
                // showResult is called from onResponse with the entity and first runs the
                // default response handling.
                super.onResponse(resultEntity);
                // Ret 0 means success. The cached entity is updated only when it exists, so
                // opening this screen again shows the saved text instead of the old one.
                if (resultEntity.getRet() == 0) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (MyApplication.getInstance().getGoldLevelEntity() != null) {
                            MyApplication.getInstance().getGoldLevelEntity().setReward_txt(rewardText);
                        }
                        finish();
                    }
                } else {
                    String text = resultEntity.getText();
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // throwing.
                    Toast.makeText(context, "" + text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
