/*
 * Describes one photo slot as a serializable bean whose plain accessors neither check nor link the
 * fields, so type, sort and maskStatus carry only the meaning callers give them.
 */
package com.pelmevex.app174478.entity.my;

import java.io.Serializable;

/**
 * A dating photo. type 1 = already on the server, 0 = picked locally (loaclUrl) and
 * uploaded under key; sort is its 1-based position; maskStatus 1 grays it out, 2 blurs it.
 * id 0 marks a photo uploaded in this session.
 */
public class PhotoInfoEntity implements Serializable {
    /**
     * Pinned to 1 so that streams written by Java serialization still read back after fields are
     * added; the new fields then come back as 0 or null.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String url;
    private String big_url;
    /**
     * Kept apart from url and big_url, and nothing here fills one from another, so code that needs
     * a path to show must choose among the three itself.
     */
    private String loaclUrl;
    private String key;
    private int type;
    /**
     * An int that defaults to 0; nothing here keeps the values unique or contiguous, so a caller
     * reordering photos must renumber them itself.
     */
    private int sort;
    private int width;
    private int height;
    private int maskStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getLoaclUrl() {
        return loaclUrl;
    }

    public void setLoaclUrl(String loaclUrl) {
        this.loaclUrl = loaclUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public int getMaskStatus() {
        return maskStatus;
    }

    public void setMaskStatus(int maskStatus) {
        this.maskStatus = maskStatus;
    }
}
