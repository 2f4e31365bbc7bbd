package com.pelmevex.app174478.upload;

/**
 * Result of an avatar upload to the cloud storage, posted by the upload service. fromType names
 * the screen that asked for it ("type_regist", "type_edit", "type_detail" ...), success whether
 * the upload worked and key the stored file's key; width and height are the image's size.
 */
public class PublishFlags {
    private String fromType;
    private boolean success;
    private String key;
    private int width;
    private int height;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The stored file's key.
     */
    public String getKey() {
        return key;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
