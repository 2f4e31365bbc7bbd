/*
 * Parcelable carrier of one video file: writeToParcel and the Parcel constructor move the three
 * fields in a fixed order, and CREATOR lets Android rebuild the object on the receiving side.
 */
package com.pelmevex.app174478.entity.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video file on the device: its path, its MediaStore id and its duration in milliseconds.
 * Passed to the video editor as a Parcelable extra.
 */
public class FileEntity implements Parcelable {
    private String path;
    private long videoId;
    private long duration;

    public FileEntity() {
    }

    /**
     * Reads in the exact order writeToParcel writes, a string and then two longs; changing the
     * order or a field on only one side shifts every later read.
     */
    protected FileEntity(Parcel in) {
        path = in.readString();
        videoId = in.readLong();
        duration = in.readLong();
    }

    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null path is written and read back as null, so an object from the empty constructor
        // crosses with path null and both longs at 0.
        dest.writeString(path);
        dest.writeLong(videoId);
        dest.writeLong(duration);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
