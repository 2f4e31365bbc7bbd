/*
 * Shows the app name and version, and offers a few small actions on that screen. Tapping the logo
 * row checks with the server whether this is a new install and, if it is, reveals a channel-number
 * form. The send button submits the channel number, and a success response hides the form again.
 * Both requests go through the one `installRequest` object created in `initData`. For one exact
 * package name, tapping the logo image also reveals an editor that overrides the server host in
 * `AppSettings`.
 */
package com.pelmevex.app174478.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.MiscApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.IsNewInstallEntity;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.btn_back)
    RelativeLayout btnBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name_and_version)
    TextView nameAndVersion;
    @BindView(R.id.ll_logo)
    LinearLayout llLogo;
    @BindView(R.id.chanel)
    EditText chanel;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.version)
    RelativeLayout version;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.disclaimer)
    TextView disclaimer;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.disclaimer_content)
    TextView tv_disclaimer_content;

    @BindView(R.id.imv_logo)
    ImageView imvLogo;
    @BindView(R.id.et_host)
    EditText etHost;
    @BindView(R.id.btn_set_host)
    Button btnSetHost;

    /**
     * Created in `initData` before `initListeners` runs, so any click that starts a request finds
     * it already set; shared by `checkFirstInstall` and `submitChannel`.
     */
    MiscApi<IsNewInstallEntity> installRequest;

    @Override
    protected void setupBeforeCreate() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // `ButterKnife.bind` looks the views up in the layout just set, so it must follow
        // `setContentView`; the toolbar calls below need the bound fields.
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        setSlidrCanBack();
        // Zero insets let the toolbar's own content start flush at both edges; the default title
        // is then hidden so only that content shows.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        installRequest = new MiscApi<>();
        try {
            // The text is the app name, a literal "v", then the version, with no space; for
            // example "Forum" and "2.1" give "Forumv2.1".
            nameAndVersion.setText(getString(R.string.app_name) + "v" + (getPackageManager()
                    .getPackageInfo(MyApplication.getInstance().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the text view keeps whatever the layout set.
            e.printStackTrace();
        }
        initListeners();
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        llLogo.setOnClickListener(this);
        send.setOnClickListener(this);
        disclaimer.setOnClickListener(this);
        tv_disclaimer_content.setOnClickListener(this);
        // 指定包名下允许修改服务器地址
        if (ResourceUtil.getString(R.string.package_name).equals("com.vendorapp.forum")) {
            imvLogo.setOnClickListener(this);
            btnSetHost.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_logo:
                checkFirstInstall();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.send:
                // Only text that `StringUtils.isEmpty` rejects as empty is sent; otherwise a toast
                // asks for a channel number and no request is made.
                String chana = chanel.getText().toString();
                if (!StringUtils.isEmpty(chana)) {
                    submitChannel(chana);
                }else {
                    Toast.makeText(this,"请输入渠道号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.disclaimer:
                // Opens a bundled HTML asset in `WebviewActivity`; the boolean extra tells that
                // screen it was opened from the disclaimer notice.
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", "file:///android_asset/mianzeshenming.html");
                intent.putExtra("webview_from_mianze_notice", true);
                startActivity(intent);
                break;
            case R.id.disclaimer_content:
                // A substring match on the package name, unlike the exact match in
                // `initListeners`; for other packages the tap does nothing.
                if (ResourceUtil.getString(R.string.package_name).contains("customerforum")
                        || ResourceUtil.getString(R.string.package_name).contains("vendor.forum")) {
                    ResourceUtil.openUrl(this, "http://vendor.example");
                }
                break;
            case R.id.imv_logo:
                etHost.setVisibility(View.VISIBLE);
                btnSetHost.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_set_host:
                if (!StringUtils.isEmpty(etHost.getText().toString())) {
                    if (etHost.getText().toString().startsWith("http")) {
                        AppSettings.getInstance().setHost(etHost.getText().toString());
                        Toast.makeText(context, "设置成功,退出结束后台任务后生效", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "http呢 ┌( ಠ_ಠ)┘", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Sends the channel number through `fillChannel`. A ret of 0 shows success and hides the
     * `content` form; any other ret or a transport error shows a failure toast.
     */
    private void submitChannel(String channelNum) {
        installRequest.fillChannel(channelNum, new DefaultResultCallback<IsNewInstallEntity>() {
            @Override
            public void onResponse(IsNewInstallEntity response) {
                handleChannelResult(response);
            }

            public void handleChannelResult(IsNewInstallEntity result) {
                // The base `onResponse` runs before the result is examined.
                super.onResponse(result);
                if (result.getRet() == 0) {
                    Toast.makeText(AboutUsActivity.this, "请求成功", Toast.LENGTH_SHORT).show();
                    content.setVisibility(View.GONE);
                }else {
                    Toast.makeText(AboutUsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(AboutUsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server whether this is a new install. The `content` form becomes visible only when
     * ret is 0 and `is_new_install` is 1. For example, ret 0 with `is_new_install` 0 gives the
     * "not first install" toast, and ret 1 gives the failure toast.
     */
    private void checkFirstInstall() {
        installRequest.checkNewInstall(new DefaultResultCallback<IsNewInstallEntity>() {
            @Override
            public void onResponse(IsNewInstallEntity response) {
                handleInstallResult(response);
            }

            public void handleInstallResult(IsNewInstallEntity result) {
                super.onResponse(result);
                if (result.getRet() == 0) {
                    if(result.getData().getIs_new_install()==1){
                        content.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(AboutUsActivity.this, "您不是第一次安装",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(AboutUsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                Toast.makeText(AboutUsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the screen directly; the `btn_back` case in `onClick` reuses this method.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
