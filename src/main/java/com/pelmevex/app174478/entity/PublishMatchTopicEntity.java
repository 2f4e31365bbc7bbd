package com.pelmevex.app174478.entity;

import android.text.SpannableString;
import com.pelmevex.app174478.entity.pai.TopicEntity;

import java.util.List;

/** Text of a Pai post with its topics highlighted, and the topics found in it. */
public class PublishMatchTopicEntity {
    private SpannableString spannableString;
    private List<TopicEntity.DataEntity> topics;

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public List<TopicEntity.DataEntity> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicEntity.DataEntity> topics) {
        this.topics = topics;
    }
}
