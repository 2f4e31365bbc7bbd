/*
 * Turns profile, friend, message, gallery and dating-profile actions into server calls. Each
 * method fills a fresh fastjson JSONObject with the fields its endpoint expects. It then passes
 * that object, an address from ApiUrls and the caller's callback to the inherited request or
 * requestWithTag. The methods return nothing, so a result reaches the caller only through the
 * callback. Apart from what BaseApi holds, the methods share no state and need no call order. An
 * exception thrown while filling the object is printed and swallowed, and the request is still
 * sent with whatever keys were put before it.
 */
package com.pelmevex.app174478.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.base.BaseApi;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.EditInfoEntity;
import com.pelmevex.app174478.util.StringUtils;

/**
 * T is only handed through to BaseApi and the callbacks; no method here builds or reads a T.
 */
public class ProfileApi<T> extends BaseApi<T> {
    /**
     * 关注用户
     */
    public void followUser(String followerUid, int isFollow, DefaultResultCallback<T> callback) {
        // isFollow goes out as a raw int under "follow"; no range check is made here, so any int
        // is sent as given.
        JSONObject params = new JSONObject();
        try {
            params.put("follower_id", followerUid);
            params.put("follow", isFollow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when a put above threw, because the catch only prints the trace; the same
        // holds for every method in this class.
        request(ApiUrls.followUrl, params, callback);
    }

    /**
     * 关注和粉丝列表
     */
    public void loadFriends(int type, int page, DefaultResultCallback<T> callback) {
        // type and page go out unchanged; page is not validated, so zero or negative values are
        // sent as given.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.friendsUrl, params, callback);
    }
    /**
     *我发表的帖子
     */
    public void loadUserThreads(int page, DefaultResultCallback<T> callback) {
        // Takes no user id, only the page number.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.userThreadsUrl, params, callback);
    }
    /**
     *我回复的帖子
     */
    public void loadUserReplyThreads(int page, DefaultResultCallback<T> callback) {
        // Same body shape as loadUserThreads, differing only in the endpoint.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.userReplyThreadsUrl, params, callback);
    }

    /**
     * 消息里的列表
     */
    public void loadMessageList(int type, String offset, DefaultResultCallback<T> callback) {
        // offset is typed as a String, unlike the int page used by the list calls above, and it is
        // put with no empty check.
        JSONObject params = new JSONObject();
        try {
            params.put("offset", offset);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.messageListUrl, params, callback);
    }
    /**
     * 消息删除
     */
    public void deleteMessage(int type, String id, DefaultResultCallback<T> callback) {
        // Both id and type are sent; nothing here checks that id is non-empty.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.deleteMessageUrl, params, callback);
    }
    /**
     * 私信会话列表
     */
    public void loadDialogs(int page, DefaultResultCallback<T> callback) {
        // Paged by an int page, like loadUserThreads.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.hlxDialogsUrl, params, callback);
    }

    /**
     * 私信会话内容
     */
    public void loadConversation(int page, int plid, DefaultResultCallback<T> callback) {
        // plid and page are both ints sent unchanged; neither is checked.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("plid", plid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.hlxConversationUrl, params, callback);
    }

    /**
     *我回复的动态
     */
    public void loadMySideReplies(String page, DefaultResultCallback<T> callback) {
        // page is a String here, unlike the int page of loadUserReplyThreads, so it is sent as
        // JSON text rather than a number.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.mySideRepliesUrl, params, callback);
    }

    /**
     *我发表的动态
     * @param po_uid 某个用户 id
     */
    public void loadMySides(String page, String po_uid, DefaultResultCallback<T> callback) {
        // page is always put, but po_uid is added only when StringUtils.isEmpty reports it
        // non-empty. For example, page "1" with an empty po_uid sends just {"page":"1"}.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            if (!StringUtils.isEmpty(po_uid)) {
                params.put("po_uid", po_uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.mySidesUrl, params, callback);
    }

    /**
     * 用户信息列表
     * @param post_id  最新发帖的id
     * @param side_id  最新回复的id
     */
    public void loadUpdates(String user_id, String page, long post_id, long side_id, String last_year, DefaultResultCallback<T> callback) {
        // The two long ids become last_post_id and last_side_id, last_year is put as given, and
        // user_id goes under the key "uid".
        JSONObject params = new JSONObject();
        try {
            params.put("uid", user_id);
            params.put("page", page);
            params.put("last_post_id", post_id);
            params.put("last_side_id", side_id);
            params.put("last_year", last_year);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.userListUrl, params, callback);
    }

    /**
     * 用户信息
     */
    public void loadUserInfo(String userId, DefaultResultCallback<T> callback) {
        // Sends a String id under "uid"; loadUserDetail calls the same informationUrl but with an
        // int under "user_id".
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.informationUrl, params, callback);
    }

    /**
     *更新用户信息
     */
    public void updateProfileField(int type, String value, DefaultResultCallback<T> callback) {
        // type picks exactly one key for value: 1 phone, 2 gender, 3 sign, 4 birthday, 5 nickname.
        // For example, type 5 with "abc" sends {"nickname":"abc"}. Any other type matches no
        // branch, and the request goes out with an empty body. Every value, gender included, is
        // sent as a String.
        JSONObject params = new JSONObject();
        try {
            if (3 == type) {//签名
                params.put("sign", value);
            } else if (2 == type) {//性别
                params.put("gender", value);
            } else if (1 == type) {//手机
                params.put("phone", value);
            } else if (4 == type) {//生日
                params.put("birthday", value);
            } else if (5 == type) {//昵称
                params.put("nickname", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.editUserUrl, params, callback);
    }

    /**
     * 选择封面
     */
    public void selectCover(String id, DefaultResultCallback<T> callback) {
        // Sends the chosen cover's id as a String under "id".
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.selectCoverUrl, params, callback);
    }

    /**
     *黑名单列表
     */
    public void loadBlackList(int page, DefaultResultCallback<T> callback) {
        // Only the page is sent.
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.badmanListUrl, params, callback);
    }
    /**
     * 获取金币和等级
     * @param uid 用户id
     * @param username 用户名
     */
    public void loadGoldLevel(String uid, String username, DefaultResultCallback<T> callback) {
        // Both uid and username are put; neither is checked for null or empty first.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("username",username);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.goldLevelUrl, params, callback);
    }

    /**
     * 资料完整度
     */
    public void judgeProfile(int uid, DefaultResultCallback<T> callback) {
        // uid is an int here, whereas loadGoldLevel takes it as a String.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.profileJudgeUrl, params, callback);
    }

    /**
     * 就消息设置加载默认列表
     */
    public void loadAlertSettings(String item, DefaultResultCallback<T> callback) {
        // item is not put in the body; it is only handed to requestWithTag as the tag, so the body
        // stays empty.
        JSONObject params = new JSONObject();
        requestWithTag(ApiUrls.alertSetListUrl, params, item, callback);
    }

    /**
     *就item是否忽略
     */
    public void changeAlertSetting(int item, int ignore,String item_str, DefaultResultCallback<T> callback) {
        // The int item and the is_ignore flag form the body. item_str travels separately as the
        // requestWithTag tag, the same way loadAlertSettings uses its item.
        JSONObject params = new JSONObject();
        try {
            params.put("item", item);
            params.put("is_ignore", ignore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestWithTag(ApiUrls.alertSetChangeUrl, params,item_str, callback);
    }

    /**
     * Sends content under "text" with no length or empty check.
     */
    public void setRewardText(String content, DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("text", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.setRewardTextUrl, params, callback);
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(int uploadType, String avatar, DefaultResultCallback<T> callback) {
        // uploadType and the avatar go out as uploadtype and remote_avatar; the avatar is passed
        // as a string, not as file data.
        JSONObject params = new JSONObject();
        try {
            params.put("uploadtype", uploadType);
            params.put("remote_avatar", avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.remoteAvatarUrl, params, callback);
    }

    /**
     * 用户详情
     */
    public void loadUserDetail(int userId, DefaultResultCallback<T> callback) {
        // Unlike loadUserInfo, the key is "user_id" and the value is a number, though the endpoint
        // is the same.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.informationUrl, params, callback);
    }

    /**
     * 交友资料
     */
    public void loadJiaoyouInfo(int user_id, DefaultResultCallback<T> callback) {
        // user_id is an int sent unchanged.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.jiaoyouInfoUrl, params, callback);
    }
    /**
     * 用户相册
     */
    public void loadGallery(int uid, int last_id, DefaultResultCallback<T> callback) {
        // last_id is sent alongside uid with no check; the caller chooses the value that starts
        // the list.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("last_id", last_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.galleryUrl, params, callback);
    }
    /**
     * 性格标签列表
     */
    public void loadTagList(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        // This call, loadPrivacyStatus and loadDefaultAvatar send an empty body, so the endpoint
        // alone decides what comes back.
        request(ApiUrls.tagListUrl, params, callback);
    }
    /**
     *设置性格标签
     @param tags_id:标签id
     */
    public void setTags(String tags_id, DefaultResultCallback<T> callback) {
        // tags_id is a single String, so several tags must be combined by the caller before this
        // call.
        JSONObject params = new JSONObject();
        try {
            params.put("tags_id", tags_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.setTagUrl, params, callback);
    }

    /**
     *设置隐私状态
     @param val:值
     */
    public void setPrivacyStatus(int val, DefaultResultCallback<T> callback) {
        // The int val is sent as given, with no range check.
        JSONObject params = new JSONObject();
        try {
            params.put("val", val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetPrivacyStatusUrl, params, callback);
    }
    /**
     * 获取隐私状态
     */
    public void loadPrivacyStatus(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.meetPrivacyGetUrl, params, callback);
    }
    /**
     *查询与该用户的关系
     @param user_id:用户id
     */
    public void checkRelation(int user_id, DefaultResultCallback<T> callback) {
        // user_id is an int; the relation comes back only through the callback.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.checkRelationUrl, params, callback);
    }

    /**
     * Builds one body from info plus two flags: audio is added only when is_save_draft is true,
     * and declaration only when is_agree_privacy is true, so a false flag leaves that key out
     * entirely. info must be non-null. A null info makes the first put throw; the catch prints the
     * trace, and the request still goes out with an empty body.
     */
    public void saveProfile(boolean is_agree_privacy, boolean is_save_draft, EditInfoEntity info, DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("photo_del_ids", info.getPhoto_del_ids());
            params.put("sync_avatar", info.getSync_avatar());
            // Photos are copied into a JSONArray one at a time, and only when the list has at
            // least one entry, so an empty list leaves "photos" out rather than sending []. If
            // getPhotos returns null, the exception is caught here and the request carries only
            // photo_del_ids and sync_avatar.
            if (info.getPhotos().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < info.getPhotos().size(); i++) {
                    jsonArray.add(info.getPhotos().get(i));
                }
                params.put("photos", jsonArray);
            }

            if (is_save_draft) {
                params.put("audio", info.getAudio());
            }
            if (is_agree_privacy) {
                params.put("declaration", info.getDeclaration());
            }
            // The remaining fields are put unconditionally, whatever their values.
            params.put("gender", info.getGender());
            params.put("birthday", info.getBirthday());
            params.put("height", info.getHeight());
            params.put("weight", info.getWeight());
            params.put("education", info.getEducation());
            params.put("job", info.getJob());
            params.put("income", info.getIncome());
            params.put("want_gender", info.getWant_gender());
            params.put("house", info.getHouse());
            params.put("car", info.getCar());
            params.put("marital_status", info.getMarital_status());
            params.put("privacy_status", info.getPrivacy_status());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.meetEditUrl, params, callback);
    }

    public void loadDefaultAvatar(DefaultResultCallback<T> callback) {
        JSONObject params = new JSONObject();
        request(ApiUrls.defaultAvatarUrl, params, callback);
    }

    /**
     * 是否参与了交友
     */
    public void checkJoinMeet(int uid, DefaultResultCallback<T> callback) {
        // uid is an int sent as given.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(ApiUrls.isJoinMeetUrl, params, callback);
    }
}
