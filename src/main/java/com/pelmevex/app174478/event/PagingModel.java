package com.pelmevex.app174478.event;

/**
 * Bus event posted when the user followed or unfollowed someone opened from an active-user list:
 * loading is set for the 24 h list, hasMore for the all-time list; pageSize carries the row
 * position in that list and page the new follow state (1 followed, 0 not).
 */
public class PagingModel {
    private boolean loading;
    private boolean hasMore;
    private int page;
    private int pageSize;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
