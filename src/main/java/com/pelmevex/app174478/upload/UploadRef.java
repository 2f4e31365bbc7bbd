package com.pelmevex.app174478.upload;

/**
 * Posted when sending the Pai at index index of the Pais being sent failed.
 */
public class UploadRef {
    private int index;

    public UploadRef(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
