package com.pelmevex.app174478.event.forum;

import com.pelmevex.app174478.entity.forum.ForumInitEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;

/**
 * Bus event of the forum pickers: the forum chosen for a new thread. The publish screen reads fid
 * with getName(), the forum name with getDescription(), and the chosen sort position with
 * getType().
 */
public class ForumInfoModel {
    private String fid;
    private String fname;
    private int flag;
    private int position;
    private ThemeTypeEntity themeType;
    private ForumInitEntity.DataEntity forumInitData;

    public String getName() {
        return fid;
    }

    public String getDescription() {
        return fname;
    }

    public int getType() {
        return position;
    }

    /**
     * Same as setPosition.
     */
    public void setType(int type) {
        this.position = type;
    }

    /**
     * Same as setThemeType.
     */
    public void setType(ThemeTypeEntity type) {
        this.themeType = type;
    }

    public ForumInitEntity.DataEntity getForumInit() {
        return forumInitData;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ThemeTypeEntity getThemeType() {
        return themeType;
    }

    public void setThemeType(ThemeTypeEntity themeType) {
        this.themeType = themeType;
    }

    public void setForumInitData(ForumInitEntity.DataEntity forumInitData) {
        this.forumInitData = forumInitData;
    }
}
