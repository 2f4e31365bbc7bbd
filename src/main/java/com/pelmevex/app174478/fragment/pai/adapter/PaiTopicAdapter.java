package com.pelmevex.app174478.fragment.pai.adapter;

import android.content.Context;
import android.os.Handler;

import com.pelmevex.app174478.entity.pai.PaiNewTopicEntity;
import com.pelmevex.app174478.fragment.adapter.FooterListAdapter;

import java.util.List;

/**
 * New topics list: one row per topic, then one footer row whose retry link sends message 1
 * (reload the current page) to the handler.
 */
public class PaiTopicAdapter extends FooterListAdapter<PaiNewTopicEntity.DataEntity> {

    public PaiTopicAdapter(Context context, List<PaiNewTopicEntity.DataEntity> topics, Handler handler) {
        super(context, topics, handler);
    }
}
