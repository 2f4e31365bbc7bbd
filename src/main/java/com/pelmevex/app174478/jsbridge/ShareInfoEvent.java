package com.pelmevex.app174478.jsbridge;

import com.pelmevex.app174478.js.JsWapCallback;

/**
 * Share data a web page set for its share button (setShareInfo). link is the page's url and content
 * its description. When useCallback is set (setUseCallback(true)), the share result goes back to the
 * page through callback. tag names the WebView that sent it.
 */
public class ShareInfoEvent {
    private String title;
    private String image;
    private String content;
    private String link;
    private boolean useCallback;
    private JsWapCallback callback;
    private String tag;

    public ShareInfoEvent(String title, String image, String content, String link) {
        this.title = title;
        this.image = image;
        this.content = content;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    /**
     * Marks that the page wants the share result through the callback, which stays callable for
     * more than one result.
     */
    public void setUseCallback(boolean useCallback) {
        this.useCallback = useCallback;
    }

    public boolean isUseCallback() {
        return useCallback;
    }

    public JsWapCallback getCallback() {
        return callback;
    }

    public void setCallback(JsWapCallback callback) {
        this.callback = callback;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
