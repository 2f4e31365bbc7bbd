/*
 * Holds the newest-Pai answer as ret, text and a list of PaiRecommendEntity.DataEntity.ListEntity
 * items, the same shape as Pai_NearDynamicEntity; data is null until set, so callers check it
 * before iterating.
 */
package com.pelmevex.app174478.entity.pai;

import java.util.List;

/**
 * Answer of side/new-list: the newest Pai of the square.
 */
public class Pai_NewForumSquareEntity {
    private int ret;
    private String text;
    private List<PaiRecommendEntity.DataEntity.ListEntity> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PaiRecommendEntity.DataEntity.ListEntity> getData() {
        return data;
    }

    public void setData(List<PaiRecommendEntity.DataEntity.ListEntity> data) {
        this.data = data;
    }
}
