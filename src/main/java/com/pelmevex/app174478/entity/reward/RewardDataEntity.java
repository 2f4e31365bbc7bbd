/*
 * Plain Serializable holder that travels as one object: receiver fields, four target fields, two
 * step arrays and two open flags, each with a getter and setter and no checks or derived values.
 */
package com.pelmevex.app174478.entity.reward;

import java.io.Serializable;

/**
 * What RewardActivity needs to reward a post (its "data" extra): the receiver, the
 * target post, the gold and cash amount steps, which of both are open and the default
 * reply text.
 */
public class RewardDataEntity implements Serializable {
    /**
     * A fixed id keeps Java serialization from computing one from the class shape, so adding a
     * field still lets older serialized objects load, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;

    private int toUid;
    private String userName;
    private String faceUrl;
    private String desc;
    private String defaultReply;
    /**
     * targetType and targetSource are bare ints; this class defines no values for them.
     */
    private int targetType;
    private int targetTid;
    private String targetLink;
    private int targetSource;
    /**
     * The setters keep the passed arrays themselves, not copies, so later changes to a caller's
     * array show here; a null array stays null.
     */
    private float[] goldStep;
    private float[] cashStep;
    /**
     * Both flags start false, so a kind stays closed until its setter opens it.
     */
    private boolean openGold;
    private boolean openCash;

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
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

    public String getDefaultReply() {
        return defaultReply;
    }

    public void setDefaultReply(String defaultReply) {
        this.defaultReply = defaultReply;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetTid() {
        return targetTid;
    }

    public void setTargetTid(int targetTid) {
        this.targetTid = targetTid;
    }

    public String getTargetLink() {
        return targetLink;
    }

    public void setTargetLink(String targetLink) {
        this.targetLink = targetLink;
    }

    public int getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }

    public float[] getGoldStep() {
        return goldStep;
    }

    public void setGoldStep(float[] goldStep) {
        this.goldStep = goldStep;
    }

    public float[] getCashStep() {
        return cashStep;
    }

    public void setCashStep(float[] cashStep) {
        this.cashStep = cashStep;
    }

    public boolean isOpenGold() {
        return openGold;
    }

    public void setOpenGold(boolean openGold) {
        this.openGold = openGold;
    }

    public boolean isOpenCash() {
        return openCash;
    }

    public void setOpenCash(boolean openCash) {
        this.openCash = openCash;
    }
}
