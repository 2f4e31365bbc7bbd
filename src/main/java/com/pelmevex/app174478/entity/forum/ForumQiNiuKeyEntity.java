/*
 * Persists one image entry in the ActiveAndroid table ForumQiNiuKeyEntity, with each field mapped
 * to a column of the same name. The inherited Model methods handle saving and loading, so changing
 * a column name changes the stored schema. There is no logic here; itemId and position place the
 * entry, and width, height and uid travel with it.
 */
package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** An image of an image-text block: a local path, "add" for the add button, or the uploaded key. */
@Table(name = "ForumQiNiuKeyEntity")
public class ForumQiNiuKeyEntity extends Model {
    /**
     * itemId is a boxed Long, so it can be stored as null, while the int columns read 0 until they
     * are set.
     */
    @Column(name = "itemId")
    private Long itemId;
    @Column(name = "position")
    private int position;
    @Column(name = "url")
    private String url;
    @Column(name = "width")
    private int width;
    @Column(name = "height")
    private int height;
    @Column(name = "uid")
    private String uid;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
