/*
 * Persists a per-thread view state through ActiveAndroid in the table ForumViewStateEntity: tid, a
 * scrollY offset and a type int. Model supplies the row id, save and delete.
 */
package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** The saved scroll position of a thread page. */
@Table(name = "ForumViewStateEntity")
public class ForumViewStateEntity extends Model {
    @Column(name = "tid")
    private int tid;
    @Column(name = "scrollY")
    private int scrollY;
    /**
     * None of these columns has a unique constraint, so saving a new instance for the same tid
     * adds another row unless the existing one is looked up and updated first.
     */
    @Column(name = "type")
    private int type;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
