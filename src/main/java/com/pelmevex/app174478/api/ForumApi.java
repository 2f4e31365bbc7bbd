package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PublishVideoEntity;
import com.pelmevex.app174478.util.StringUtils;

/**
 * 论坛相关的接口
 */
public class ForumApi<T> extends BaseApi<T> {

    public ForumApi() {

    }

    /**
     * 获取热门话题标签
     *
     * @param resultCallback callback
     */
    public void fetchHotTags(DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        // The body is empty, so the endpoint alone selects the list.
        request(ApiUrls.tagHotListUrl, params, resultCallback);
    }

    /**
     * 搜索话题
     *
     * @param page          页码
     * @param query         要搜索的字段
     * @param resultCallback callback
     */
    public void searchTopic(int page, String query, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        // As in every method in this class, an exception from put is only printed. The request
        // still goes out with the keys set so far.
        try {
            params.put("page", page);
            // query is sent under "keyword", not "query". A null query is stored as a null value.
            params.put("keyword", query);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        request(ApiUrls.searchTopicUrl, params,
                resultCallback);
    }

    /**
     * 获取最新话题
     *
     * @param page          页码
     * @param resultCallback callback
     */
    public void fetchNewTopics(int page, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        request(ApiUrls.newTopicsUrl, params, resultCallback);
    }

    /**
     * 获取推荐的动态
     *
     * @param page          页码
     * @param id            id
     * @param resultCallback callback
     */
    public void fetchRecommendSides(int page, int id, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("id", id);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        request(ApiUrls.sideRecommendAdUrl, params, resultCallback);
    }

    /**
     * 关注中的feed流列表
     *
     * @param page          分页
     * @param lastId        lastId
     * @param resultCallback callback
     */
    public void fetchCareFeed(int page, int lastId,
                              DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // Paging uses "care_page" here, not "page", and lastId goes with it as "last_id".
            // Renaming either key changes what the endpoint receives.
            params.put("care_page", page);
            params.put("last_id", lastId);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        request(ApiUrls.followSideListUrl, params, resultCallback);
    }

    /**
     * 获取话题榜单
     *
     * @param page          page
     * @param resultCallback callback
     */
    public void fetchTopicsRank(final int page,
                             DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // page is the only parameter. It is put as an int, so it goes out as a JSON number.
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.topicsRankUrl, params, resultCallback);
    }

    /**
     * 活跃用户列表
     *
     * @param page          page
     * @param type          type
     * @param dataTag       dataTag
     * @param resultCallback callback
     */
    public void fetchHotUsers(final int page, final int type, final String dataTag,
                                DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // dataTag is not part of the body. It is passed separately to requestWithTag.
            params.put("page", page);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestWithTag(ApiUrls.hotUserListUrl, params, dataTag,
                resultCallback);
    }

    /**
     * 获取最新动态
     *
     * @param tid           postId
     * @param resultCallback callback
     */
    public void fetchNewSides(int tid, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // tid is sent under plain "id".
            params.put("id", tid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideNewListUrl, params,
                resultCallback);
    }

    /**
     * 附近的帖子列表
     *
     * @param fid           fid
     * @param page          页码
     * @param latitude      latitude
     * @param longitude     longitude
     * @param resultCallback callback
     */
    public void fetchNearbyPosts(int fid, int page, String latitude, String longitude,
                                 DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // fid is sent as "side_id". The coordinates are strings and are put unchanged, with no
            // parsing or range check.
            params.put("side_id", fid);
            params.put("page", page);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sidesByPositionUrl, params, resultCallback);
    }

    /**
     * 热门动态
     *
     * @param page          分页
     * @param type          类型
     * @param resultCallback callback
     */
    public void fetchHotSides(int page, int type, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideHotListUrl, params, resultCallback);
    }

    /**
     * 话题下的最新列表
     *
     * @param page          页码
     * @param topicId       话题 id
     * @param nameText      话题名称
     * @param resultCallback callback
     */
    public void fetchTopicNewSides(int page, String topicId, String nameText,
                            DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            // Both the topic id and its name are sent, as "topic_id" and "topic_name". topicId is
            // a String, so it goes out as JSON text.
            params.put("topic_id", topicId);
            params.put("topic_name", nameText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.topicNewListUrl, params, resultCallback);
    }

    /**
     * 获取话题下的热门列表
     *
     * @param page          页码
     * @param topicId       话题分类id
     * @param isAndroid     未使用，始终传1
     * @param resultCallback callback
     */
    public void fetchTopicHotSides(int page, String topicId, int isAndroid,
                               DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("topic_id", topicId);
            params.put("is_android", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.topicHotListUrl, params, resultCallback);
    }

    /**
     * 动态详情及其回复
     *
     * @param page          页码
     * @param id            id
     * @param replyId       replyId
     * @param resultCallback callback
     */
    public void fetchSideDetail(int page, String id, int replyId,
                             DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            // id is a String while replyId is an int, so the body mixes a text id with a numeric
            // "reply_id".
            params.put("id", id);
            params.put("reply_id", replyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideViewUrl, params, resultCallback);
    }

    /**
     * 获取我的话题
     *
     * @param page          page
     * @param resultCallback callback
     */
    public void fetchMyTopics(int page, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.myTopicsUrl, params, resultCallback);
    }

    /**
     * 发表帖子
     *
     * @param content        内容
     * @param longitude      longitude
     * @param latitude       latitude
     * @param address        地址
     * @param attaches       图片列表
     * @param videoEntity    视频相关信息，地址为空时不上传
     * @param moduleFrom     来源模块
     * @param resultCallback callback
     */
    public void publishPost(String content, String longitude,
                            String latitude,
                            String address, JSONArray attaches,
                            PublishVideoEntity videoEntity, int moduleFrom,
                            DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // Location and address are strings put as given. Null values are stored as nulls and
            // not dropped.
            params.put("content", content);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("address", address);
            params.put("attaches", attaches);
            params.put("module_from", moduleFrom);
            // A video whose url is empty is sent as null, the same as sending no video. For
            // example, url "" gives "video": null, while a non-empty url puts the whole entity. A
            // null videoEntity skips the url check and is also put as null.
            if (videoEntity != null && StringUtils.isEmpty(videoEntity.getUrl())) {
                params.put("video", null);
            } else {
                params.put("video", videoEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideCreateUrl, params,
                resultCallback);
    }

    /**
     * 获取上传Token
     *
     * @param imageBucketName bucket
     * @param resultCallback  callback
     */
    public void fetchUploadToken(String imageBucketName, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // The bucket name is the only parameter.
            params.put("bucket", imageBucketName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.uploadTokenUrl, params, resultCallback);
    }

    /**
     * 点赞动态
     *
     * @param sid           帖子 id
     * @param position      位置
     * @param resultCallback callback
     */
    public void likeSide(String sid, int position,
                           DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // sid is a String here and goes out as JSON text under "side_id"; position is numeric.
            params.put("side_id", sid);
            params.put("position", position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideLikeUrl, params, resultCallback);
    }

    /**
     * 收藏动态
     *
     * @param sid           帖子 id
     * @param resultCallback callback
     */
    public void collectSide(String sid, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // Same single "side_id" key as likeSide, with a String id.
            params.put("side_id", sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideCollectUrl, params, resultCallback);
    }

    /**
     * 话题关注的成员列表
     *
     * @param tid           id
     * @param page          页码
     * @param dataTag       dataTag
     * @param resultCallback callback
     */
    public void fetchTopicUsers(String tid, String page, String dataTag,
                               DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("topic_id", tid);
            // page is a String in this method and in fetchSideLikers, so it goes out as JSON text,
            // not a number as in the int-paged methods.
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in fetchHotUsers, dataTag is passed next to the body rather than inside it.
        requestWithTag(ApiUrls.topicUserListUrl, params, dataTag,
                resultCallback);
    }

    /**
     * 获取帖子点赞的列表
     *
     * @param sid           帖子id
     * @param page          页码
     * @param dataTag       dataTag
     * @param resultCallback callback
     */
    public void fetchSideLikers(String sid, String page, String dataTag,
                              DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("side_id", sid);
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestWithTag(ApiUrls.likeUserListUrl, params, dataTag,
                resultCallback);
    }

    /**
     * 发布时可选的话题列表
     *
     * @param page          page
     * @param resultCallback callback
     */
    public void fetchPostTopics(int page, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.postTopicListUrl, params, resultCallback);
    }

    /**
     * 发布时搜索话题
     *
     * @param query         要搜索的关键字
     * @param page          页码
     * @param resultCallback callback
     */
    public void searchPostTopics(String query, int page,
                             DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            // The key order is page, then keyword, the same pairing as searchTopic.
            params.put("keyword", query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.postSearchTopicUrl, params,
                resultCallback);
    }

    /**
     * 删除动态
     *
     * @param sid           帖子id
     * @param resultCallback callback
     */
    public void deleteSide(int sid, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // sid is an int here but a String in the other "side_id" methods, so the JSON type of
            // this value differs between calls.
            params.put("side_id", sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideDeleteUrl, params, resultCallback);
    }

    /**
     * 话题关注、取消关注
     *
     * @param tid           id
     * @param resultCallback callback
     */
    public void followTopic(String tid, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // Only the topic id is sent. The body carries no flag for following versus
            // unfollowing.
            params.put("topic_id", tid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.followTopicUrl, params, resultCallback);
    }

    /**
     * 回复帖子
     *
     * @param id            id
     * @param replyId       replyId
     * @param content       内容
     * @param position      位置
     * @param resultCallback callback
     */
    public void replyPost(int id, int replyId, String content, int position,
                          DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // The post id goes under "side_id", while deleteSideReply sends its id under plain "id".
            params.put("side_id", id);
            params.put("reply_id", replyId);
            params.put("content", content);
            params.put("position", position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideReplyPostUrl, params, resultCallback);
    }

    /**
     * 删除回复
     *
     * @param id            id
     * @param resultCallback callback
     */
    public void deleteSideReply(int id, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // The id is the only parameter.
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sideDeleteReplyAltUrl, params, resultCallback);
    }

    /**
     * 获取用户列表
     *
     * @param page          页码
     * @param gender        性别
     * @param isRecommend   is_recommend
     * @param updatedAt     更新时间
     * @param resultCallback callback
     */
    public void fetchUserList(int page, int gender, int isRecommend, long updatedAt,
                              DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // This method and fetchUpdatedUsers call the same endpoint. Only this one sends
            // "gender". updatedAt is a long, so large timestamp values pass without truncation.
            params.put("page", page);
            params.put("gender", gender);
            params.put("is_recommend", isRecommend);
            params.put("last_updated_at", updatedAt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetListUrl, params, resultCallback);
    }

    /**
     * 获取更新的用户列表
     *
     * @param page          页码
     * @param isRecommend   is_recommend
     * @param updatedAt     更新时间
     * @param resultCallback callback
     */
    public void fetchUpdatedUsers(int page, int isRecommend, long updatedAt,
                                  DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // Same endpoint and keys as fetchUserList, but "gender" is left out entirely rather
            // than sent as a default.
            params.put("page", page);
            params.put("is_recommend", isRecommend);
            params.put("last_updated_at", updatedAt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetListUrl, params, resultCallback);
    }

    /**
     * 交友服务简介
     *
     * @param resultCallback callback
     */
    public void fetchMeetRecommendAds(DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        // The body is empty.
        request(ApiUrls.meetRecommendAdUrl, params, resultCallback);
    }

    /**
     * 获取打招呼的文字列表
     *
     * @param uid           用户id
     * @param resultCallback callback
     */
    public void fetchHiList(int uid, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // uid is sent as "uid".
            params.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.hiListUrl, params, resultCallback);
    }

    /**
     * 打招呼
     *
     * @param userId        userId
     * @param notifyTextId  通知文本Id
     * @param resultCallback callback
     */
    public void sayHi(int userId, int notifyTextId, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // userId goes under "uid" and notifyTextId under "notifytext_id", the key with no
            // underscore between notify and text.
            params.put("uid", userId);
            params.put("notifytext_id", notifyTextId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.sayHiUrl, params, resultCallback);
    }

    /**
     * 交友通知
     *
     * @param longitude     longitude
     * @param latitude      latitude
     * @param resultCallback callback
     */
    public void fetchMeetNotice(String longitude, String latitude, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // Coordinates are strings put unchanged. A null one is stored as a null value.
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetNoticeUrl, params, resultCallback);
    }

    /**
     * 获取遇见的卡片
     *
     * @param page       页码
     * @param lastUserId 上一页最后一个用户id
     * @param resultCallback callback
     */
    public void fetchMeetCards(int page, int lastUserId, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            // "last_user_id" is sent with the page number on every call, including the first page.
            params.put("last_user_id", lastUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetViewUrl, params, resultCallback);
    }

    /**
     * 获取跳过的遇见卡片
     *
     * @param page          页码
     * @param resultCallback callback
     */
    public void fetchPassedMeetCards(int page, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetViewAgainUrl, params, resultCallback);
    }

    /**
     * 记录用户喜好
     *
     * @param userId        用户id
     * @param type          类型
     * @param times         次数
     * @param position      位置
     * @param resultCallback callback
     */
    public void sendMeetChoice(int userId, int type, int times, int position,
                                 DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // userId is sent as "user_id", not as a forum key. The four values map to the four keys
            // in argument order.
            params.put("user_id", userId);
            params.put("type", type);
            params.put("times", times);
            params.put("position", position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetChoiceUrl, params, resultCallback);
    }

}
