package com.pelmevex.app174478.editor;

/**
 * Native reward request of a web page (QfH5JsScope.jumpReward), posted on the bus with the
 * WebView's tag: the user's name, avatar url, description and its placeholder, id, level, level
 * name and gender, the content's link, forum fid and id, openGold 1 for gold and openCash 1 for
 * cash rewards, and the gold and cash reward steps.
 */
public class ImageEditParams {
    private String tag;
    private String userName;
    private String faceUrl;
    private String desc;
    private String descPlaceholder;
    private int toUid;
    private String targetLink;
    private int fid;
    private int level;
    private String levelName;
    private int gender;
    private int targetId;
    private int openGold;
    private int openCash;
    private float[] goldSteps;
    private float[] cashSteps;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescPlaceholder() {
        return descPlaceholder;
    }

    public void setDescPlaceholder(String descPlaceholder) {
        this.descPlaceholder = descPlaceholder;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    /**
     * The cash steps.
     */
    public void setCashSteps(float[] cashSteps) {
        this.cashSteps = cashSteps;
    }

    public float[] getCashSteps() {
        return cashSteps;
    }

    public String getTargetLink() {
        return targetLink;
    }

    public void setTargetLink(String targetLink) {
        this.targetLink = targetLink;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * The gold steps.
     */
    public void setGoldSteps(float[] goldSteps) {
        this.goldSteps = goldSteps;
    }

    public float[] getGoldSteps() {
        return goldSteps;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getOpenGold() {
        return openGold;
    }

    public void setOpenGold(int openGold) {
        this.openGold = openGold;
    }

    public int getOpenCash() {
        return openCash;
    }

    public void setOpenCash(int openCash) {
        this.openCash = openCash;
    }
}
