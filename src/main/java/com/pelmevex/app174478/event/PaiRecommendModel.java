package com.pelmevex.app174478.event;

import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;

/**
 * Bus event that reloads a Pai feed: position selects the feed, recommend is an answer already at
 * hand (null to request a new one).
 */
public class PaiRecommendModel {
    private int position;
    private PaiRecommendEntity recommend;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PaiRecommendEntity getRecommend() {
        return recommend;
    }

    public void setRecommend(PaiRecommendEntity recommend) {
        this.recommend = recommend;
    }
}
