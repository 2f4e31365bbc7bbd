/*
 * Holds the reward parameters a web page passes: user id, description and its placeholder, target
 * url and id, forum id and reward type.
 */
package com.pelmevex.app174478.entity;

/** Reward parameters passed by a web page through the JS bridge (jumpReward). */
public class JsRewardEntity {
    private int uid;
    private String desc;
    /**
     * All lower case, unlike the other snake-case names; its getter and setter follow that
     * spelling, so rename them together.
     */
    private String descplaceholder;
    private String target_url;
    /**
     * Numeric fields read 0 when never set.
     */
    private int target_id;
    private int fid;
    /**
     * A single int type, whereas ImageEditParams carries separate openGold and openCash flags.
     */
    private int reward_type;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescplaceholder() {
        return descplaceholder;
    }

    public void setDescplaceholder(String descplaceholder) {
        this.descplaceholder = descplaceholder;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getReward_type() {
        return reward_type;
    }

    public void setReward_type(int reward_type) {
        this.reward_type = reward_type;
    }
}
