package com.pelmevex.app174478.editor;

/**
 * Reward request of a web page (QfH5JsScope.reward), posted on the bus: toUid the user id to
 * reward, userName the user name, faceUrl the avatar url, desc the description, defaultReply the
 * default reply, goldSteps and cashSteps the reward steps, openGold 1 when gold rewards are open and
 * openCash 1 when cash rewards are open.
 */
public class ImageDrawParams {
    private String userName;
    private String faceUrl;
    private String desc;
    private int toUid;
    private String text;
    private float[] goldSteps;
    private float[] cashSteps;
    private int width;
    private String outputPath;
    private int fontSize;
    private int color;
    private int openGold;
    private String defaultReply;
    private int openCash;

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

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float[] getGoldSteps() {
        return goldSteps;
    }

    public void setGoldSteps(float[] goldSteps) {
        this.goldSteps = goldSteps;
    }

    public float[] getCashSteps() {
        return cashSteps;
    }

    public void setCashSteps(float[] cashSteps) {
        this.cashSteps = cashSteps;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpenGold() {
        return openGold;
    }

    public void setOpenGold(int openGold) {
        this.openGold = openGold;
    }

    public String getDefaultReply() {
        return defaultReply;
    }

    public void setDefaultReply(String defaultReply) {
        this.defaultReply = defaultReply;
    }

    public int getOpenCash() {
        return openCash;
    }

    public void setOpenCash(int openCash) {
        this.openCash = openCash;
    }
}
