/*
 * Collects a report reason for an item identified by five integer intent extras and sends it with
 * MiscApi. The close and commit clicks both arrive through onClick, and commit validates the text
 * before the request. On success it shows a tip and closes; on failure it shows the server text
 * and stays open. Every close path goes through the overridden finish, which hides the keyboard
 * first.
 */
package com.pelmevex.app174478.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

/**
 * 举报界面
 */
public class ReportActivity extends BaseActivity {

    /**
     * Keys for the intent extras that identify what is being reported; any extra that is missing
     * is read as 0.
     */
    public static final String USER_ID = "user_id";
    public static final String BELONG_TYPE = "belong_type";
    public static final String TYPE = "type";
    public static final String BELONG_ID = "belong_id";
    public static final String EXTEND_ID = "extend_id";

    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.edit_report_reason)
    EditText edit_reportReason;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.rl_commit)
    View rl_commit;

    private int userId;
    private int belongType;
    private int type;
    private int belongId;
    private int extendId;
    private MiscApi<SimpleReplyEntity> reportApi;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);
        setSlidrCanBack();
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        reportApi = new MiscApi<SimpleReplyEntity>();
        // Read once here, then sent unchanged with each submitReport call.
        userId = getIntent().getIntExtra(USER_ID, 0);
        belongType = getIntent().getIntExtra(BELONG_TYPE, 0);
        type = getIntent().getIntExtra(TYPE, 0);
        belongId = getIntent().getIntExtra(BELONG_ID, 0);
        extendId = getIntent().getIntExtra(EXTEND_ID, 0);
        initToolbar();

    }

    private void initToolbar() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * The generated binding wires both ids to this method; it must stay public for that code to
     * call it.
     */
    @OnClick({ R.id.rl_finish, R.id.rl_commit })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.rl_commit:
                submitReport();
                break;
            default:
                break;
        }
    }

    /**
     * 提交举报信息
     */
    private void submitReport() {
        // Trimming makes a whitespace-only reason count as empty, which shows the toast and sends
        // nothing.
        String reportReason = edit_reportReason.getText().toString().trim();
        if (StringUtils.isEmpty(reportReason)) {
            Toast.makeText(context, "请输入举报原因，举报原因不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // The five ids and the reason go out in a single request; the callback below handles
            // the buttons and the result.
            reportApi.reportContent(userId, reportReason, belongType, type,
                    belongId, extendId, new DefaultResultCallback<SimpleReplyEntity>() {
                        @Override
                        public void onResponse(SimpleReplyEntity status) {
                            handleResponse(status);
                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // The close and commit buttons are disabled while the request runs,
                            // and onAfter enables them again.
                            rl_finish.setEnabled(false);
                            rl_commit.setEnabled(false);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            rl_finish.setEnabled(true);
                            rl_commit.setEnabled(true);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // Nothing beyond the superclass runs on error; onAfter re-enables the
                            // buttons, so the user can submit again.
                            super.onError(request, e);
                        }

                        public void handleResponse(SimpleReplyEntity status) {
                            super.onResponse(status);

                            // A ret of 0 means accepted: show the success string and close. Any
                            // other ret shows the server text and keeps the screen open with the
                            // reason intact.
                            if (status.getRet() == 0) {

                                String success_str = getString(R.string.report_success_tip);
                                Toast.makeText(getApplicationContext(), success_str, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(context, status.getText(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Overridden so every close, whether back, rl_finish or a successful submit, hides the
     * keyboard first; this uses the edit field's window token.
     */
    @Override
    public void finish() {
        // 去掉软键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edit_reportReason.getWindowToken(), 0);
        super.finish();
    }

    /**
     * Back follows the same path as the close button, so the keyboard is hidden here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
