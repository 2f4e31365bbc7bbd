package com.pelmevex.app174478.upload;

/**
 * Posted when a Pai was published: id is its server id, shareUrl and shareImg its share data.
 * position is its index in the list of Pais being sent;
 * videoPath and coverPath are its local video and cover ("" without video).
 */
public class UploadPaiSuccessEvent {
    private int id;
    private String shareUrl;
    private String shareImg;
    private int position;
    private String videoPath;
    private String coverPath;

    public UploadPaiSuccessEvent(int id, String shareUrl, String shareImg) {
        this.id = id;
        this.shareUrl = shareUrl;
        this.shareImg = shareImg;
    }

    public int getId() {
        return id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The index of the Pai in the list of Pais being sent.
     */
    public int getPosition() {
        return position;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
