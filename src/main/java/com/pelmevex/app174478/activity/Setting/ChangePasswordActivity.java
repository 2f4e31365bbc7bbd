/*
 * Implements a screen where a logged-in user changes their password by entering the old password,
 * the new one, and the new one again. Typing in the fields keeps the submit button enabled only
 * while all three have text. A tap runs local checks, then submitChange sends the request through
 * ShopApi. On success clearLoginState wipes the stored user rows, cookies and the shared
 * MyApplication session fields, then a dialog sends the user to MainTabActivity to log in again.
 * The find-password link swaps this screen for FindPasswordActivity.
 */
package com.pelmevex.app174478.activity.Setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.NoticeModel;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.login.UserStatusEntity;
import com.pelmevex.app174478.js.CookieUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.squareup.okhttp.Request;
import com.umeng.message.UTrack;

import java.util.List;

/**
 * The activity is its own click listener, so onClick tells the next button and the find-password
 * row apart by view id.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChangePasswordActivity.class.getSimpleName() ;
    private Toolbar toolbar;
    private EditText oldPasswordEdit, newPasswordEdit, againPasswordEdit ;
    private Button nextButton;

    /**
     * Created on first submit and then reused for every later submit.
     */
    private ShopApi<BaseResultEntity> changePasswordRequest ;

    /**
     * Created on first use by updateUserStatus during logout cleanup.
     */
    private AccountApi<UserStatusEntity> userStatusRequest ;

    /**
     * Created on first submit and reused, so repeated submits show the same dialog.
     */
    private ProgressDialog progressDialog ;
    private LinearLayout findPasswordLayout;
    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * The layout must be set before bindViews runs, and views must be bound before the toolbar
     * insets and listeners touch them, or findViewById returns null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);



        setSlidrCanBack();
        bindViews();
        toolbar.setContentInsetsAbsolute(0, 0);
        bindListeners();
    }

    private void bindViews() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        oldPasswordEdit = (EditText) findViewById(R.id.et_password_old);
        newPasswordEdit = (EditText) findViewById(R.id.et_password_new);
        againPasswordEdit = (EditText) findViewById(R.id.et_password_again);
        nextButton = (Button) findViewById(R.id.btn_next);
        findPasswordLayout = (LinearLayout) findViewById(R.id.ll_find_password);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        findPasswordLayout.setOnClickListener(this);
        oldPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        againPasswordEdit.addTextChangedListener(textWatcher);
        // A press on the toolbar hides the soft keyboard.
        toolbar.setOnTouchListener(hideKeyboardListener);
    }


    /**
     * The next-button checks run in order, and each failure shows a toast and breaks out without
     * sending anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:

                String oldPassword = oldPasswordEdit.getText().toString() ;
                String newPassword = newPasswordEdit.getText().toString() ;
                String againPassword = againPasswordEdit.getText().toString();

                if (TextUtils.isEmpty(oldPassword)) {
                    Toast.makeText(context, "密码输入不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(againPassword)) {
                    Toast.makeText(context, "密码输入不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // An empty new password is caught here. againPassword is already known to be
                // non-empty, so an empty newPassword cannot equal it.
                if (!newPassword.equals(againPassword)) {
                    Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached only when new and confirm match, so comparing against newPassword alone
                // covers both.
                if (oldPassword.equals(newPassword)) {
                    Toast.makeText(context, "新密码不能和旧密码一致哦", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Length and format rules live in StringUtils.isValidPassword. The toast text
                // states the range shown to the user.
                if (!StringUtils.isValidPassword(newPassword)) {
                    Toast.makeText(context, "密码输入在6位到16位之间", Toast.LENGTH_SHORT).show();
                    break;
                }


                submitChange(oldPassword, newPassword);

                break;
            // Leaving for the reset flow finishes this screen, so Back from FindPasswordActivity
            // does not return here.
            case R.id.ll_find_password:
                Intent findPasswordIntent = new Intent(context, FindPasswordActivity.class);
                startActivity(findPasswordIntent);

                finish();
                break;
        }

    }

    /**
     * Reuses the lazily created request and dialog, shows the dialog, then hands the result to the
     * callback's handleResult.
     */
    private void submitChange(String oldPassword, String newPassword) {
        if (changePasswordRequest == null) {
            changePasswordRequest = new ShopApi<BaseResultEntity>() ;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context) ;
        }

        progressDialog.setMessage("正在提交中。。。");
        progressDialog.show();
        // The callback runs after the network call, so the progress dialog stays up until
        // onResponse or onError dismisses it.
        changePasswordRequest.changePassword(oldPassword, newPassword, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onResponse(BaseResultEntity o) {
                handleResult(o);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();
            }

            // Only ret 0 counts as success. Any other ret shows the server's text as a toast.
            public void handleResult(BaseResultEntity entiry){
                super.onResponse(entiry);
                progressDialog.dismiss();
                switch (entiry.getRet()) {
                    case 0:
                        //修改成功
                        clearLoginState();

                        TitleDialog dialog = new TitleDialog(context);
                        // Not cancelable, so the OK button is the only way out of the dialog.
                        dialog.setCancelable(false);
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ChangePasswordActivity.this, MainTabActivity.class);
                                // The should_login extra tells MainTabActivity to start a fresh
                                // login.
                                intent.putExtra("should_login", true);
                                startActivity(intent);
                            }
                        });
                        dialog.showWithOkButton("修改登录密码成功之后,需要重新登录哟~", "确定");

                        break;
                    default:
                        Toast.makeText(context, entiry.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Runs cleanup only when at least one UserDataEntity row is stored. With an empty table,
     * nothing here runs.
     */
    private void clearLoginState() {

        List<UserDataEntity> userDataEntities = new Select().from(UserDataEntity.class).execute();


        if (userDataEntities.size() > 0) {
            // 清除Cookie
            CookieUtil.removeCookie(this);
            // umeng alias 去除
            try {
                // Removes the push alias keyed by the current uid. Exceptions are swallowed so the
                // remaining cleanup still runs. The callback only logs when removal fails with a
                // message.
                MyApplication.getInstance().getmPushAgent().removeAlias(MyApplication.getInstance().getUid() + "",
                        "kUMessageAliasTypeUserId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        if (!b && s != null) {
                            Log.e(TAG, "removeAlias--->" + s);
                        }
                    }
                });
            } catch (Exception e) {
            }

            //更新账号状态
            updateUserStatus(0);


            //更新数据库
            new com.activeandroid.query.Delete().from(UserDataEntity.class).execute();
            // After the stored user rows are deleted, the shared tokens, login flag, user entity,
            // uid and name are reset, so other screens read a logged-out state.
            MyApplication.setThird_app_token(null);
            MyApplication.setWap_token(null);
            MyApplication.setAllowdomains(null);
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUserDataEntity(null);
            MyApplication.getInstance().setUid(0);
            MyApplication.getInstance().setUserName(null);

            // The cached forum list is cleared in place rather than replaced.
            MyApplication.getInstance().getParentForumsList().clear();

            // Posting a NoticeModel on the shared bus lets subscribers react to the logout.
            MyApplication.getBus().post(new NoticeModel());
            MyApplication.mTags.clear();

        }
    }

    /**
     * Sends the status update and passes the reply only to the default handling. Nothing here
     * waits for it or changes on its result.
     */
    private void updateUserStatus(int status) {
        if (userStatusRequest == null) {
            userStatusRequest = new AccountApi<UserStatusEntity>() ;
        }

        userStatusRequest.checkUserStatus(status, new DefaultResultCallback<UserStatusEntity>() {
            @Override
            public void onResponse(UserStatusEntity o) {
                handleUserStatus(o);
            }

            public void handleUserStatus(UserStatusEntity entity) {
                super.onResponse(entity);
            }
        });


    }

    /**
     * One watcher is shared by all three fields, so any edit re-evaluates the button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButtonState() ;
        }
    };

    /**
     * The button is enabled only while old, new and confirm all hold text. For example, clearing
     * the confirm field turns it gray and disables it.
     */
    private void updateNextButtonState() {
        if (!TextUtils.isEmpty(oldPasswordEdit.getText()) && !TextUtils.isEmpty(newPasswordEdit.getText()) && !TextUtils.isEmpty(againPasswordEdit.getText())) {
            nextButton.setBackgroundResource(R.drawable.corner_orange);
            nextButton.setEnabled(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.corner_gray);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler. It behaves exactly like the Back key.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    private InputMethodManager inputMethodManager ;
    /**
     * Returns false so the touch is not consumed and the toolbar still gets it. The input manager
     * is looked up once and cached.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };
}
