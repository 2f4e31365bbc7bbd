/*
 * Shows topics as wrapping chips and keeps each chip's checked state in a Boolean list that shares
 * its index with the topic list and the child views. setTopic rebuilds both lists and the chips. A
 * tap goes through toggle, which checks the limit, restyles the chip and posts the change on the
 * app bus; setTopicSelected only restyles. The limit compares currentTopicSize with maxSize, and
 * this view never changes currentTopicSize itself, so the caller must update it after each
 * selection event.
 */
package com.pelmevex.app174478.wedgit.topicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.pai.TopicEntity;
import com.pelmevex.app174478.event.setting.TopicSelection;
import com.pelmevex.app174478.wedgit.WrapLayout;
import com.pelmevex.app174478.wedgit.labelLayout.SingleLabelTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot topics of the publish page as chips that wrap onto new lines. Tapping a chip checks or
 * unchecks it and posts a TopicSelection on the bus; checking is refused once the post already
 * holds the maximum number of topics. setTopicSelected changes a chip without posting.
 */
public class TopicView extends WrapLayout {

    /**
     * Kept the same length as selected, and index i of both matches getChildAt(i).
     */
    private List<TopicEntity.DataEntity> topics = new ArrayList<>();
    private List<Boolean> selected = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no limit until setMaxSize is called.
     */
    private int maxSize = Integer.MAX_VALUE;
    /**
     * Only the setter writes this. toggle reads it but never increments it.
     */
    private int currentTopicSize = 0;

    public TopicView(Context context) {
        this(context, null);
    }

    public TopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSpacingDp(8);
    }

    public void setTopic(List<TopicEntity.DataEntity> topics) {
        // A null list counts as empty. A non-null list is kept by reference.
        this.topics = topics == null ? new ArrayList<TopicEntity.DataEntity>() : topics;
        // Fresh state and removeAllViews drop earlier selections, so every chip starts unchecked.
        selected = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < this.topics.size(); i++) {
            selected.add(false);
            // Each listener captures its own position, so tapping the third chip toggles index 2.
            final int index = i;
            SingleLabelTextView chip = new SingleLabelTextView(getContext());
            chip.setText("#" + this.topics.get(i).getName() + "#");
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(index);
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Runs after addView so getChildAt(i) already returns the new chip.
            applyStyle(i);
        }
    }

    /**
     * Most topics one post may hold.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Number of topics the post holds now.
     */
    public void setmCurrentTopicSize(int currentTopicSize) {
        this.currentTopicSize = currentTopicSize;
    }

    /**
     * An index outside the list is ignored. This path makes no limit check and posts no event.
     */
    public void setTopicSelected(int index, boolean isSelected) {
        if (index < 0 || index >= selected.size()) {
            return;
        }
        selected.set(index, isSelected);
        applyStyle(index);
    }

    private void toggle(int index) {
        boolean nowSelected = !selected.get(index);
        // Only checking is limited and unchecking always passes. With maxSize 3 and
        // currentTopicSize 3, tapping an unchecked chip shows the toast and changes nothing, while
        // tapping a checked chip unchecks it.
        if (nowSelected && currentTopicSize >= maxSize) {
            Toast.makeText(getContext(), "最多可添加" + maxSize + "个话题", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.set(index, nowSelected);
        applyStyle(index);
        // Posted after restyling, carrying the topic and its new state.
        MyApplication.getBus().post(new TopicSelection(topics.get(index), nowSelected));
    }

    private void applyStyle(int index) {
        // The cast relies on setTopic adding only SingleLabelTextView children. getChildAt gives
        // null past the last child.
        SingleLabelTextView chip = (SingleLabelTextView) getChildAt(index);
        if (chip == null) {
            return;
        }
        if (selected.get(index)) {
            chip.setTextColor(getResources().getColor(R.color.color_vice));
            chip.setBackgroundResource(R.drawable.label_selected_themecolor);
        } else {
            chip.setTextColor(getResources().getColor(R.color.label_unselected));
            chip.setBackgroundResource(R.drawable.label_unselected);
        }
    }
}
