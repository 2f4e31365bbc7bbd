package com.pelmevex.app174478.editor;

import com.pelmevex.app174478.entity.pai.PaiDetailsEntity;

/**
 * Result of a reward, posted on the bus by the reward screen. targetType is the rewarded content's
 * type (1 a thread), status 1 success or 2 failure (message then says why), type 4 a gold reward
 * (reply holds the reply that shows it) or 3 a cash reward still to be paid (cashInfo is the order
 * id, content the reward text), rewardAmount the amount.
 */
public class PaiReplyDraft {
    private int targetType;
    private int status;
    private String message;
    private int type;
    private PaiDetailsEntity.DataEntity.RepliesEntity reply;
    private float rewardAmount;
    private int cashInfo;
    private String content;

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * The rewarded content's type.
     */
    public int getTargetType() {
        return targetType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 1 success, 2 failure.
     */
    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The failure message.
     */
    public String getMessage() {
        return message;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 4 gold reward, 3 cash reward.
     */
    public int getType() {
        return type;
    }

    public PaiDetailsEntity.DataEntity.RepliesEntity getReply() {
        return reply;
    }

    public void setReply(PaiDetailsEntity.DataEntity.RepliesEntity reply) {
        this.reply = reply;
    }

    public void setRewardAmount(float rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    /**
     * The reward amount.
     */
    public float getRewardAmount() {
        return rewardAmount;
    }

    public void setCashInfo(int cashInfo) {
        this.cashInfo = cashInfo;
    }

    /**
     * The order id of a cash reward.
     */
    public int getCashInfo() {
        return cashInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
