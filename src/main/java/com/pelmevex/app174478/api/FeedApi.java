package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * Each method sends a JSONObject through BaseApi.request with a URL from ApiUrls. None of them
 * uses requestWithTag.
 */
public class FeedApi<T> extends BaseApi<T> {
	/**
	 * 查看更多，分页加载数据
	 */
	public void loadDynamicFeed(int page, String last_time, String last_side_id,
			String last_post_id, String last_refresh_time,
			DefaultResultCallback<T> callback) {
		// All five paging fields are sent on every call, so a caller loading the first page still
		// has to supply a value for each one.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("last_time", last_time);
			jsonObject.put("last_side_id", last_side_id);
			jsonObject.put("last_post_id", last_post_id);
			jsonObject.put("last_refresh_time", last_refresh_time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.homeIndexUrl, jsonObject, callback);
	}

	/**
	 * 分页加载活动
	 * 
	 * @param page
	 *            分页页码
	 * @param callback
	 *            回调
	 */
	public void loadActivities(int page, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.homeActivitiesUrl, jsonObject, callback);
	}

	/**
	 * 分页加载推荐
	 * 
	 * @param page
	 *            分页页码
	 * @param callback
	 *            回调
	 */
	public void loadRecommendPosts(int page, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.getRecommendUrl, jsonObject, callback);
	}

	/**
	 * 动态首页的基础设置
	 * 
	 * @param callback
	 *            回调
	 * @see ApiUrls#baseSettingUrl
	 */
	public void loadBaseSetting(DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		request(ApiUrls.baseSettingUrl, jsonObject, callback);
	}

	/**
	 * 首页数据，分页加载
	 * 
	 * @param name
	 *            搜索关键词
	 * @param lat
	 *            当前用户位置纬度
	 * @param lng
	 *            当前用户位置经度
	 * @param page
	 *            分页参数
	 * @param last_time
	 *            分页参数
	 * @param callback
	 *            回调
	 */
	public void loadHomePage(String name, String lat, String lng, int page,
			int last_time, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// lat and lng are strings, and their key names differ from the latitude/longitude keys
			// used in SocialApi. page and last_time are ints.
			jsonObject.put("page", page);
			jsonObject.put("last_time", last_time);
			jsonObject.put("name", name);
			jsonObject.put("lat", lat);
			jsonObject.put("lng", lng);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.homeIndexAltUrl, jsonObject, callback);
	}

	/**
	 * 陌生人vs粉丝
	 * 
	 * @param uid
	 *            其他用户id
	 * @param page
	 *            分页加载页码
	 */
	public void loadStrangerLikers(int uid, int page,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// uid is an int here, while the other classes pass user ids as strings.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.strangerLikerListUrl, jsonObject, callback);
	}

	/**
	 * 我的人气
	 * 
	 * @param type
	 * @param page
	 * @param callback
	 */
	public void loadMyLikers(int type, int page,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.myLikerListUrl, jsonObject, callback);
	}

	/**
	 * 按城市名查询天气
	 * 
	 * @param name
	 *            名称
	 * @param callback
	 *            回调
	 */
	public void loadWeather(String name, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// name is the only field sent to ApiUrls.weatherUrl.
		request(ApiUrls.weatherUrl, jsonObject, callback);
	}

	/**
	 * @param eid
	 *            入口id
	 * @param url
	 *            图片地址
	 * @param position
	 *            位置
	 * @param callback
	 *            回调
	 */
	public void logEntrance(String eid, String url, int position,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// eid is sent under the key id, the same key logBar uses for its id.
			jsonObject.put("id", eid);
			jsonObject.put("url", url);
			jsonObject.put("position", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.logEntranceUrl, jsonObject, callback);
	}

	/**
	 * @param id
	 *            id
	 * @param path
	 *            图片地址
	 * @param position
	 *            位置
	 * @param callback
	 *            回调
	 */

	public void logBar(String id, String path, int position,
			DefaultResultCallback<T> callback) {
		// This is the same id/url/position body as logEntrance, posted to ApiUrls.logBarUrl instead.
		// path goes out under url.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("url", path);
			jsonObject.put("position", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.logBarUrl, jsonObject, callback);
	}

}
