package com.pelmevex.app174478.event;

/**
 * Bus event of a thread page: the order, sort and filter types it shows; tag names the page.
 */
public class OffsetModel {
    private String tag;
    private int orderType;
    private int sortType;
    private int filterType;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
