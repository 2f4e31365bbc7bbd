package com.pelmevex.app174478.event;

/**
 * Bus event posted when a forum was followed or unfollowed: fid is the forum id, title its name,
 * logo its logo, favor the new favour flag and position the row of the forum in the all-forums
 * list (used when visible).
 */
public class SectionModel {
    private int fid;
    private String title;
    private String logo;
    private int favor;
    private boolean visible;
    private int position;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
