package com.pelmevex.app174478.entity.pai;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Video attached to a Pai waiting for upload. Stored with its Pai_PublishEntity and sent as the
 * "video" field of side/create (url, w, h, time_length), so its getters are its JSON form.
 */
@Table(name = "PublishVideoEntity")
public class PublishVideoEntity extends Model {
    @Column(name = "url")
    private String url;
    @Column(name = "w")
    private int w;
    @Column(name = "h")
    private int h;
    @Column(name = "time_length")
    private int time_length;

    public PublishVideoEntity() {
        super();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getTime_length() {
        return time_length;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }
}
