/*
 * Records one viewed item as an ActiveAndroid row in table ViewHistoryItemEntity, with the
 * viewer's uid, side_id and type, a content snippet, the author name, a time and like and reply
 * counts. A row is written only when Model.save() is called on an instance.
 */
package com.pelmevex.app174478.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A Pai post (type 0) or thread (type 1) the user viewed. */
@Table(name = "ViewHistoryItemEntity")
public class ViewHistoryItemEntity extends Model {
    @Column(name = "uid")
    private int uid;
    @Column(name = "side_id")
    private int side_id;
    /**
     * The int columns read 0 when unset, and 0 is also the type value for a Pai post, so a row
     * saved without setType counts as a post.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "content")
    private String content;
    @Column(name = "user_name")
    private String user_name;
    /**
     * time is a text column, so ordering by it in SQL compares characters, not times: "9" sorts
     * after "10".
     */
    @Column(name = "time")
    private String time;
    @Column(name = "num_like")
    private int num_like;
    @Column(name = "num_replay")
    private int num_replay;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSide_id() {
        return side_id;
    }

    public void setSide_id(int side_id) {
        this.side_id = side_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNum_like() {
        return num_like;
    }

    public void setNum_like(int num_like) {
        this.num_like = num_like;
    }

    public int getNum_replay() {
        return num_replay;
    }

    public void setNum_replay(int num_replay) {
        this.num_replay = num_replay;
    }
}
