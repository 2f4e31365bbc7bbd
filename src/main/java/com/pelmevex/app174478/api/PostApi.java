/*
 * Builds the JSON bodies for loading and deleting collections and passes each, with the caller's
 * callback, to the request method inherited from BaseApi.
 */
package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

public class PostApi<T> extends BaseApi<T> {

	/**
	 * 加载我的收藏
	 * 
	 * @param uid
	 *            用户id
	 * @param last_side_id
	 *            分页加载结束标识
	 * @param last_post_id
	 *            分页加载结束标识
	 * @param callback
	 *            回调
	 */
	public void loadMyCollections(String uid, String last_side_id,
			String last_post_id, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// All three values are Strings, put without any check, and the paging state travels as
			// the last_side_id and last_post_id markers rather than as a page number.
			jsonObject.put("uid", uid);
			jsonObject.put("last_side_id", last_side_id);
			jsonObject.put("last_post_id", last_post_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.myCollectionsUrl, jsonObject, callback);
	}

	/**
	 * 删除收藏
	 * 
	 * @param tid
	 *            主题id
	 * @param source
	 *            来源
	 * @param callback
	 *            回调
	 */
	public void deleteCollection(int tid, int source,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// tid and source are ints, so both go out as numbers, unlike the String uid of
			// loadMyCollections.
			jsonObject.put("tid", tid);
			jsonObject.put("source", source);
		} catch (Exception e) {
			// An exception from put is only printed, so the request is still sent.
			e.printStackTrace();
		}
		request(ApiUrls.deleteCollectionUrl, jsonObject, callback);
	}

}
