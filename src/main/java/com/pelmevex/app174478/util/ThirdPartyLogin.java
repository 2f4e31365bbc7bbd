/*
 * Logs a user in through QQ, WeChat or Sina Weibo using ShareSDK, then signs in to the app's own
 * server. The constructor picks the platform and shows a progress dialog at once. authorize asks
 * for the user's profile; the listener turns success, error and cancel into messages with codes 4,
 * 3 and 2 and sends them to handleMessage on the UI thread. On success, the profile bundle either
 * goes to loginWithThirdPlatform, whose server reply logs the user in, starts phone binding or
 * shows the server text, or is forwarded to a handler given through setHandler.
 */
package com.pelmevex.app174478.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.login.ThirdLoginBindPhoneActivity;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.UsersEntity;
import com.pelmevex.app174478.event.CounterModel;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Set;

public class ThirdPartyLogin implements Handler.Callback {

	/**
	 * Passed directly to SSOSetting; its meaning is given by the comment next to that call.
	 */
	private boolean ssoEnabled = false;
	private Platform platform;
	/**
	 * Used for the dialog and toasts, and cast to Activity when checking whether the screen is
	 * finishing and when starting phone binding, so it must be an Activity.
	 */
	private Context context;
	/**
	 * Finished after a successful server login; it may be a different activity from context.
	 */
	private Activity activity;
	private ProgressDialog progressDialog;
	private AccountApi<UsersEntity> userApi;
	/**
	 * Optional; when set, a successful authorization is passed to it instead of logging in here.
	 */
	private Handler handler;
	/**
	 * Filled from the platform name in loginWithThirdPlatform. It keeps its previous value, at
	 * first empty, if the name matches none of the three platforms.
	 */
	private String loginType = "";

	public ThirdPartyLogin(String platform, Context context,
			boolean ssoEnabled, Activity activity) {
		super();
		this.platform = ShareSDK.getPlatform(platform);
		this.context = context;
		this.activity = activity;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		userApi = new AccountApi<>();
		this.ssoEnabled = ssoEnabled;
		// The dialog is shown as soon as the object is built, before authorize is called.
		showProgress("正在授权...");
	}

	/** 授权 */
	public void authorize() {
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable t) {
				Log.e("onError", "授权操作遇到错误" + t.getMessage());
				t.printStackTrace();
				// Only failures of the user-info request are reported; errors for other actions
				// are just logged and the dialog stays open.
				if (arg1 == Platform.ACTION_USER_INFOR) {
					UIHandler.sendEmptyMessage(3, ThirdPartyLogin.this);
				}
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				LogUtil.debug("setPlatformActionListener", "onComplete");
				if (action == Platform.ACTION_USER_INFOR) {
					LogUtil.debug("action==>", "8获取成功");
					Message msg = new Message();
					msg.what = 4;
					Bundle bundle = new Bundle();
					// Bundle keys match those read in loginWithThirdPlatform and those passed on
					// to the phone-binding screen.
					bundle.putString("third_login_type", platform.getName());
					LogUtil.debug("plat==>", "" + platform.getName());
					bundle.putString("third_login_open_id",
							platform.getDb().getUserId());
					LogUtil.debug("id==>", "" + platform.getDb().getUserId());
					bundle.putString("third_login_username", platform.getDb()
							.getUserName());
					LogUtil.debug("name==>", "" + platform.getDb().getUserName());
					// For QQ the icon comes from the figureurl_qq_2 entry of the result map, not
					// from the platform database.
					if (platform.getName().equals(QQ.NAME)) {
						bundle.putString("third_login_usericon",
								(String) res.get("figureurl_qq_2"));
					} else {
						bundle.putString("third_login_usericon", platform
								.getDb().getUserIcon());
					}
					LogUtil.debug("user_icon==>",
							"" + platform.getDb().getUserIcon());
					StringBuffer sb = new StringBuffer();
					Set<String> set = res.keySet();
					for (String key : set) {
						sb.append(key).append("\t").append(res.get(key))
								.append("\n");
					}
					LogUtil.debug("onComplete----map===>", sb.toString());

					// unionid, nickname and gender are read from the result map. Missing or empty
					// values become empty strings, and a value that is not a String ends in the
					// catch, leaving these keys unset.
					try {
						String unionId, nickName, gender;
						unionId = (String) res.get("unionid");
						nickName = (String) res.get("nickname");
						gender = (String) res.get("gender");
						if (StringUtils.isEmpty(unionId)) {
							unionId = "";
						}
						if (StringUtils.isEmpty(nickName)) {
							nickName = "";
						}
						if (StringUtils.isEmpty(gender)) {
							gender = "";
						}
						bundle.putString("third_login_unionId", unionId);
						bundle.putString("third_login_nickname", nickName);
						bundle.putString("third_login_gender", gender);

						LogUtil.debug("third_login_unionId", "===>" + unionId);
						LogUtil.debug("third_login_nickname", "===>" + nickName);
						LogUtil.debug("third_login_gender", "===>" + gender);

					} catch (Exception e) {
						e.printStackTrace();
					}

					msg.obj = bundle;
					// Sending through UIHandler with this as callback makes handleMessage run on
					// the main thread, where the dialog and toasts can be touched.
					UIHandler.sendMessage(msg, ThirdPartyLogin.this);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				LogUtil.debug("onCancel", "授权操作取消");
				if (arg1 == Platform.ACTION_USER_INFOR) {
					UIHandler.sendEmptyMessage(2, ThirdPartyLogin.this);
				}
			}
		});
		// true不使用SSO授权，false使用SSO授权
		platform.SSOSetting(ssoEnabled);
		// 获取用户资料
		platform.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			dismissProgress();
			Toast.makeText(context, "授权操作已取消", Toast.LENGTH_SHORT).show();
			platform.removeAccount(true);
			break;
		case 3:
			dismissProgress();
			Toast.makeText(context, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
			platform.removeAccount(true);
			break;
		case 4:
			if (handler == null) {
				if (!((Activity) context).isFinishing()) {
					showProgress("授权成功，正在登录...");
					loginWithThirdPlatform((Bundle) msg.obj);
				}
			} else {
				dismissProgress();
				handler.sendMessage(msg);
			}
			platform.removeAccount(true);
			break;
		default:
			platform.removeAccount(true);
			break;
		}
		return false;
	}

	private void showProgress(String text) {
		// Any dialog already showing is closed first so the new message replaces it.
		dismissProgress();
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void loginWithThirdPlatform(Bundle bundle) {
		String thirdLoginType = bundle.getString("third_login_type");
		final String thirdLoginOpenId = bundle
				.getString("third_login_open_id");
		final String thirdLoginUnionId = bundle
				.getString("third_login_unionId");
		final String thirdLoginUserName = bundle
				.getString("third_login_username");
		final String thirdLoginNickName = bundle
				.getString("third_login_nickname");
		final String thirdLoginGender = bundle.getString("third_login_gender");
		final String thirdLoginUserIcon = bundle
				.getString("third_login_usericon");
		LogUtil.debug("ThirdPlatLogin", "nickname===>" + thirdLoginNickName);
		// Maps the ShareSDK platform name to the login type the server expects; for example,
		// Wechat.NAME becomes "wechat".
		if (QQ.NAME.equals(thirdLoginType)) {
			loginType = "qq";
		} else if (Wechat.NAME.equals(thirdLoginType)) {
			loginType = "wechat";
		} else if (SinaWeibo.NAME.equals(thirdLoginType)) {
			loginType = "sinaweibo";
		}

		userApi.loginThirdParty(thirdLoginOpenId, loginType, thirdLoginUnionId,
				new DefaultResultCallback<UsersEntity>() {
					@Override
					public void onResponse(UsersEntity response) {
						handleLoginResult(response);
					}

					@Override
					public void onBefore(com.squareup.okhttp.Request request) {
						super.onBefore(request);
					}

					// The dialog is closed after every request, whatever the outcome.
					@Override
					public void onAfter() {
						super.onAfter();
						dismissProgress();
					}

					@Override
					public void onError(com.squareup.okhttp.Request request,
							Exception e) {
						super.onError(request, e);
					}

					// Calls the default callback first. ret 0 resets the token and domain values,
					// stores the user in MyApplication, clears the parent forum list, saves the
					// user data, finishes activity and posts a CounterModel with the received
					// count. ret 1008 opens the phone-binding screen with all profile fields and
					// the mapped login type, then finishes the context activity. Any other ret
					// only shows the server text.
					public void handleLoginResult(UsersEntity response) {
						super.onResponse(response);
						if (response.getRet() == 0) {

							MyApplication.setThird_app_token(null);
							MyApplication.setWap_token(null);
							MyApplication.setAllowdomains(null);
							MyApplication.getInstance().setIsLogin(true);
							MyApplication.getInstance().setUserDataEntity(
									response.getData());
							MyApplication.getInstance().setUid(
									response.getData().getUid());
							MyApplication.getInstance().setUserName(
									"" + response.getData().getUsername());
							MyApplication.getInstance().getParentForumsList()
									.clear();

							response.getData().save();
							activity.finish();

							CounterModel model = new CounterModel();
							model.setHasReceived(response.getData().getHas_received());
							MyApplication.getBus().post(model);
						} else if (response.getRet() == 1008) {
							final Activity activityNew = (Activity) context;
							Intent intent = new Intent();
							intent.setClass(context,
									ThirdLoginBindPhoneActivity.class);
							intent.putExtra("third_login_open_id",
									thirdLoginOpenId);
							intent.putExtra("third_login_type", loginType);
							intent.putExtra("third_login_username",
									thirdLoginUserName);
							intent.putExtra("third_login_unionId",
									thirdLoginUnionId);
							intent.putExtra("third_login_nickname",
									thirdLoginNickName);
							intent.putExtra("third_login_gender",
									thirdLoginGender);
							intent.putExtra("third_login_usericon",
									thirdLoginUserIcon);
							Toast.makeText(context, "" + response.getText(),
									Toast.LENGTH_SHORT).show();
							activityNew.startActivity(intent);
							activityNew.finish();
						} else {
							Toast.makeText(context, "" + response.getText(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 自定义跳转方式
	 */
	public void setHandler(Handler handler) {
		// Must be set before the authorization result arrives for the forwarding in handleMessage
		// to take effect.
		this.handler = handler;
	}
}
