package com.pelmevex.app174478.easemob.domain;

/**
 * A video of the device's media store, as listed by the chat video picker: duration in
 * milliseconds, size in bytes.
 */
public class VideoEntity2 {
    public int id;
    public String title;
    public String filePath;
    public int size;
    public int duration;
}
