/*
 * ActiveAndroid model whose objects map to rows of the table named in @Table, with one column per
 * annotated field; Model supplies the persistence calls and the row id.
 */
package com.pelmevex.app174478.entity.pai;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A recorded video kept on the device for later publishing (listed by TempVideoActivity).
 */
@Table(name = "TempVideoEntity")
public class TempVideoEntity extends Model {
    /**
     * The name attributes set the column names, not the Java field names; changing one points the
     * field at another column, so rows saved before would no longer fill it.
     */
    @Column(name = "uid")
    private String uid;
    @Column(name = "path")
    private String path;
    @Column(name = "cover")
    private String cover;
    @Column(name = "width")
    private int width;
    @Column(name = "height")
    private int height;
    @Column(name = "time_length")
    private int time_length;

    /**
     * ActiveAndroid builds an object for each row it reads through this no-argument constructor,
     * so the constructor has to stay.
     */
    public TempVideoEntity() {
        super();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTime_length() {
        return time_length;
    }

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }
}
