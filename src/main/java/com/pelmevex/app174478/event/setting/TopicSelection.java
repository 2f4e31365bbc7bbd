package com.pelmevex.app174478.event.setting;

import com.pelmevex.app174478.entity.pai.TopicEntity;

/**
 * Bus event of the hot topic chips: topic was checked (selected) or unchecked.
 */
public class TopicSelection {
    private TopicEntity.DataEntity topic;
    private boolean selected;

    public TopicSelection(TopicEntity.DataEntity topic, boolean selected) {
        this.topic = topic;
        this.selected = selected;
    }

    public TopicEntity.DataEntity getTopic() {
        return topic;
    }

    public boolean getSelected() {
        return selected;
    }
}
