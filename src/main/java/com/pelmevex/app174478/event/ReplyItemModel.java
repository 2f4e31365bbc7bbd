package com.pelmevex.app174478.event;

import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;

/**
 * Bus event posted after a reply was sent: reply is added to the row itemPosition of the list selected
 * by position.
 */
public class ReplyItemModel {
    private int position;
    private int itemPosition;
    private PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity getReply() {
        return reply;
    }

    public void setReply(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply) {
        this.reply = reply;
    }
}
