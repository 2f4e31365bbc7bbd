/*
 * Mutable row model for the upload list, holding both the fixed file data and the changing state
 * and progress values of one video.
 */
package com.pelmevex.app174478.entity.video;

/**
 * A video in the upload list: the publish record id, the file, its duration text and size,
 * the record state and the compress / upload progress.
 */
public class VideoUploadStateEntity {
    private long id;
    private String path;
    /**
     * duration is ready text while fileSize is a number; neither is computed from path here.
     */
    private String duration;
    private double fileSize;
    /**
     * state is a bare int; this class defines no values for it.
     */
    private int state;
    /**
     * Compress and upload progress are kept apart, and both start at 0.0.
     */
    private double compressProgress;
    private double uploadProgress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getCompressProgress() {
        return compressProgress;
    }

    public void setCompressProgress(double compressProgress) {
        this.compressProgress = compressProgress;
    }

    public double getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(double uploadProgress) {
        this.uploadProgress = uploadProgress;
    }
}
