/*
 * Holds one image attachment: its normal and large image urls, pixel size, caption and the Pai
 * post id in side_id.
 */
package com.pelmevex.app174478.entity;

import java.io.Serializable;

/** An image attachment of a Pai post or album; passed between screens as Serializable. */
public class AttachesEntity implements Serializable {
    private String url;
    private String big_url;
    /**
     * Width and height stay 0 until set, so anything dividing by them to get an aspect ratio must
     * handle 0.
     */
    private int width;
    private int height;
    private String content;
    /**
     * The same post id that AlbumContentEntity keeps beside a caption.
     */
    private int side_id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSide_id() {
        return side_id;
    }

    public void setSide_id(int side_id) {
        this.side_id = side_id;
    }
}
