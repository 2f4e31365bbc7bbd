package com.pelmevex.app174478.entity.video;

/**
 * A thumbnail of the video being edited: its file path and whether its extraction was
 * already requested (async).
 */
public class VideoImageEntity {
    private String imagePath;
    private boolean async;

    public VideoImageEntity(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }
}
