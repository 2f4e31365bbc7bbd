package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;

import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.adapter.PaiRecommendTopicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended topics row inside the header of PaiRecommendAdapter. Each topic shows its banner,
 * "#name#" and short count, and opens PaiTagActivity; the drawing is PaiRecommendTopicAdapter's.
 */
public class TopicsAdapter extends PaiRecommendTopicAdapter {

    public TopicsAdapter(Context context, List<PaiRecommendEntity.DataEntity.TopicsEntity> topics) {
        super(context);
        setData(topics);
    }

    /**
     * Replaces the shown topics with a copy of the given list. A null list empties the row.
     */
    public void setData(List<PaiRecommendEntity.DataEntity.TopicsEntity> topics) {
        if (topics == null) {
            topics = new ArrayList<>();
        }
        setTopics(new ArrayList<>(topics));
    }
}
