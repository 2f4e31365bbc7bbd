package com.pelmevex.app174478.jsbridge.params;

/**
 * Bus event of the thread page script: open the reward ranking of the thread; label2 is the title
 * shown over the list. tag names the page's WebView.
 */
public class JsSelectParams {
    private String tag;
    private int index;
    private String name;
    private String label2;

    public JsSelectParams(int index, String name, String label2) {
        this.index = index;
        this.name = name;
        this.label2 = label2;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getLabel2() {
        return label2;
    }
}
