package com.pelmevex.app174478.entity.chat;

/** A user shown on the radar screen. */
public class RadarEntity {
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
