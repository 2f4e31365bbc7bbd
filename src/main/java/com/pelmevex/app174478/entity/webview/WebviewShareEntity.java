/*
 * Holds what a web page offers for sharing: the link, title, share image URL or local image file,
 * a favourite flag and the page's own URL, with a plain getter and setter for each.
 */
package com.pelmevex.app174478.entity.webview;

/** What a web page offers to share. */
public class WebviewShareEntity {
    private String url;
    private String title;
    private String dontSurpport;
    private String shareImageUrl;
    private String imageFile;
    /**
     * isFavourite is an int that starts at 0 when neither the six-argument constructor nor the
     * setter sets it.
     */
    private int isFavourite;
    private String webviewUrl;

    /**
     * Empty constructor, so the object can be built first and then filled through its setters.
     */
    public WebviewShareEntity() {
    }

    /**
     * Sets six fields at once. webviewUrl is left null and must be set through setWebviewUrl.
     */
    public WebviewShareEntity(String url, String title, String dontSurpport, String shareImageUrl, String imageFile,
            int isFavourite) {
        this.url = url;
        this.title = title;
        this.dontSurpport = dontSurpport;
        this.shareImageUrl = shareImageUrl;
        this.imageFile = imageFile;
        this.isFavourite = isFavourite;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDontSurpport() {
        return dontSurpport;
    }

    public void setDontSurpport(String dontSurpport) {
        this.dontSurpport = dontSurpport;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }
}
