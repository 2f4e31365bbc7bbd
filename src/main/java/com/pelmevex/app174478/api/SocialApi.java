package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * Each method packs its arguments into a fastjson JSONObject and hands it to BaseApi with one URL
 * from ApiUrls. Methods that take hashCode go through requestWithTag and pass the hashCode along.
 * The others use request without it.
 */
public class SocialApi<T> extends BaseApi<T> {
	/**
	 * 附近的人列表
	 * 
	 * @param longitude
	 *            地图坐标
	 * @param latitude
	 *            地图坐标
	 * @param gender
	 *            性别
	 * @param expirelimit
	 *            位置过期时长
	 * @param age
	 *            年龄范围
	 * @param page
	 *            页码
	 * @param hashCode
	 *            请求标识
	 * @param callback
	 *            回调
	 * 
	 */
	public void findNearbyUsers(String longitude, String latitude, int gender,
			int expirelimit, int age, int page, String hashCode,
			DefaultResultCallback<T> callback) {

		// This builds the same six fields as loadNearList, and only the URL differs, so
		// a field change here likely belongs in both.
		JSONObject jsonObject = new JSONObject();

		// If a put throws, the stack trace is printed and the request still goes out with whatever
		// keys were added before the failure.
		try {
			jsonObject.put("longitude", longitude);
			jsonObject.put("latitude", latitude);
			// gender, expirelimit, age and page are stored as Integer values, while the
			// coordinates stay strings.
			jsonObject.put("gender", gender);
			jsonObject.put("expirelimit", expirelimit);
			jsonObject.put("age", age);
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestWithTag(ApiUrls.nearUserListUrl, jsonObject, hashCode, callback);
	}

	/**
	 * 附近列表
	 * 
	 * @param longitude
	 *            地图坐标
	 * @param latitude
	 *            地图坐标
	 * @param gender
	 *            性别
	 * @param expirelimit
	 *            位置过期时长
	 * @param age
	 *            年龄范围
	 * @param page
	 *            页码
	 * @param hashCode
	 *            请求标识
	 * @param callback
	 *            回调
	 * 
	 */
	public void loadNearList(String longitude, String latitude,
			int gender, int expirelimit, int age, int page, String hashCode,
			DefaultResultCallback<T> callback) {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("longitude", longitude);
			jsonObject.put("latitude", latitude);
			jsonObject.put("gender", gender);
			jsonObject.put("expirelimit", expirelimit);
			jsonObject.put("age", age);
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestWithTag(ApiUrls.nearListUrl, jsonObject, hashCode, callback);
	}

	/**
	 * 加载消息
	 * 
	 * @param type
	 *            消息类型
	 * @param last_id
	 *            最后一次消息id
	 * @param hashCode
	 *            id
	 * @param callback
	 *            回调
	 */
	public void loadMessagesByType(String type, String last_id, String hashCode,
			DefaultResultCallback<T> callback) {
		// type and last_id are strings here, whereas loadJiaoyouMessages sends last_id as an int.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("last_id", last_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestWithTag(ApiUrls.messageMessageListUrl, jsonObject, hashCode, callback);
	}
	
	/**
	 * 加载用户信息
	 * 
	 * @param uid
	 *            用户id
	 * @param callback
	 *            回调
	 */
	public void loadUserInfo(String uid,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.getUserInfoUrl, jsonObject, callback);
	}
	
	/**
	 * 清除消息
	 * 
	 * @param type
	 *            消息类型
	 * @param off_set
	 *            取第n条数据
	 * @param hashCode
	 * @param callback
	 */
	public void clearMessages(String type, String off_set, String hashCode,
			DefaultResultCallback callback) {
		// This takes a raw DefaultResultCallback, so the callback is not tied to T as it is in the
		// other methods.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type",type);
			jsonObject.put("off_set", off_set);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestWithTag(ApiUrls.messageMessageListDelUrl, jsonObject, hashCode, callback);
	}
	
	/**
	 * 加载私信权
	 * 
	 * @param guestId
	 *            对方id
	 * @param callback
	 *            回调
	 */
	public void loadChatPermissions(String guestId,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The other user's id goes out under the key user_id, not uid.
			jsonObject.put("user_id", guestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.chatPermissionsUrl, jsonObject, callback);
	}
	
	/**
	 * 通讯录（我关注的人）
	 * @param callback 回调
	 */
	public void loadFollowers(DefaultResultCallback<T> callback) {
		// There are no fields, so the request carries an empty JSON object.
		JSONObject jsonObject = new JSONObject();
		request(ApiUrls.followersUrl, jsonObject, callback);
	}

	
	/**
	 * 加入或移出黑名单
	 * @param type 0 加入黑名单，其他移出
	 * @param badmanId 用户id
	 * @param callback 回调
	 */
	public void setBadman(String type,String badmanId,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("badman_id", badmanId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.badmanUrl, jsonObject, callback);
	}
	
	
	/**
	 * 发送欢迎消息
	 * 
	 * @param fromId
	 *            对方id
	 * @param fromNick
	 *            对方昵称
	 * @param fromIcon
	 *            对方头像地址
	 * @param userId
	 *            自己id
	 * @param userIcon
	 *            自己头像地址
	 * @param nickName
	 *            自己昵称
	 * @param content
	 *            消息内容
	 * @param callback
	 *            回调
	 */
	public void sendWelcome(String fromId, String fromNick,
			String fromIcon, String userId, String userIcon, String nickName,
			String content, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Concatenating with "" turns each value into a string, so a null argument is sent as
			// the text "null" instead of being left out.
			jsonObject.put("fromId", "" + fromId);
			jsonObject.put("fromNick", "" + fromNick);
			jsonObject.put("fromIcon", "" + fromIcon);
			// The caller's own id, icon and nickname use the keys uid, icon and nick. The other
			// party's values use the from prefix.
			jsonObject.put("uid", "" + userId);
			jsonObject.put("icon", "" + userIcon);
			jsonObject.put("nick", "" + nickName);
			jsonObject.put("content", "" + content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.welcomeUrl, jsonObject, callback);
	}
	
	
	
	/**
	 * 清除我的位置信息
	 * @param callback 回调
	 * @see ApiUrls#delLbsInfoUrl
	 */
	public void deleteLbsInfo(DefaultResultCallback<T> callback) {
		// This sends an empty object to ApiUrls.delLbsInfoUrl.
		JSONObject jsonObject = new JSONObject();
		request(ApiUrls.delLbsInfoUrl, jsonObject, callback);
	}
	
	/**
	 * 打赏消息列表
	 * 
	 * @param last_id
	 *            分页id
	 * @param hashCode
	 *            id
	 * @param callback
	 *            回调
	 */
	public void loadGoldMessages(String last_id, String hashCode,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_id",last_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestWithTag(ApiUrls.goldListUrl, jsonObject, hashCode, callback);
	}
	
	/**
	 * 请求交友信箱列表，分页加载数据
	 * 
	 * @param last_id
	 *            最后一次消息id
	 * @param callback
	 *            回调
	 */
	public void loadJiaoyouMessages(int last_id,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// last_id is stored as an Integer. clearJiaoyouMessages sends the same key with the same
			// type to a different URL.
			jsonObject.put("last_id", last_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.jiaoyouMessageListUrl, jsonObject, callback);
	}
	
	/**
	 * 清除交友信箱消息
	 * 
	 * @param last_id
	 *            取第n条数据
	 * @param callback
	 *            回调
	 */
	public void clearJiaoyouMessages(int last_id,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_id", last_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.jiaoyouMessageListDelUrl, jsonObject, callback);
	}

}
