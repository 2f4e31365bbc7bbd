package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;

/**
 * Vertical layout around a content text view (child id expandable_text) that shows long text
 * folded to a few lines, with a toggle line under it to expand or fold it again. In a list the
 * folded state can be kept per position in a SparseBooleanArray (true = expanded).
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 6;

    private TextView contentText;
    private TextView toggleText;
    private boolean expanded = false;
    private SparseBooleanArray states;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        if (contentText == null) {
            View child = findViewById(R.id.expandable_text);
            if (child instanceof TextView) {
                contentText = (TextView) child;
            } else {
                contentText = new TextView(getContext());
                addView(contentText, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (toggleText == null) {
            toggleText = new TextView(getContext());
            toggleText.setTextColor(Color.parseColor("#5b7fb4"));
            toggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            toggleText.setVisibility(GONE);
            toggleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    if (states != null) {
                        states.put(position, expanded);
                    }
                    applyState();
                }
            });
            addView(toggleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setText(CharSequence text) {
        ensureViews();
        states = null;
        expanded = false;
        contentText.setText(text);
        applyState();
    }

    /**
     * Sets the content of the item at position; its expanded state is read from and kept in states.
     */
    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        ensureViews();
        this.states = states;
        this.position = position;
        expanded = states != null && states.get(position, false);
        contentText.setText(text);
        applyState();
    }

    public CharSequence getText() {
        ensureViews();
        return contentText.getText();
    }

    private void applyState() {
        toggleText.setText(expanded ? R.string.plate_collapse : R.string.plate_expand);
        // The full line count is known only after a layout without a line limit.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.post(new Runnable() {
            @Override
            public void run() {
                boolean foldable = contentText.getLineCount() > MAX_COLLAPSED_LINES;
                toggleText.setVisibility(foldable ? VISIBLE : GONE);
                contentText.setMaxLines(expanded || !foldable ? Integer.MAX_VALUE : MAX_COLLAPSED_LINES);
            }
        });
    }
}
