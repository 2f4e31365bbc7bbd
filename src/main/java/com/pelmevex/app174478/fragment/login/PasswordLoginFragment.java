/*
 * Logs in with an account name and a password. init finds the views, wires the clicks and switches
 * the field icons as the fields fill. login checks that both trimmed fields are non-empty and
 * sends them. The request callbacks lock the form while it runs and unlock it afterwards. A ret of
 * 0 hands the user to QuickLoginFragment.saveLogin and finishes the activity, while any other ret
 * shows the server's text. The eye icon switches the password between masked and plain text.
 */
package com.pelmevex.app174478.fragment.login;

import android.content.Intent;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.activity.login.RegistIdentifyPhoneActivity;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.util.StringUtils;
import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.okhttp.Request;

/**
 * Account and password login page of LoginActivity (AccountApi.login, user/login). On success the
 * user is stored as logged in and a CounterModel is posted, which closes the login screen.
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView usernameIcon;
    private ImageView passwordIcon;
    private ImageView viewPasswordIcon;
    private ActionProcessButton loginButton;
    private TextView forgetText;
    private TextView registText;
    /**
     * True while the password is masked; the eye click flips it and picks the icon and the
     * transformation method to match.
     */
    private boolean passwordHidden = true;
    /**
     * Created once in init and reused for every login attempt.
     */
    private AccountApi<UsersEntity> loginRequest;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_password_login;
    }

    @Override
    protected void init() {
        View root = getContentView();
        usernameEdit = (EditText) root.findViewById(R.id.edit_username);
        passwordEdit = (EditText) root.findViewById(R.id.edit_password);
        usernameIcon = (ImageView) root.findViewById(R.id.icon_username);
        passwordIcon = (ImageView) root.findViewById(R.id.icon_password);
        viewPasswordIcon = (ImageView) root.findViewById(R.id.icon_view_password);
        loginButton = (ActionProcessButton) root.findViewById(R.id.btn_login);
        forgetText = (TextView) root.findViewById(R.id.tv_forget);
        registText = (TextView) root.findViewById(R.id.tv_regist);
        loginRequest = new AccountApi<>();

        // ENDLESS mode makes any progress above 0 show a running animation rather than a fixed
        // fraction, which setFormEnabled relies on.
        loginButton.setMode(ActionProcessButton.Mode.ENDLESS);
        loginButton.setOnClickListener(this);
        registText.setOnClickListener(this);
        // The eye toggle listens on its surrounding layout, not on the icon, so the whole area
        // takes the tap.
        root.findViewById(R.id.rl_view_password).setOnClickListener(this);
        // The forgotten-password link exists only when has_find_password reads "true".
        if ("true".equals(getString(R.string.has_find_password))) {
            forgetText.setVisibility(View.VISIBLE);
            forgetText.setOnClickListener(this);
        } else {
            forgetText.setVisibility(View.GONE);
        }
        // Reuses the watcher from QuickLoginFragment, which shares this package; the icon shows
        // its entered artwork only while the field holds text.
        usernameEdit.addTextChangedListener(new QuickLoginFragment.SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                usernameIcon.setBackgroundResource(StringUtils.isEmpty(s.toString())
                        ? R.mipmap.icon_regist_username_normal : R.mipmap.icon_regist_username_entered);
            }
        });
        // Same pattern for the password field and its icon.
        passwordEdit.addTextChangedListener(new QuickLoginFragment.SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                passwordIcon.setBackgroundResource(StringUtils.isEmpty(s.toString())
                        ? R.mipmap.icon_regist_pwd_normal : R.mipmap.icon_regist_pwd_entered);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.rl_view_password:
                passwordHidden = !passwordHidden;
                if (passwordHidden) {
                    viewPasswordIcon.setBackgroundResource(R.mipmap.icon_regist_hide_password);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    viewPasswordIcon.setBackgroundResource(R.mipmap.icon_regist_show_password);
                    // HideReturnsTransformationMethod shows the characters as typed.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the caret to the end after the switch, so typing continues after the last
                // character.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.tv_regist:
                startActivity(new Intent(getActivity(), RegistIdentifyPhoneActivity.class));
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // The extra marks the web page as the password-recovery page; its address comes
                // from find_password_url.
                intent.putExtra("type_find_password", true);
                intent.putExtra("url", getString(R.string.find_password_url));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void login() {
        String username = usernameEdit.getText().toString().trim();
        // The password is trimmed too, so spaces at either end are never sent.
        String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            Toast.makeText(getActivity(), "用户名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // onBefore locks the form and onAfter unlocks it, so a success path does not need to
        // unlock it itself.
        loginRequest.login(username, password, new DefaultResultCallback<UsersEntity>() {
            @Override
            public void onResponse(UsersEntity response) {
                handleLogin(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                setFormEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                setFormEnabled(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // The fragment may have left its activity by the time the error arrives; in that
                // case no toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.http_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            private void handleLogin(UsersEntity userEntity) {
                // Runs the base handling first, as the other overrides in this callback do.
                super.onResponse(userEntity);
                // A null reply or a detached fragment ends the handling here.
                if (userEntity == null || getActivity() == null) {
                    return;
                }
                // A ret of 0 means the login succeeded.
                if (userEntity.getRet() == 0) {
                    QuickLoginFragment.saveLogin(userEntity);
                    getActivity().finish();
                } else {
                    // Any other ret shows the server's message text.
                    Toast.makeText(getActivity(), "" + userEntity.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Locks the form (button progress running) while the request is out.
     */
    private void setFormEnabled(boolean enabled) {
        // Returns early when init has not yet found the views.
        if (loginButton == null) {
            return;
        }
        // Progress 1 starts the running animation, and 0 returns the button to its idle look.
        loginButton.setProgress(enabled ? 0 : 1);
        loginButton.setEnabled(enabled);
        usernameEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
        registText.setEnabled(enabled);
        forgetText.setEnabled(enabled);
    }
}
