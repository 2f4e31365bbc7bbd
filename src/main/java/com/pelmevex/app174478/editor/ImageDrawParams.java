package com.pelmevex.app174478.editor;

/**
 * Reward request of a web page (QfH5JsScope.reward), posted on the bus. The page's values travel in
 * these fields: brightness the user id to reward, sourcePath the user name, filterName the avatar
 * url, stickerName the description, fontName the default reply, matrix the gold steps, cropRect the
 * cash steps, rotation 1 when gold rewards are open and quality 1 when cash rewards are open.
 */
public class ImageDrawParams {
    private String sourcePath;
    private String filterName;
    private String stickerName;
    private int brightness;
    private String text;
    private float[] matrix;
    private float[] cropRect;
    private int width;
    private String outputPath;
    private int fontSize;
    private int color;
    private int rotation;
    private String fontName;
    private int quality;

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

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    public void setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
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

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
