package com.pelmevex.app174478.event.forum;

import com.pelmevex.app174478.entity.forum.ForumInitEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;

/**
 * Bus event of the forum pickers: the forum chosen for a new thread: its fid and name, the chosen
 * sort position, its theme types and its init data.
 */
public class ForumInfoModel {
    private String fid;
    private String fname;
    private int flag;
    private int position;
    private ThemeTypeEntity themeType;
    private ForumInitEntity.DataEntity forumInitData;

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public int getPosition() {
        return position;
    }

    public ForumInitEntity.DataEntity getForumInitData() {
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
