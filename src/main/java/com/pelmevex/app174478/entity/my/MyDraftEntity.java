package com.pelmevex.app174478.entity.my;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * Local draft of a forum post (type 0) or a Pai post (type 1), stored with ActiveAndroid.
 * typeId/typeString are the forum fid and name (or the Pai name), imageUrl the cover (empty
 * for text only) and imageType 1 a video cover. pid is the id of the publish record the
 * draft belongs to (-1 for none); state 1 marks the record of a post being sent, 0 a plain
 * draft. The images of a Pai draft are ImageEntity rows with its id.
 */
@Table(name = "MyDraft")
public class MyDraftEntity extends Model {
    @Column(name = "uid")
    private String uid;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "type")
    private int type;
    @Column(name = "typeId")
    private String typeId;
    @Column(name = "typeString")
    private String typeString;
    @Column(name = "imageUrl")
    private String imageUrl;
    @Column(name = "imageType")
    private int imageType;
    @Column(name = "state")
    private int state;
    @Column(name = "pid")
    private Long pid;
    @Column(name = "status")
    private int status;
    @Column(name = "address")
    private String address;
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "longClickPublishText")
    private boolean longClickPublishText;
    @Column(name = "joinMeet")
    private boolean joinMeet;
    @Column(name = "time")
    private Date time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isLongClickPublishText() {
        return longClickPublishText;
    }

    public void setLongClickPublishText(boolean longClickPublishText) {
        this.longClickPublishText = longClickPublishText;
    }

    public boolean isJoinMeet() {
        return joinMeet;
    }

    public void setJoinMeet(boolean joinMeet) {
        this.joinMeet = joinMeet;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * One image of a draft (draftId = the draft's id).
     */
    @Table(name = "MyDraftImage")
    public static class ImageEntity extends Model {
        @Column(name = "imageUrl")
        private String imageUrl;
        @Column(name = "draftId")
        private Long draftId;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Long getDraftId() {
            return draftId;
        }

        public void setDraftId(Long draftId) {
            this.draftId = draftId;
        }
    }

    /**
     * Topic row of a draft.
     */
    @Table(name = "MyDraftTopic")
    public static class DraftTopic extends Model {
    }
}
