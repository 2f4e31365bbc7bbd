package com.pelmevex.app174478.fragment.pai.adapter;

import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;

/**
 * One row of the Pai feed lists (DynamicAdapter): the view type (0 a post, 1 a video post) and the
 * post it shows.
 */
public class PaiListItem {

    private int itemType;
    private PaiRecommendEntity.DataEntity.ListEntity entity;

    public int getType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public PaiRecommendEntity.DataEntity.ListEntity getEntity() {
        return entity;
    }

    public void setEntity(PaiRecommendEntity.DataEntity.ListEntity entity) {
        this.entity = entity;
    }
}
