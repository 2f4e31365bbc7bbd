package com.pelmevex.app174478.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A keyword of the forum search history, with the time it was last searched.
 */
@Table(name = "SearchHistoryItemEntity")
public class SearchHistoryItemEntity extends Model {
    @Column(name = "keyword")
    private String keyword;
    @Column(name = "time")
    private long time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
