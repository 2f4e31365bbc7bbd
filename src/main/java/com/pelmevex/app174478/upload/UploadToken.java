package com.pelmevex.app174478.upload;

/**
 * Posted when an avatar upload failed; message is the text to show.
 */
public class UploadToken {
    private String message;

    public UploadToken(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
