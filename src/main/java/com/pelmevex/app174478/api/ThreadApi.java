package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * Every method here uses request, never requestWithTag, so none of these calls carries a tag.
 */
public class ThreadApi<T> extends BaseApi<T> {

	/**
	 * 论坛聚合页
	 * 
	 * @param callback
	 *            回调
	 */
	public void loadForumJuhe(DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		request(ApiUrls.forumJuheUrl, jsonObject, callback);
	}

	/**
	 * 热门，最新
	 * 
	 * @param page
	 *            页码
	 * @param order
	 *            排序方式
	 * @param callback
	 *            回调
	 */
	public void loadHotThreads(int page, String order,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("order", order);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.hotThreadsUrl, jsonObject, callback);
	}

	/**
	 * 获取帖子
	 * 
	 * @param page
	 *            第几页
	 * @param typeid
	 *            主题分类id，为-1时不传
	 * @param fid
	 *            板块id
	 * @param firstorder
	 *            首要排序
	 * @param ordertype
	 *            排序类型
	 * @param digest
	 *            分类
	 * @param sortid
	 *            排序
	 * @param sortinfo
	 *            排序信息
	 * @param callback
	 *            回调
	 */
	public void loadThreadsFiltered(int page, int typeid, String fid,
			int firstorder, int ordertype, int digest, int sortid,
			String sortinfo, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			// -1 means no type filter, and in that case the typeid key is left out entirely rather
			// than sent as -1. Any other value, including 0, is sent.
			if (typeid != -1) {
				jsonObject.put("typeid", typeid);
			}

			// fid is a String, while ordertype, digest, sortid and firstorder are ints, and all of
			// them are sent on every call.
			jsonObject.put("fid", fid);
			jsonObject.put("ordertype", ordertype);
			jsonObject.put("digest", digest);
			jsonObject.put("sortid", sortid);
			jsonObject.put("sortinfo", sortinfo);
			jsonObject.put("firstorder", firstorder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.threadsUrl, jsonObject, callback);
	}

	/**
	 * 关注版块
	 * 
	 * @param fid
	 *            板块ID
	 * @param iscollect
	 *            收藏标识
	 * @param callback
	 *            回调
	 */
	public void collectForum(String fid, int iscollect,
			DefaultResultCallback<T> callback) {
		// collectForum and setForumCollect build identical fid/iscollect bodies and differ
		// only in URL.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
			jsonObject.put("iscollect", iscollect);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.collectForumUrl, jsonObject, callback);
	}

	/**
	 * 版块列表
	 * 
	 * @param id
	 *            id
	 * @param callback
	 *            回调
	 */
	public void loadForums(int id, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.forumsUrl, jsonObject, callback);
	}

	/**
	 * 设置收藏
	 * 
	 * @param fid
	 *            板块ID
	 * @param iscollect
	 *            收藏标识
	 * @param callback
	 *            回调
	 */
	public void setForumCollect(String fid, int iscollect,
			DefaultResultCallback<T> callback) {
		// This is the same body as collectForum, posted to ApiUrls.collectForumAltUrl.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
			jsonObject.put("iscollect", iscollect);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.collectForumAltUrl, jsonObject, callback);
	}

	/**
	 * 子版块列表
	 * 
	 * @param fid
	 *            版块id
	 * @param page
	 *            分页
	 * @param callback
	 *            回调
	 */

	public void loadSubforums(String fid, String page,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
			// page is a String here, unlike the int page of loadHotThreads.
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.subforumsUrl, jsonObject, callback);
	}

	/**
	 * 加载版块信息
	 * 
	 * @param fid
	 *            板块ID
	 * @param callback
	 *            回调
	 */

	public void loadForum(String fid, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.forumInfoUrl, jsonObject, callback);
	}

	/**
	 * 发布含图片的新帖
	 * 
	 * @param fid
	 *            板块id
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param flashatt
	 *            图片附件
	 * @param callback
	 *            回调
	 */
	public void publishThreadWithImages(String fid, String title,
			String content, JSONArray flashatt,
			DefaultResultCallback<T> callback) {
		// This shares ApiUrls.postNewThreadUrl with publishThreadWithType. This variant sends the
		// flashatt array and no type, sort or expiration fields.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("flashatt", flashatt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.postNewThreadUrl, jsonObject, callback);
	}

	/**
	 * 发新帖
	 * 
	 * @param fid
	 *            板块id
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param typeid
	 *            主题id
	 * @param sortid
	 *            分类信息id
	 * @param typeoption
	 *            分类信息选项
	 * @param typeexpiration
	 *            主题有效期
	 * @param callback
	 *            回调
	 */
	public void publishThreadWithType(String fid, String title, String content,
			int typeid, int sortid, String typeoption, int typeexpiration,
			DefaultResultCallback<T> callback) {
		// This uses the same URL as publishThreadWithImages but sends no flashatt. typeid, sortid
		// and typeexpiration are always sent, with no -1 omission as in loadThreadsFiltered.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("typeid", typeid);
			jsonObject.put("sortid", sortid);
			jsonObject.put("typeoption", typeoption);
			jsonObject.put("typeexpiration", typeexpiration);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.postNewThreadUrl, jsonObject, callback);
	}

	/**
	 * 帖子收藏设置
	 * 
	 * @param tid
	 *            主题id
	 * @param iscollect
	 *            收藏标识
	 * @param callback
	 *            回调
	 */
	public void setThreadFavorite(int tid, int iscollect,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// tid is an int here, while pingThread and replyThread take tid as a String.
			jsonObject.put("tid", tid);
			jsonObject.put("iscollect", iscollect);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.collectThreadUrl, jsonObject, callback);
	}

	/**
	 * 点赞帖子
	 * 
	 * @param userId
	 *            回复用户id
	 * @param tid
	 *            帖子id
	 * @param threadtitle
	 *            帖子标题
	 * @param comment
	 *            位置
	 * @param callback
	 *            回调
	 */
	public void pingThread(String userId, String tid,
			String threadtitle, int comment,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The parameter names differ from the keys sent: userId goes out as touid, and comment
			// goes out as position.
			jsonObject.put("tid", tid);
			jsonObject.put("touid", userId);
			jsonObject.put("threadtitle", threadtitle);
			jsonObject.put("position", comment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.pingThreadUrl, jsonObject, callback);
	}

	/**
	 * 点赞动态
	 * 
	 * @param side_id
	 *            动态id
	 * @param position
	 *            位置
	 */
	public void likeSide(String side_id,int position,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// side_id stays a String and position an int, and both go to ApiUrls.sideLikeUrl.
			jsonObject.put("side_id", side_id);
			jsonObject.put("position", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.sideLikeUrl, jsonObject, callback);
	}
	
	/**
	 * 回复帖子
	 * 
	 * @param fid
	 *            板块ID
	 * @param tid
	 *            帖子id
	 * @param threadtitle
	 *            帖子标题
	 * @param pid
	 *            回帖id
	 * @param touid
	 *            回复用户id
	 * @param message
	 *            回复内容
	 * @param quoteuid
	 *            引用用户id
	 * @param flashat
	 *            图片附件（未发送）
	 * @param position
	 *            位置
	 */
	public void replyThread(String fid, String tid, String threadtitle,
			String pid, String touid, String message, String quoteuid,
			JSONArray flashat, int position,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
			jsonObject.put("tid", tid);
			jsonObject.put("threadtitle", threadtitle);
			jsonObject.put("pid", pid);
			// pid, quoteuid and touid are always put, whatever their values.
			jsonObject.put("quoteuid", quoteuid);
			jsonObject.put("touid", touid);
			// message is sent under the key content.
			jsonObject.put("content", message);
			jsonObject.put("position", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.replyThreadUrl, jsonObject, callback);
	}

	/**
	 * 获取论坛版块信息
	 * 
	 * @param fid
	 *            版块id
	 * @param callback
	 *            回调
	 */
	public void loadForumInfo(String fid, DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fid", fid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.getForumUrl, jsonObject, callback);
	}

	/**
	 * 打赏列表
	 * 
	 * @param type
	 *            类型
	 * @param tid
	 *            id
	 * @param last_id
	 *            页码
	 * @param callback
	 *            回调
	 */
	public void loadRewardList(int type, String tid, int last_id,
			DefaultResultCallback<T> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			// The keys differ from the parameter names: tid goes out as id, and last_id goes out
			// as page.
			jsonObject.put("id", tid);
			jsonObject.put("page", last_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request(ApiUrls.rewardListAltUrl, jsonObject, callback);
	}

}
