package com.pelmevex.app174478.editor;

/**
 * Native reward request of a web page (QfH5JsScope.jumpReward), posted on the bus with the
 * WebView's tag. Values as set by jumpReward: sourcePath the user name, filterName the avatar url,
 * stickerName the description, fontName its placeholder, brightness the cash step, text the
 * content link, mode the forum fid, width the user level, outputPath the level name, height the
 * gender, textColor the content id, rotation 1 for gold and quality 1 for cash rewards.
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMode(int mode) {
        this.mode = mode;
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

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
