/*
 * Builds the account-settings screen: the phone binding, pay-password and shipping-address rows,
 * and bind buttons for QQ, WeChat and Weibo. initData finds the views, hides rows that the
 * configuration turns off, wires the clicks, then asks the server which platforms are bound and
 * stores that in three 0/1 state fields. Binding an unbound platform goes either through a web
 * page, whose result comes back as a ThirdLoginEvent on the application bus, or through
 * ThirdPartyLogin, whose result arrives at ResultHandler. Both paths end in requestBind, as does
 * unbinding from the confirm dialog. A successful response updates the state fields; a failure
 * redraws the buttons from those fields.
 */
package com.pelmevex.app174478.activity.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.My.VerifyBindPhoneActivity;
import com.pelmevex.app174478.activity.My.wallet.ManageShippingAddressActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.wallet.BindThirdEntity;
import com.pelmevex.app174478.util.ThirdPartyLogin;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.jsbridge.params2.ThirdLoginEvent;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;

/**
 * 描述：账户设置
 */
public class SettingAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows that take clicks; each one's id picks its branch in onClick, and payLayout is also
     * shown or hidden by the server's pay setting.
     */
    private LinearLayout payLayout, changePasswordLayout, bindMobileLayout, bindQqLayout, bindWxLayout, bindWeiboLayout, findPayLayout, settingPayLayout, manageAddressLayout;
    /**
     * Labels: bindQqText, bindWxText and bindWeiboText are the bind buttons restyled by
     * setBindButtonState, while the three mobile labels are updated in onResume.
     */
    private TextView mobileText, changeMobileText, bindMobileText, settingPayText, bindQqText, bindWxText, bindWeiboText;
    /**
     * Divider views hidden with their rows in initPayAndThirdVisibility.
     */
    private View qqLine,weiboLine;
    private Toolbar toolbar;
    /**
     * Current user, read from MyApplication in onResume only while still null; each
     * phone-dependent click shows "数据获取失败" when this is null.
     */
    private UserDataEntity userData;
    /**
     * Created on first use in loadBindStatus and reused on each retry.
     */
    private ShopApi<BindThirdEntity> bindThirdRequest;
    /**
     * Created on first use in requestBind and shared by every bind and unbind request.
     */
    private ShopApi<BaseResultEntity> bindResultRequest;
    /**
     * One confirm dialog shared by all three platforms; onClick replaces its OK and Cancel
     * listeners on every show, so it always acts for the platform tapped last.
     */
    private TitleDialog unbindDialog;
    /**
     * Prompt shown when a pay-password row is tapped before a phone is bound; created on first
     * need and reused.
     */
    private TwoButtonDialog payBindDialog;
    /**
     * Authorizer from the most recent native bind attempt, replaced on each attempt; onDestroy
     * uses it to dismiss its progress.
     */
    private ThirdPartyLogin thirdPartyLogin;
    /**
     * Bind flags are 1 when bound and 0 when not. They change only on a successful status load or
     * bind response, so restoreBindStates can trust them, and their sum counts how many platforms
     * are bound.
     */
    private int qqBindState;
    private int wxBindState;
    private int weiboBindState;
    /**
     * Handed to each ThirdPartyLogin so authorization results come back on this activity's thread.
     */
    private ResultHandler resultHandler = new ResultHandler(this);

    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * The order matters here: the layout must be inflated before initView looks up views, and the
     * views must exist before the toolbar, visibility, listener and status-load steps touch them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_account);

        // 设置右滑返回
        setSlidrCanBack();

        // Registration is needed for onEvent to receive web-bind results; the check prevents a
        // second registration if initData runs again, and onDestroy undoes it.
        if (!MyApplication.getBus().isRegistered(this)) {
            MyApplication.getBus().register(this);
        }

        initView();
        toolbar.setContentInsetsAbsolute(0, 0);
        initPayAndThirdVisibility();
        bindClickListeners();
        loadBindStatus();
    }

    /**
     * Caches every view used later; it must run after setContentView, because the lookups only
     * find views in the inflated layout.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        changePasswordLayout = (LinearLayout) findViewById(R.id.ll_change_password);
        bindMobileLayout = (LinearLayout) findViewById(R.id.ll_bind_mobile);
        bindQqLayout = (LinearLayout) findViewById(R.id.ll_bind_qq);
        bindWxLayout = (LinearLayout) findViewById(R.id.ll_bind_wx);
        bindWeiboLayout = (LinearLayout) findViewById(R.id.ll_bind_weibo);
        settingPayLayout = (LinearLayout) findViewById(R.id.ll_setting_pay);
        findPayLayout = (LinearLayout) findViewById(R.id.ll_find_pay);
        manageAddressLayout = (LinearLayout) findViewById(R.id.ll_manage_address);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        settingPayText = (TextView) findViewById(R.id.tv_setting_pay);
        bindMobileText = (TextView) findViewById(R.id.tv_bind_mobile);
        bindQqText = (TextView) findViewById(R.id.tv_bind_qq);
        bindWxText = (TextView) findViewById(R.id.tv_bind_wx);
        bindWeiboText = (TextView) findViewById(R.id.tv_bind_weibo);
        changeMobileText = (TextView) findViewById(R.id.tv_change_mobile);
        qqLine = findViewById(R.id.line_qq);
        weiboLine = findViewById(R.id.line_weibo);
    }

    // 初始化支付和第三方登录的可见性
    private void initPayAndThirdVisibility(){
        // When the application holds no base settings, the pay row keeps the visibility it has in
        // the layout.
        BaseSettingEntity.DataEntity entity = MyApplication.getInstance().getBaseSettingEntity();
        if (entity!=null){
            // Only an open_pay value of exactly 1 shows the pay section; 0 or any other value
            // hides it.
            if (entity.getOpen_pay()!=1){
                // 不启用支付
                payLayout.setVisibility(View.GONE);
            }else{
                payLayout.setVisibility(View.VISIBLE);
            }
        }
        // The platform switches are string resources, and only the literal "false" hides a row;
        // any other value leaves it visible.
        if(getString(R.string.has_qq).equals("false")){
            bindQqLayout.setVisibility(View.GONE);
            qqLine.setVisibility(View.GONE);
        }
        if(getString(R.string.has_weixin).equals("false")){
            bindWxLayout.setVisibility(View.GONE);
            weiboLine.setVisibility(View.GONE);
        }
        if(getString(R.string.has_weibo).equals("false")){
            bindWeiboLayout.setVisibility(View.GONE);
            weiboLine.setVisibility(View.GONE);
        }
    }

    /**
     * All nine rows share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        changePasswordLayout.setOnClickListener(this);
        bindMobileLayout.setOnClickListener(this);
        bindQqLayout.setOnClickListener(this);
        bindWxLayout.setOnClickListener(this);
        bindWeiboLayout.setOnClickListener(this);
        settingPayLayout.setOnClickListener(this);
        findPayLayout.setOnClickListener(this);
        manageAddressLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    /**
     * Fetches the bound platforms and sets the three state flags and buttons. Each failure path
     * installs a retry that calls this method again.
     */
    private void loadBindStatus() {
        // loadingView may be null, so every use of it in this method is guarded.
        if (loadingView != null) {
            loadingView.showLoadingView();
        }
        if (bindThirdRequest == null) {
            bindThirdRequest = new ShopApi<>();
        }
        bindThirdRequest.loadThirdPartyAccounts(new DefaultResultCallback<BindThirdEntity>() {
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
                // On a network error, the error view offers a tap-to-retry that calls
                // loadBindStatus again.
                super.onError(request, e);
                if (loadingView != null) {
                    loadingView.showErrorView();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadBindStatus();
                        }
                    });
                }
            }

            @Override
            public void onResponse(BindThirdEntity response) {
                super.onResponse(response);
                // A ret of 0 means success; any other code shows the failed view with a retry,
                // plus the server's text as a toast.
                switch (response.getRet()) {
                    case 0:
                        if (loadingView != null) {
                            loadingView.dismissLoadingView();
                        }
                        // A success with no data only hides the loader, leaving every flag at 0
                        // and every button as laid out.
                        if (response.getData() != null) {
                            BindThirdEntity.BindThirdData thirdData = response.getData();
                            // A platform counts as bound only when the server says 1 and its
                            // switch resource is exactly "true". For example, is_bind_qq = 1 with
                            // has_qq "true" sets qqBindState to 1 and shows "已绑". Flags are only
                            // raised here, never cleared.
                            if (thirdData.getIs_bind_qq() == 1) {
                                if(getString(R.string.has_qq).equals("true")){
                                    qqBindState = 1;
                                    setBindButtonState(bindQqText, 2);
                                }
                            }
                            if (thirdData.getIs_bind_wx() == 1) {
                                if(getString(R.string.has_weixin).equals("true")){
                                    wxBindState = 1;
                                    setBindButtonState(bindWxText, 2);
                                }
                            }
                            if (thirdData.getIs_bind_wb() == 1) {
                                if(getString(R.string.has_weibo).equals("true")){
                                    weiboBindState = 1;
                                    setBindButtonState(bindWeiboText, 2);
                                }
                            }
                        }
                        break;
                    default:
                        if (loadingView != null) {
                            loadingView.showFailedView(false);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadBindStatus();
                                }
                            });
                        }
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * The whole dispatch runs only when ResourceUtil.isFastClick() returns false; otherwise the
     * tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (!ResourceUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.ll_change_password:
                    startActivity(new Intent(context, ChangePasswordActivity.class));
                    break;
                // With no phone on record this starts binding; with a phone it starts verification
                // for switching to a new number.
                case R.id.ll_bind_mobile:
                    if (userData != null) {
                        if (TextUtils.isEmpty(userData.getPhone())) {
                            startActivity(new Intent(context, BindPhoneActivity.class));
                        } else {   // 换绑
                            startActivity(new Intent(context, VerifyBindPhoneActivity.class));
                        }
                    } else {
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_bind_qq:
                    // With qqBindState at 0 the tap binds; with 1 it opens the unbind dialog
                    // below.
                    if (qqBindState == 0) { // 未绑定，下面判断是否需要WEB绑定
                        // In web mode the page is opened with FROM_TYPE "from_acc_set", the tag
                        // onEvent requires before it accepts the ThirdLoginEvent that carries the
                        // result.
                        if(getString(R.string.qq_web).equals("true")){
                            String urlQQ = getString(R.string.qq_web_url);
                            Intent intent = new Intent(this,WebviewActivity.class);
                            intent.putExtra("url",urlQQ);
                            intent.putExtra("FROM_TYPE", "from_acc_set");
                            startActivity(intent);
                        }else{
                            // The handler is set before authorize() so the authorization result
                            // can reach ResultHandler, which calls requestBind with action 0.
                            thirdPartyLogin = new ThirdPartyLogin(QQ.NAME, context, false, this);
                            thirdPartyLogin.setHandler(resultHandler);
                            thirdPartyLogin.authorize();
                        }
                    } else {
                        // Created once and reused; the listeners set below overwrite those from
                        // any earlier platform.
                        if (unbindDialog == null) {
                            unbindDialog = new TitleDialog(context);
                        }
                        if (userData != null) {
                            if (TextUtils.isEmpty(userData.getPhone())) { // 未绑定手机
                                // Without a phone, a sum of 1 means this is the only bound
                                // platform. For example, QQ 1 + WeChat 0 + Weibo 0 = 1, so OK
                                // opens BindPhoneActivity instead of unbinding; with QQ and WeChat
                                // bound the sum is 2 and the normal confirm appears.
                                if ((qqBindState + weiboBindState + wxBindState) == 1) { // 没有绑定手机，只绑定一个第三方
                                    unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用QQ登录，如要解绑，请先绑定手机号，立即去绑定？", "确定", "取消");
                                    unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                            startActivity(new Intent(context, BindPhoneActivity.class));
                                        }
                                    });
                                    unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                        }
                                    });
                                } else {
                                    unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用QQ登录这个账号哦~要继续解绑吗？", "确定", "取消");
                                    unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                            // The button switches to the disabled "解绑中" look
                                            // before the request starts, so it can't be tapped
                                            // twice. requestBind later sets the final look, or
                                            // restoreBindStates puts the old one back.
                                            setBindButtonState(bindQqText, 3);
                                            // Type 1 is QQ and action 1 is unbind; no ids or name
                                            // are needed for unbinding.
                                            requestBind(1, 1, "", "", "");
                                        }
                                    });
                                    unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                        }
                                    });
                                }
                            } else {   // 已绑定手机
                                // Once a phone is bound, the user can still log in after
                                // unbinding, so the plain confirm is shown whatever the count.
                                unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用QQ登录这个账号哦~要继续解绑吗？", "确定", "取消");
                                unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                        setBindButtonState(bindQqText, 3);
                                        requestBind(1, 1, "", "", "");
                                    }
                                });
                                unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.ll_bind_wx:
                    // Same flow as QQ, using the WeChat switch resources and request type 2.
                    if (wxBindState == 0) {
                        if(getString(R.string.weixin_web).equals("true")){
                            String urlWEChat = getString(R.string.weixin_web_url);
                            Intent intent = new Intent(this,WebviewActivity.class);
                            intent.putExtra("url",urlWEChat);
                            intent.putExtra("FROM_TYPE", "from_acc_set");
                            startActivity(intent);
                        }else{
                            // The native WeChat path needs the app installed. If it is missing, a
                            // toast is shown and the return leaves onClick without authorizing.
                            if (!ResourceUtil.isAppInstalled(context, getString(R.string.wechat_package_name))) {
                                Toast.makeText(context,getString(R.string.remind_install_wechat), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            thirdPartyLogin = new ThirdPartyLogin(Wechat.NAME, context, false, this);
                            thirdPartyLogin.setHandler(resultHandler);
                            thirdPartyLogin.authorize();
                        }
                    } else {
                        if (unbindDialog == null) {
                            unbindDialog = new TitleDialog(context);
                        }
                        if (userData != null) {
                            if (TextUtils.isEmpty(userData.getPhone())) { // 未绑定手机
                                // Same last-binding check as QQ; for example, WeChat alone bound
                                // gives 0 + 0 + 1 = 1, and OK then goes to phone binding.
                                if ((qqBindState + weiboBindState + wxBindState) == 1) { // 没有绑定手机，只绑定一个第三方
                                    unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用微信号登录，如要解绑，请先绑定手机号，立即去绑定？", "确定", "取消");
                                    unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                            startActivity(new Intent(context, BindPhoneActivity.class));
                                        }
                                    });
                                    unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                        }
                                    });
                                } else {
                                    unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用微信号登录这个账号哦~要继续解绑吗？", "确定", "取消");
                                    unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                            setBindButtonState(bindWxText, 3);
                                            // Type 2 is WeChat; action 1 is unbind.
                                            requestBind(2, 1, "", "", "");
                                        }
                                    });
                                    unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                        }
                                    });
                                }
                            } else {   // 已绑定手机
                                unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用微信号登录这个账号哦~要继续解绑吗？", "确定", "取消");
                                unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                        setBindButtonState(bindWxText, 3);
                                        requestBind(2, 1, "", "", "");
                                    }
                                });
                                unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.ll_bind_weibo:
                    // Same flow as QQ, using the Weibo switch resources and request type 3; no
                    // install check is done here.
                    if (weiboBindState == 0) {
                        if(getString(R.string.weibo_web).equals("true")){
                            String urlWeibind = getString(R.string.weibo_web_url);
                            Intent intent = new Intent(this, WebviewActivity.class);
                            intent.putExtra("url", urlWeibind);
                            intent.putExtra("FROM_TYPE", "from_acc_set");
                            startActivity(intent);
                        }else{
                            thirdPartyLogin = new ThirdPartyLogin(SinaWeibo.NAME, context, false, this);
                            thirdPartyLogin.setHandler(resultHandler);
                            thirdPartyLogin.authorize();
                        }
                    } else {
                        if (unbindDialog == null) {
                            unbindDialog = new TitleDialog(context);
                        }
                        if (userData != null) {
                            if (TextUtils.isEmpty(userData.getPhone())) {   // 未绑定手机
                                // Same last-binding check: with Weibo alone bound the sum is 1, so
                                // unbinding is replaced by phone binding.
                                if ((qqBindState + weiboBindState + wxBindState) == 1) { // 没有绑定手机，只绑定一个第三方
                                    unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用微博登录，如要解绑，请先绑定手机号，立即去绑定？", "确定", "取消");
                                    unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                            startActivity(new Intent(context, BindPhoneActivity.class));
                                        }
                                    });
                                    unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                        }
                                    });
                                } else {
                                    unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用微博登录这个账号哦~要继续解绑吗？", "确定", "取消");
                                    unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                            setBindButtonState(bindWeiboText, 3);
                                            // Type 3 is Weibo; action 1 is unbind.
                                            requestBind(3, 1, "", "", "");
                                        }
                                    });
                                    unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            unbindDialog.dismiss();
                                        }
                                    });
                                }
                            } else {   // 已绑定手机
                                unbindDialog.showWithTitle("解绑账号", "解绑后，你将不能再用微博登录这个账号哦~要继续解绑吗？", "确定", "取消");
                                unbindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                        setBindButtonState(bindWeiboText, 3);
                                        requestBind(3, 1, "", "", "");
                                    }
                                });
                                unbindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Both pay rows lead to the same screen, and both require a bound phone first;
                // without one, the two-button prompt offers phone binding.
                case R.id.ll_setting_pay:
                case R.id.ll_find_pay:
                    // 先看手机是否绑定
                    if (userData != null) {
                        if (TextUtils.isEmpty(userData.getPhone())) { // 手机是否绑定
                            if (payBindDialog == null) {
                                payBindDialog = new TwoButtonDialog(context);
                            }
                            payBindDialog.showWithButtons("还没有绑定手机号，是否立即去绑定？", "去绑定", "取消");
                            payBindDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payBindDialog.dismiss();
                                    startActivity(new Intent(context, BindPhoneActivity.class));
                                }
                            });
                            payBindDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payBindDialog.dismiss();
                                }
                            });
                        } else {
                            startActivity(new Intent(context, SetPayPasswordActivity.class));
                        }
                    } else {
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Opens shipping-address management, with no check on user data.
                case R.id.ll_manage_address:
                    startActivity(new Intent(context, ManageShippingAddressActivity.class));
                    break;
            }
        }
    }

    /**
     * Finishes at once instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Public with a single View parameter, the form Android requires for a click handler named in
     * a layout's android:onClick.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * Sends one bind or unbind request. Type 1 is QQ, 2 is WeChat, and any other value is treated
     * as Weibo on success. Action 0 binds; any other value unbinds. Of the callers, only WeChat
     * binding passes a non-empty name.
     */
    private void requestBind(final int type, final int action, String openid, String unionid, final String name) {
        if (bindResultRequest == null) {
            bindResultRequest = new ShopApi<>();
        }
        bindResultRequest.bindThirdParty(type, action, openid, unionid, name, new DefaultResultCallback<BaseResultEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A network error changes no flags, so restoring from them puts back the look each
                // button had before the request.
                restoreBindStates();
            }

            @Override
            public void onResponse(BaseResultEntity response) {
                super.onResponse(response);
                switch (response.getRet()) {
                    case 0:
                        // On success the flag and button follow the action. For example,
                        // requestBind(2, 0, ...) with ret 0 sets wxBindState to 1 and shows "已绑",
                        // while requestBind(1, 1, ...) sets qqBindState to 0 and shows "绑定".
                        if (action == 0) {   // 绑定
                            if (type == 1) {
                                qqBindState = 1;
                                setBindButtonState(bindQqText, 2);
                            } else if (type == 2) {
                                wxBindState = 1;
                                setBindButtonState(bindWxText, 2);
                            } else {
                                weiboBindState = 1;
                                setBindButtonState(bindWeiboText, 2);
                            }
                        } else {    // 解绑
                            if (type == 1) {
                                qqBindState = 0;
                                setBindButtonState(bindQqText, 0);
                            } else if (type == 2) {
                                wxBindState = 0;
                                setBindButtonState(bindWxText, 0);
                            } else {
                                weiboBindState = 0;
                                setBindButtonState(bindWeiboText, 0);
                            }
                        }
                        break;
                    default:
                        // A server rejection leaves the flags untouched, so restoring undoes any
                        // "解绑中" look, and the server's text is shown.
                        restoreBindStates();
                        Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    // 绑定或解绑请求失败后，按当前绑定状态恢复按钮
    private void restoreBindStates() {
        if(getString(R.string.has_qq).equals("true")){
            if (qqBindState == 1) { // 若绑定恢复到绑定状态
                setBindButtonState(bindQqText, 2);
            } else {
                setBindButtonState(bindQqText, 0);
            }
        }
        if(getString(R.string.has_weixin).equals("true")){
            if (wxBindState == 1) { // 若绑定恢复到绑定状态
                setBindButtonState(bindWxText, 2);
            } else {
                setBindButtonState(bindWxText, 0);
            }
        }
        if(getString(R.string.has_weibo).equals("true")){
            if (weiboBindState == 1) { // 若绑定恢复到绑定状态
                setBindButtonState(bindWeiboText, 2);
            } else {
                setBindButtonState(bindWeiboText, 0);
            }
        }
    }

    /***
     *
     * @param state: 0 绑定
     *               1 绑定中
     *               2 已经绑定
     *               3 解绑中
     */
    void setBindButtonState(TextView textView, int state) {
        // States 0 and 2 leave the button enabled and 1 and 3 disable it. Green marks a bind
        // action and gray marks bound or unbinding. Any value other than 0, 1 or 2 takes the last
        // branch, like 3.
        if (state == 0) {
            textView.setEnabled(true);
            textView.setBackgroundResource(R.drawable.corner_green_25);
            textView.setText("绑定");
        } else if (state == 1) {
            textView.setEnabled(false);
            textView.setBackgroundResource(R.drawable.corner_green_25);
            textView.setText("绑定中");
        } else if (state == 2) {
            textView.setEnabled(true);
            textView.setBackgroundResource(R.drawable.corner_gray_25);
            textView.setText("已绑");
        } else { // 3
            textView.setEnabled(false);
            textView.setBackgroundResource(R.drawable.corner_gray_25);
            textView.setText("解绑中");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user entity is read only while the field is null; after that the same object is
        // reused on every resume.
        if (userData == null) {
            userData = MyApplication.getInstance().getUserDataEntity();
        }
        // With a phone on record the change-mobile label replaces the bind label and the masked
        // number is shown. Without one, nothing here is changed, so labels set on an earlier
        // resume stay as they are.
        if (userData !=null&& (!TextUtils.isEmpty(userData.getPhone()))) {
            changeMobileText.setVisibility(View.VISIBLE);
            bindMobileText.setVisibility(View.GONE);
            mobileText.setText(ResourceUtil.hidePhone(userData.getPhone()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity's field; late messages are dropped by ResultHandler's own liveness
        // check.
        resultHandler = null;
        if (thirdPartyLogin != null) {
            // Only the most recent authorizer's progress is dismissed; if no native bind was
            // tried, this is skipped.
            thirdPartyLogin.dismissProgress();
        }
        // Matches the registration in initData, so events stop reaching a destroyed activity.
        MyApplication.getBus().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(ThirdLoginEvent event){
        if ("from_acc_set".equals(event.getFromType())) {
            String openId=event.getOpenId();
            String unionId=event.getUnionId();
            String name=event.getPlatformName();
            String nickname=event.getNickname();
            // Platform names map to the same request types as the native path, and only WeChat
            // forwards the nickname; an unknown name is ignored.
            if(QQ.NAME.equals(name)){
                requestBind(1,0,openId,unionId,"");
            }else if (Wechat.NAME.equals(name)){
                requestBind(2,0,openId,unionId,nickname);
            }else if(SinaWeibo.NAME.equals(name)){
                requestBind(3,0,openId,unionId,"");
            }
        }
    }

    // 接收第三方授权结果并发起绑定
    static class ResultHandler extends Handler {
        private WeakReference<SettingAccountActivity> activityRef;

        ResultHandler(SettingAccountActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are used only while the activity is still referenced and not finishing;
            // otherwise every pending callback and message is removed.
            final SettingAccountActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // msg.obj must be a Bundle, since the cast fails on any other type; a null bundle
                // is ignored.
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    String openId = bundle.getString("third_login_open_id");
                    String unionId = bundle.getString("third_login_unionId");
                    String name = bundle.getString("third_login_type");
                    String nickname = bundle.getString("third_login_nickname");
                    // Uses the same mapping as onEvent: QQ is type 1, WeChat is type 2 with its
                    // nickname, and Weibo is type 3, each with action 0 to bind.
                    if (QQ.NAME.equals(name)) {
                        activity.requestBind(1, 0, openId, unionId, "");
                    } else if (Wechat.NAME.equals(name)) {
                        activity.requestBind(2, 0, openId, unionId, nickname);
                    } else if (SinaWeibo.NAME.equals(name)) {
                        activity.requestBind(3, 0, openId, unionId, "");
                    }
                }
            } else {
                removeCallbacksAndMessages(null);
            }
        }
    }
}
