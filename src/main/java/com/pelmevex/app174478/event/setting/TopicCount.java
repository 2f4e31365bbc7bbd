package com.pelmevex.app174478.event.setting;

/**
 * Bus event posted when a failed Pai was discarded or saved as a draft; uploadId is its upload row id.
 */
public class TopicCount {
    private int uploadId;

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }
}
