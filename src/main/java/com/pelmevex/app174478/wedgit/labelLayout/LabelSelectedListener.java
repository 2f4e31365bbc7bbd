package com.pelmevex.app174478.wedgit.labelLayout;

/**
 * Told when a label of a selectable LabelLayout is picked or dropped. The colours are the
 * label's text colour and background resource ids.
 */
public interface LabelSelectedListener {

    void onSelected(int id, String name, int textColor, int backgroundColor);

    void onDeselected(int id, String name, int textColor, int backgroundColor);
}
