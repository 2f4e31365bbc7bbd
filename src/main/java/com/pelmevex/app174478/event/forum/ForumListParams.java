package com.pelmevex.app174478.event.forum;

import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.entity.forum.SortData;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;

import java.util.List;

/**
 * Bus event between the forum list screen, its pages and the filter popup. tag names the message
 * ("fliter_image": the sort filters, "is_sort": sort mode and theme types, "fliter_select": a
 * filter option was tapped, "fliter_confirm": the filter was confirmed, selectedIndex 1 applying
 * filter type filterType with value filterValue).
 */
public class ForumListParams {
    private String tag;
    private List<ForumListActivityEntity.DataEntity.SortEntity> sortList;
    private ThemeTypeEntity themeType;
    private int isSort;
    private SortData.DataEntity entity;
    private int selectedIndex;
    private int filterType;
    private String filterValue;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<ForumListActivityEntity.DataEntity.SortEntity> getSortList() {
        return sortList;
    }

    public void setSortList(List<ForumListActivityEntity.DataEntity.SortEntity> sortList) {
        this.sortList = sortList;
    }

    public String getTag() {
        return tag;
    }

    public ThemeTypeEntity getThemeType() {
        return themeType;
    }

    public void setThemeType(ThemeTypeEntity themeType) {
        this.themeType = themeType;
    }

    public int getIsSort() {
        return isSort;
    }

    public void setIsSort(int isSort) {
        this.isSort = isSort;
    }

    public SortData.DataEntity getEntity() {
        return entity;
    }

    public void setEntity(SortData.DataEntity entity) {
        this.entity = entity;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
