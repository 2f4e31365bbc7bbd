package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.util.StringUtils;

/**
 * Each method sends a JSONObject through BaseApi.request with a URL from ApiUrls. Several methods
 * rename parameters on the way out, so the keys sent differ from the argument names.
 */
public class AccountApi<T> extends BaseApi<T> {
	/**
	 * 登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param callback
	 *            回调
	 */
	public void login(String username, String password,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("password", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.loginUrl, jsonObject, callback);
	}

	/**
	 * @param callback
	 */
	public void checkImageVerifyCodeOpen(DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		// There are no fields, so this sends an empty JSON object to
		// ApiUrls.allowOpenImageVerifyCodeUrl.
		request(ApiUrls.allowOpenImageVerifyCodeUrl, jsonObject, callback);
	}

	/**
	 * 验证短信验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param verifyCode
	 *            验证码
	 * @param nickname
	 *            昵称
	 * @param callback
	 *            回调
	 */
	public void checkVerifyCode(String phone, String verifyCode, String nickname,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("verifyCode", verifyCode);
			jsonObject.put("nickname", nickname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.checkVerifyCodeUrl, jsonObject, callback);
	}

	/**
	 * 获取验证码
	 * 
	 * @param type
	 *            类型
	 * @param phone
	 *            手机号
	 * @param code
	 *            图片验证码
	 * @param callback
	 *            回调
	 */
	public void sendVerifyCode(int type, String phone, String code,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// code is forced to a string, so a null becomes the text "null". phone is put as
			// given.
			jsonObject.put("code", "" + code);
			jsonObject.put("phone", phone);
			jsonObject.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.sendVerifyCodeUrl, jsonObject, callback);
	}

	/**
	 * 注册绑定
	 * 
	 * @param bindNowOrRegister
	 *            是否绑定第三方
	 * @param type
	 *            平台类型
	 * @param open
	 *            授权openId
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param phone
	 *            手机号
	 * @param gender
	 *            性别
	 * @param uinon
	 *            unionId
	 * @param callback
	 *            回调
	 */
	public void bindAndRegister(int bindNowOrRegister, String type,
			String open, String username, String password, String phone,
			int gender, String uinon, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("password", password);
			jsonObject.put("phone", phone);
			// gender is converted to a string, for example 1 becomes "1", while needBindThird
			// stays an int.
			jsonObject.put("gender", String.valueOf(gender));
			// bindNowOrRegister goes out as needBindThird, type as weiboType, open as openId and
			// uinon as unionId.
			jsonObject.put("needBindThird", bindNowOrRegister);
			jsonObject.put("weiboType", type);
			jsonObject.put("openId", open);
			jsonObject.put("unionId", uinon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.registerUrl, jsonObject, callback);
	}

	/**
	 * 验证用户名
	 * 
	 * @param username
	 *            用户名
	 * @param callback
	 *            回调
	 */
	public void checkUsername(String username,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.checkUsernameUrl, jsonObject, callback);
	}

	/**
	 * 更换绑定手机
	 * 
	 * @param type
	 *            类型
	 * @param oldPhone
	 *            旧手机号
	 * @param newPhone
	 *            新手机号
	 * @param verifyCode
	 *            新手机验证码
	 * @param callback
	 *            回调
	 */
	public void changePhone(int type, String oldPhone, String newPhone,
			String verifyCode, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			// oldPhone goes out as old_phone, and newPhone goes out as phone, the same key the
			// other phone methods use.
			jsonObject.put("old_phone", oldPhone);
			jsonObject.put("phone", newPhone);
			jsonObject.put("code", verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.changeMobileUrl, jsonObject, callback);
	}

	/**
	 * 登录第三方平台,需要参数：openId，登录类型，unionId
	 * 
	 * @param openid
	 * @param type
	 * @param unionId
	 * @param callback
	 */
	public void loginThirdParty(String openid, String type, String unionId,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The keys here are camelCase (openId, weiboType, unionId). bindPlatformAccount sends
			// the same values under the lowercase keys openid, weibotype and unionid.
			jsonObject.put("openId", openid);
			jsonObject.put("weiboType", type);
			jsonObject.put("unionId", unionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.thirdLoginUrl, jsonObject, callback);
	}

	/**
	 * 第三方绑定平台帐号
	 * 
	 * @param openId
	 *            第三方帐号
	 * @param unionid
	 * @param type
	 *            第三方平台的类型
	 * @param username
	 *            用户名
	 * @param password
	 *            用户密码
	 * @param nickname
	 *            昵称
	 * @param callback
	 *            回调
	 */
	public void bindPlatformAccount(String openId, String unionid, String type,
			String username, String password, String nickname,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// openId, type, username and password are forced to strings, so a null becomes "null".
			// unionid and nickname are put unchanged.
			jsonObject.put("openid", "" + openId);
			jsonObject.put("weibotype", "" + type);
			jsonObject.put("unionid", unionid);
			jsonObject.put("username", "" + username);
			jsonObject.put("password", "" + password);
			jsonObject.put("nickname", nickname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.bindPlatformAccountUrl, jsonObject, callback);
	}

	/**
	 * 查询登录状态
	 * 
	 * @param status
	 * @param callback
	 * @see ApiUrls#userStatusUrl
	 */
	public void checkUserStatus(int status, DefaultResultCallback<T> callback) {
		// Unlike the other methods, request runs inside the try here, so an exception thrown while
		// sending is also caught here and only printed.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", status);
			request(ApiUrls.userStatusUrl, jsonObject, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送登录用的短信验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            短信验证码，为空时不传
	 * @param callback
	 *            回调
	 */
	public void sendLoginVerifyCode(String phone, String code,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			// code is added only when StringUtils.isEmpty reports it as non-empty. Otherwise only
			// phone is sent.
			if (!StringUtils.isEmpty(code)) {
				jsonObject.put("code", code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.sendForLoginUrl, jsonObject, callback);
	}

	/**
	 * 短信验证码登录
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            短信验证码
	 * @param callback
	 *            回调
	 */
	public void loginWithVerifyCode(String phone, String code,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			// Unlike sendLoginVerifyCode, code is always put here, whatever its value.
			jsonObject.put("code", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.verifyCodeLoginUrl, jsonObject, callback);
	}

}
