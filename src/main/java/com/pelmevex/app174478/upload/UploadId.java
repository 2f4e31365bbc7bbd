package com.pelmevex.app174478.upload;

/**
 * Posted when sending the forum post at index id of the posts being sent failed.
 */
public class UploadId {
    private int id;

    public UploadId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
