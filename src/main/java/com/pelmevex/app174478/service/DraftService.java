package com.pelmevex.app174478.service;

import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.ForumViewStateEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.pai.TempVideoEntity;
import com.pelmevex.app174478.entity.weather.CityInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The locally stored drafts and related rows (ActiveAndroid).
 * <p>
 * A draft (MyDraftEntity) is a forum thread (type 0) or a Pai (type 1). While its post is being
 * sent it is kept with state 1 and pid set to the publish record (Forum_PublishEntity or
 * Pai_PublishEntity); when sending fails it turns back into a plain draft (state 0), and when the
 * post is published it is deleted. A forum draft's blocks are AddImgTextEntity rows (draftId = the
 * draft, failId = the publish record) with their images in ForumQiNiuKeyEntity (itemId = the
 * block), and its thread types are ThemeTypeEntity.TypesBean rows (pid, fid). A Pai draft's
 * images are MyDraftEntity.ImageEntity rows.
 */
public class DraftService {

    public static final int TYPE_FORUM = 0;
    public static final int TYPE_PAI = 1;

    private static final int STATE_DRAFT = 0;
    private static final int STATE_SENDING = 1;

    private static String currentUid() {
        return String.valueOf(MyApplication.getInstance().getUid());
    }

    // ------------------------------------------------------------------ drafts

    /**
     * Stores a new draft and returns its id.
     *
     * @param state  1 when the draft is the copy of a post being sent, 0 for a plain draft
     * @param pid    the publish record of the post being sent, -1 for none
     */
    public static Long saveDraft(String uid, String title, String content, int type, String typeId, String typeString,
                                 String imageUrl, int imageType, int state, Long pid, int status, String address,
                                 String longitude, String latitude, boolean longClickPublishText, boolean joinMeet) {
        MyDraftEntity draft = new MyDraftEntity();
        draft.setUid(uid);
        draft.setTitle(title);
        draft.setContent(content);
        draft.setType(type);
        draft.setTypeId(typeId);
        draft.setTypeString(typeString);
        draft.setImageUrl(imageUrl);
        draft.setImageType(imageType);
        draft.setState(state);
        draft.setPid(pid);
        draft.setStatus(status);
        draft.setAddress(address);
        draft.setLongitude(longitude);
        draft.setLatitude(latitude);
        draft.setLongClickPublishText(longClickPublishText);
        draft.setJoinMeet(joinMeet);
        draft.setTime(new Date());
        return draft.save();
    }

    public static MyDraftEntity getDraftById(Long id) {
        return new Select().from(MyDraftEntity.class).where("Id = ?", id).executeSingle();
    }

    public static void deleteDraft(Long id) {
        new Delete().from(MyDraftEntity.class).where("Id = ?", id).execute();
    }

    /**
     * The drafts of the user, sending or not, newest first.
     */
    public static List<MyDraftEntity> getDraftsByUid(String uid) {
        return new Select().from(MyDraftEntity.class).where("uid = ?", uid).orderBy("time DESC").execute();
    }

    /**
     * The plain drafts of the logged-in user.
     */
    public static List<MyDraftEntity> getDraftList() {
        return new Select().from(MyDraftEntity.class).where("uid = ? and state = ?", currentUid(), STATE_DRAFT)
                .orderBy("time DESC").execute();
    }

    /**
     * The drafts of the logged-in user whose post is still being sent (not sent yet).
     */
    public static List<MyDraftEntity> getUnsentDraftList() {
        return new Select().from(MyDraftEntity.class).where("uid = ? and state = ?", currentUid(), STATE_SENDING)
                .orderBy("time DESC").execute();
    }

    /**
     * Before the drafts are listed: a draft still marked as being sent whose publish record is gone
     * (its post was sent or dropped) is deleted with its rows.
     */
    public static void prepareDrafts() {
        List<MyDraftEntity> sending = new Select().from(MyDraftEntity.class).where("state = ?", STATE_SENDING).execute();
        for (MyDraftEntity draft : sending) {
            Long pid = draft.getPid();
            if (pid == null || pid < 0) {
                continue;
            }
            boolean recordExists = draft.getType() == TYPE_PAI
                    ? new Select().from(Pai_PublishEntity.class).where("Id = ?", pid).executeSingle() != null
                    : new Select().from(Forum_PublishEntity.class).where("Id = ?", pid).executeSingle() != null;
            if (!recordExists) {
                deleteDraftRows(draft);
            }
        }
    }

    /**
     * Deletes every draft of the user with its images and blocks.
     */
    public static void deleteAllByUid(String uid) {
        List<MyDraftEntity> drafts = new Select().from(MyDraftEntity.class).where("uid = ?", uid).execute();
        for (MyDraftEntity draft : drafts) {
            deleteDraftRows(draft);
        }
    }

    private static void deleteDraftRows(MyDraftEntity draft) {
        deleteDraftImages(draft.getId());
        List<AddImgTextEntity> items = getImgTextsByDraftId(draft.getId());
        for (AddImgTextEntity item : items) {
            deleteImgText(item.getId());
        }
        draft.delete();
    }

    // ------------------------------------------------------------------ publish state

    /**
     * Sending the post of the draft (or publish record) id of the given type ended without
     * success: its draft becomes a plain draft again.
     */
    public static void updatePublishState(int type, Long id) {
        markAsDraft(type, id);
    }

    /**
     * Same as updatePublishState: the post was refused.
     */
    public static void setPublishFailed(int type, Long id) {
        markAsDraft(type, id);
    }

    /**
     * Same as updatePublishState: an image of the post could not be uploaded.
     */
    public static void setPublishStatus(int type, Long id) {
        markAsDraft(type, id);
    }

    /**
     * Same as updatePublishState, for the drafts of the publish record id.
     */
    public static void setDraftStatus(int type, Long id) {
        markAsDraft(type, id);
    }

    private static void markAsDraft(int type, Long id) {
        if (id == null) {
            return;
        }
        new Update(MyDraftEntity.class).set("state = ?", STATE_DRAFT).where("type = ? and Id = ?", type, id).execute();
        new Update(MyDraftEntity.class).set("state = ?", STATE_DRAFT).where("type = ? and pid = ?", type, id).execute();
    }

    /**
     * The post of the publish record pid of the given type was published: its drafts go.
     */
    public static void deletePublishRecord(int type, long pid) {
        List<MyDraftEntity> drafts = new Select().from(MyDraftEntity.class).where("type = ? and pid = ?", type, pid).execute();
        for (MyDraftEntity draft : drafts) {
            deleteDraftRows(draft);
        }
    }

    // ------------------------------------------------------------------ Pai draft images

    public static void saveDraftImage(String path, Long draftId) {
        MyDraftEntity.ImageEntity image = new MyDraftEntity.ImageEntity();
        image.setImageUrl(path);
        image.setDraftId(draftId);
        image.save();
    }

    public static List<MyDraftEntity.ImageEntity> getDraftImages(Long draftId) {
        return new Select().from(MyDraftEntity.ImageEntity.class).where("draftId = ?", draftId).orderBy("Id ASC").execute();
    }

    public static void deleteDraftImages(Long draftId) {
        new Delete().from(MyDraftEntity.ImageEntity.class).where("draftId = ?", draftId).execute();
    }

    // ------------------------------------------------------------------ forum blocks and images

    /**
     * The blocks of a forum draft, in order.
     */
    public static List<AddImgTextEntity> getImgTextsByDraftId(Long draftId) {
        return new Select().from(AddImgTextEntity.class).where("draftId = ?", draftId).orderBy("Id ASC").execute();
    }

    /**
     * Same as getImgTextsByDraftId.
     */
    public static List<AddImgTextEntity> getImageTextListByCid(Long draftId) {
        return getImgTextsByDraftId(draftId);
    }

    /**
     * The blocks saved for the publish record publishId, in order.
     */
    public static List<AddImgTextEntity> getImgTextsByPublishId(Long publishId) {
        return new Select().from(AddImgTextEntity.class).where("failId = ?", publishId).orderBy("Id ASC").execute();
    }

    /**
     * Same as getImgTextsByPublishId.
     */
    public static List<AddImgTextEntity> getImageTextList(Long publishId) {
        return getImgTextsByPublishId(publishId);
    }

    /**
     * The images of a block, in order.
     */
    public static List<ForumQiNiuKeyEntity> getImagePathsByItemId(Long itemId) {
        return new Select().from(ForumQiNiuKeyEntity.class).where("itemId = ?", itemId).orderBy("position ASC, Id ASC").execute();
    }

    /**
     * Same as getImagePathsByItemId.
     */
    public static List<ForumQiNiuKeyEntity> getImageKeyList(Long itemId) {
        return getImagePathsByItemId(itemId);
    }

    public static void deleteImageKeys(Long itemId) {
        new Delete().from(ForumQiNiuKeyEntity.class).where("itemId = ?", itemId).execute();
    }

    /**
     * Deletes a block with its images.
     */
    public static void deleteImgText(Long id) {
        deleteImageKeys(id);
        new Delete().from(AddImgTextEntity.class).where("Id = ?", id).execute();
    }

    /**
     * Deletes the blocks of a forum draft with their images.
     */
    public static void deleteDraftItems(Long draftId) {
        for (AddImgTextEntity item : getImgTextsByDraftId(draftId)) {
            deleteImageKeys(item.getId());
        }
        new Delete().from(AddImgTextEntity.class).where("draftId = ?", draftId).execute();
    }

    /**
     * Same as deleteDraftItems.
     */
    public static void deleteImageTextIndex(Long draftId) {
        deleteDraftItems(draftId);
    }

    /**
     * Deletes the forum draft draftId.
     */
    public static void deleteForumText(Long draftId) {
        new Delete().from(MyDraftEntity.class).where("Id = ? and type = ?", draftId, TYPE_FORUM).execute();
    }

    /**
     * Deletes the forum publish record id with its images, and the copy of its post kept while it was
     * being sent (a draft with state 1 and pid id).
     */
    public static void deleteForumPublish(Long id) {
        List<MyDraftEntity> sending = new Select().from(MyDraftEntity.class)
                .where("type = ? and state = ? and pid = ?", TYPE_FORUM, STATE_SENDING, id).execute();
        for (MyDraftEntity draft : sending) {
            deleteDraftRows(draft);
        }
        new Delete().from(Forum_PublishEntity.ForumImagePathEntity.class).where("forumimagepath = ?", id).execute();
        new Delete().from(Forum_PublishEntity.class).where("Id = ?", id).execute();
    }

    // ------------------------------------------------------------------ thread types of a draft

    /**
     * The thread types stored for pid (a draft or publish record id) in the forum fid.
     */
    public static List<ThemeTypeEntity.TypesBean> getThemeTypes(String pid, String fid) {
        return new Select().from(ThemeTypeEntity.TypesBean.class).where("pid = ? and fid = ?", pid, fid)
                .orderBy("Id ASC").execute();
    }

    /**
     * Deletes the thread types stored for pid in the forum fid.
     */
    public static void deleteDraftByFid(String fid, String pid) {
        new Delete().from(ThemeTypeEntity.TypesBean.class).where("fid = ? and pid = ?", fid, pid).execute();
    }

    /**
     * Same as deleteDraftByFid.
     */
    public static void deleteForumDraft(String fid, String pid) {
        deleteDraftByFid(fid, pid);
    }

    // ------------------------------------------------------------------ thread view state

    public static ForumViewStateEntity getViewState(int tid) {
        return new Select().from(ForumViewStateEntity.class).where("tid = ?", tid).executeSingle();
    }

    public static void saveViewState(int tid, int scrollY, int type) {
        ForumViewStateEntity entity = new ForumViewStateEntity();
        entity.setTid(tid);
        entity.setScrollY(scrollY);
        entity.setType(type);
        entity.save();
    }

    // ------------------------------------------------------------------ weather cities

    public static List<CityInfoEntity> findCitiesById(String cityId) {
        return new Select().from(CityInfoEntity.class).where("city_id = ?", cityId).execute();
    }

    /**
     * The cities the user saved, in the order they were added.
     */
    public static List<CityInfoEntity> loadSavedCities() {
        return new Select().from(CityInfoEntity.class).orderBy("Id ASC").execute();
    }

    // ------------------------------------------------------------------ saved videos

    /**
     * Forgets the saved videos whose file is gone.
     */
    public static void init() {
        List<TempVideoEntity> videos = new Select().from(TempVideoEntity.class).execute();
        for (TempVideoEntity video : videos) {
            if (TextUtils.isEmpty(video.getPath()) || !new File(video.getPath()).exists()) {
                video.delete();
            }
        }
    }

    /**
     * The videos the logged-in user saved, newest first.
     */
    public static List<TempVideoEntity> getTempVideos() {
        return new Select().from(TempVideoEntity.class).where("uid = ?", currentUid()).orderBy("Id DESC").execute();
    }

    /**
     * Keeps the user's video for later publishing (once per file); its cover is the .jpg beside it.
     */
    public static void saveTempVideo(String path, int width, int height, int seconds) {
        if (TextUtils.isEmpty(path) || new Select().from(TempVideoEntity.class).where("path = ?", path).executeSingle() != null) {
            return;
        }
        TempVideoEntity video = new TempVideoEntity();
        video.setUid(currentUid());
        video.setPath(path);
        video.setCover(path.replace(".mp4", ".jpg"));
        video.setWidth(width);
        video.setHeight(height);
        video.setTime_length(seconds);
        video.save();
    }

    /**
     * A video was published: it is no longer kept as a saved video, and its cover file goes.
     */
    public static void deleteCachedFiles(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        List<TempVideoEntity> videos = new Select().from(TempVideoEntity.class).where("path = ?", videoPath).execute();
        List<String> covers = new ArrayList<String>();
        for (TempVideoEntity video : videos) {
            if (!TextUtils.isEmpty(video.getCover())) {
                covers.add(video.getCover());
            }
            video.delete();
        }
        for (String cover : covers) {
            File file = new File(cover.replace("file://", ""));
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
