package com.pelmevex.app174478.jsbridge.params;

import com.pelmevex.app174478.event.forum.ForumReplySuccessEvent;

import java.util.List;

/**
 * Posted after a reply to a thread was sent. It is a ForumReplySuccessEvent, so the open thread
 * page inserts the reply: content is the reply text and the type is the forum's hasaffair flag
 * (0 shows the success toast). images are the reply's images (null for none) and pid the replied
 * post.
 */
public class ForumPublishedEvent extends ForumReplySuccessEvent {
    private List<?> images;
    private String pid;

    public ForumPublishedEvent(List<?> images, String content, int hasaffair, String pid) {
        this.images = images;
        this.pid = pid;
        setContent(content);
        setType(hasaffair);
    }

    public List<?> getImages() {
        return images;
    }

    public String getPid() {
        return pid;
    }
}
