// Stand-in for ScrollableLayout (ru.noties.scrollable, not served): a small working replacement.
package ru.noties.scrollable;

/** Told about every scroll of a {@link ScrollableLayout}: new and old scroll y and the maximum. */
public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
