/*
 * Lays out tags as labels in a wrapping row. A tag's selection state is stored in the tag itself:
 * it counts as selected only when both its text colour and background ids are non-zero. Picking
 * writes a palette pair into the tag and dropping writes zeros. setLabels copies the list but not
 * the tag objects, so picks change the caller's TagsData instances, and the caller can read the
 * selection back from them. Colour pairs are dealt in turn from a counter that starts at the
 * number of tags already selected.
 */
package com.pelmevex.app174478.wedgit.labelLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.WrapLayout;
import com.pelmevex.app174478.entity.my.TagsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of tag labels that wraps onto new lines. Each label uses its tag's text colour and
 * background resources; a tag without them shows the unselected style. In selectable mode a tap
 * toggles a label: a picked label gets the next colour pair of the palette and the listener's
 * onSelected, a dropped one goes back to the unselected style and onDeselected.
 */
public class LabelLayout extends WrapLayout {

    /**
     * Each index pairs with the same index in SELECTED_COLORS. Both arrays must stay the same
     * length, because toggle picks one index for both.
     */
    private static final int[] SELECTED_BACKGROUNDS = new int[]{
            R.drawable.label_selected_fffa9a9,
            R.drawable.label_selected_15bfff,
            R.drawable.label_selected_50d165,
            R.drawable.label_selected_ff961b,
    };

    private static final int[] SELECTED_COLORS = new int[]{
            R.color.color_ffa9a9,
            R.color.color_15bfff,
            R.color.color_50d165,
            R.color.color_ff961b
    };

    /**
     * A new list per setLabels call, holding the caller's tag objects.
     */
    private List<TagsData> labels = new ArrayList<>();
    private boolean selectable;
    private LabelSelectedListener listener;
    /**
     * Counts every pick made since setLabels. It is never decremented on a drop, so colours keep
     * cycling.
     */
    private int pickCount;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives the labels a spacing of 10 through WrapLayout's setSpacingDp.
        setSpacingDp(10);
    }

    public void setOnLabelSelectedStateChangedListener(LabelSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tags as labels; with selectable true, taps pick or drop them.
     */
    public void setLabels(List<TagsData> tags, boolean selectable) {
        // A null list shows no labels.
        this.labels = tags == null ? new ArrayList<TagsData>() : new ArrayList<TagsData>(tags);
        this.selectable = selectable;
        // Seeds the counter so new picks continue the palette after the tags already selected. For
        // example, with 2 preselected tags, the first pick gets index 2.
        this.pickCount = countSelected();
        // Clears the labels of any earlier call before adding the new ones.
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final TagsData tag = labels.get(i);
            final SingleLabelTextView label = new SingleLabelTextView(getContext());
            label.setText(tag.getName());
            applyStyle(label, tag);
            // Without selectable, no click listener is set, so taps do nothing.
            if (selectable) {
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(label, tag);
                    }
                });
            }
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private boolean isSelected(TagsData tag) {
        // Both ids must be non-zero. A tag with only one of them set is drawn and treated as
        // unselected.
        return tag.getTextColor() != 0 && tag.getBackground() != 0;
    }

    private void applyStyle(SingleLabelTextView label, TagsData tag) {
        if (isSelected(tag)) {
            // getColor resolves the stored resource id to a colour. The tag holds ids, not colour
            // values.
            label.setTextColor(getResources().getColor(tag.getTextColor()));
            label.setBackgroundResource(tag.getBackground());
        } else {
            label.setTextColor(getResources().getColor(R.color.label_unselected));
            label.setBackgroundResource(R.drawable.label_unselected);
        }
    }

    private void toggle(SingleLabelTextView label, TagsData tag) {
        if (isSelected(tag)) {
            // The old ids are captured before they are cleared, so onDeselected receives the
            // colours the label had.
            int textColor = tag.getTextColor();
            int background = tag.getBackground();
            tag.setTextColor(0);
            tag.setBackground(0);
            applyStyle(label, tag);
            if (listener != null) {
                listener.onDeselected(tag.getId(), tag.getName(), textColor, background);
            }
        } else {
            // Cycles through the four pairs. For example, five picks with none preselected use
            // indices 0, 1, 2, 3, 0.
            int index = pickCount++ % SELECTED_COLORS.length;
            tag.setTextColor(SELECTED_COLORS[index]);
            tag.setBackground(SELECTED_BACKGROUNDS[index]);
            applyStyle(label, tag);
            if (listener != null) {
                listener.onSelected(tag.getId(), tag.getName(), tag.getTextColor(), tag.getBackground());
            }
        }
    }

    /**
     * Runs on the new list before any views are built.
     */
    private int countSelected() {
        int count = 0;
        for (TagsData tag : labels) {
            if (isSelected(tag)) {
                count++;
            }
        }
        return count;
    }
}
