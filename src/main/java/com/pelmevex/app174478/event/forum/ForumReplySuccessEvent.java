package com.pelmevex.app174478.event.forum;

/**
 * Bus event posted after a reply to a thread was sent; type 0 shows the success toast.
 */
public class ForumReplySuccessEvent {
    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
