package com.pelmevex.app174478.event;

import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;

/**
 * Bus event posted after a reply was sent: reply is added to the row likeCount of the list selected
 * by position.
 */
public class ReplyItemModel {
    private int position;
    private int likeCount;
    private PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity getReply() {
        return reply;
    }

    public void setReply(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply) {
        this.reply = reply;
    }
}
