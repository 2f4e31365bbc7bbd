package com.pelmevex.app174478.editor;

/**
 * Native reward request of a web page (QfH5JsScope.jumpReward), posted on the bus with the
 * WebView's tag. Values as set by jumpReward: sourcePath the user name, filterName the avatar url,
 * stickerName the description, fontName its placeholder, brightness the user id, text the content
 * link, mode the forum fid, width the user level, outputPath the level name, height the gender,
 * textColor the content id, rotation 1 for gold and quality 1 for cash rewards. The steps are
 * arrays and go in through the setters' array forms: setMode the gold steps, setBrightness the
 * cash steps.
 */
public class ImageEditParams {
    private String tag;
    private String sourcePath;
    private String filterName;
    private String stickerName;
    private String fontName;
    private int brightness;
    private String text;
    private int mode;
    private int width;
    private String outputPath;
    private int height;
    private int textColor;
    private int rotation;
    private int quality;
    private float[] goldSteps;
    private float[] cashSteps;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * The cash steps.
     */
    public void setBrightness(float[] cashSteps) {
        this.cashSteps = cashSteps;
    }

    public float[] getCashSteps() {
        return cashSteps;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The gold steps.
     */
    public void setMode(float[] goldSteps) {
        this.goldSteps = goldSteps;
    }

    public float[] getGoldSteps() {
        return goldSteps;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
