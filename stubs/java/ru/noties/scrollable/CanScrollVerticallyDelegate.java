// Stand-in for ScrollableLayout (ru.noties.scrollable, not served): a small working replacement.
package ru.noties.scrollable;

/** Tells the {@link ScrollableLayout} whether its scrolling child can still scroll in a direction (negative: up). */
public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
