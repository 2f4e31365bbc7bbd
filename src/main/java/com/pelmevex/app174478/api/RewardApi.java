package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;

/**
 * 打赏相关接口
 */
public class RewardApi<T> extends BaseApi<T> {

    public RewardApi() {

    }

    /**
     * 发送打赏请求
     *
     * @param rewardType     打赏类型
     * @param targetId       被打赏的目标id
     * @param targetType     目标类型
     * @param targetLink     目标链接
     * @param targetSource   目标来源
     * @param toUid          被打赏的用户id
     * @param gold           打赏金额
     * @param desc           描述
     * @param resultCallback callback
     */
    public void sendReward(int rewardType, int targetId, int targetType, String targetLink,
                           int targetSource, int toUid, float gold, String desc,
                           DefaultResultCallback<T> resultCallback) {
        // If a put throws, the trace is printed and the reward request still goes out with the
        // keys set before the failure.
        JSONObject params = new JSONObject();
        try {
            // These keys are lower-case run-together names (rewardtype, targetid, touid), unlike
            // the snake_case used by the other APIs. Keep them exactly as written.
            params.put("rewardtype", rewardType);
            params.put("targetid", targetId);
            params.put("targettype", targetType);
            params.put("targetlink", targetLink);
            params.put("targetsource", targetSource);
            params.put("touid", toUid);
            // gold is a float, so it goes out as a JSON number that can carry a fraction, such as
            // 1.5.
            params.put("gold", gold);
            params.put("desc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.rewardUrl, params, resultCallback);

    }

    /**
     * 获取打赏的详细信息
     *
     * @param id            id
     * @param type          打赏的对象类型
     * @param page          page
     * @param resultCallback callback
     */
    public void fetchRewardRecords(int id, int type, int page,
                             DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // id is sent under plain "id". type selects which kind of target the id refers to.
            params.put("id", id);
            params.put("type", type);
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.rewardListUrl, params, resultCallback);
    }

    /**
     * 获取被打赏用户的信息
     *
     * @param uid           用户id
     * @param resultCallback callback
     */
    public void fetchRewardUserInfo(int uid, DefaultResultCallback<T> resultCallback) {
        JSONObject params = new JSONObject();
        try {
            // uid is sent as "uid", the same key ForumApi.fetchHiList uses.
            params.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.rewardUserInfoUrl, params, resultCallback);
    }

}
