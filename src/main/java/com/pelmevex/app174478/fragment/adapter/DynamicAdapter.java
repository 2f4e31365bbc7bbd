package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;

import com.pelmevex.app174478.entity.home.HomeDynamicEntity;

/**
 * Home dynamic feed: one row per feed entry, then one footer row whose retry link sends message 1
 * (reload the current page) to the handler.
 */
public class DynamicAdapter extends FooterListAdapter<HomeDynamicEntity.DataEntity.ListEntity> {

    public DynamicAdapter(Context context, Handler handler) {
        super(context, null, handler);
    }
}
