package com.pelmevex.app174478.event.forum;

/**
 * Bus event of the thread page script: the page named by tag shows page page.
 */
public class PageChangedEvent {
    private String tag;
    private int page;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
