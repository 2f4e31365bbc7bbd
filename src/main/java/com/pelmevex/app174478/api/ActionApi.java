/*
 * Builds the JSON bodies for two discover endpoints and passes each, with the caller's callback,
 * to the request method inherited from BaseApi.
 */
package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

public class ActionApi<T> extends BaseApi<T> {

	/**
	 * 加载发现列表
	 * 
	 * @param callback
	 *            回调
	 */
	public void loadDiscover(DefaultResultCallback<T> callback) {
		// The discover list takes no parameters, so an empty object is sent.
		JSONObject jsonObject = new JSONObject();
		request(ApiUrls.discoverUrl, jsonObject, callback);
	}

	/**
	 * 记录行为
	 * 
	 * @param id
	 *            记录指定id
	 * @param action
	 * @param callback
	 */
	public void logDiscover(int id, int action,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("action", action);
		} catch (Exception e) {
			// A failed put is only printed, and the request below still goes out with whatever
			// fields were already added.
			e.printStackTrace();
		}
		request(ApiUrls.logDiscoverUrl, jsonObject, callback);
	}

}
