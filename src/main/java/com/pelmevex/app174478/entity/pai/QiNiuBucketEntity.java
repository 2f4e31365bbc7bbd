/*
 * Holds the upload-token answer: ret and text form the envelope, and data wraps a single
 * upload_token string, read through getData().getUpload_token(). data is null when absent, so ret
 * or data must be checked before that call.
 */
package com.pelmevex.app174478.entity.pai;

/**
 * Answer of the upload token request: the Qiniu token for the bucket asked for.
 */
public class QiNiuBucketEntity {
    private int ret;
    private String text;
    private DataEntity data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String upload_token;

        public String getUpload_token() {
            return upload_token;
        }

        public void setUpload_token(String upload_token) {
            this.upload_token = upload_token;
        }
    }
}
