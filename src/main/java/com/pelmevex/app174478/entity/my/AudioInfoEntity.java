package com.pelmevex.app174478.entity.my;

import java.io.Serializable;

/**
 * Voice introduction of the dating profile: the recording's url (a server key or a local
 * path), its length in seconds, the prompt text and the review status (0 under review, 2
 * rejected). is_delete marks a removed recording (1 remote, 0 local). Passed to
 * RecordAudioActivity as the "audio" extra.
 */
public class AudioInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private int attach_time;
    private String txt;
    private int status;
    private int is_delete;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAttach_time() {
        return attach_time;
    }

    public void setAttach_time(int attach_time) {
        this.attach_time = attach_time;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
}
