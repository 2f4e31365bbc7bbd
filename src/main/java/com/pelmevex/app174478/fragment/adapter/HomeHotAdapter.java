package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;

import com.pelmevex.app174478.entity.home.HomeHotEntity;

import java.util.List;

/**
 * Home hot posts list: one row per post, then one footer row whose retry link sends message 1
 * (reload the current page) to the handler.
 */
public class HomeHotAdapter extends FooterListAdapter<HomeHotEntity.DataEntity> {

    public HomeHotAdapter(Context context, List<HomeHotEntity.DataEntity> hotPosts, Handler handler) {
        super(context, hotPosts, handler);
    }

    /**
     * The footer state: 1 loading, 2 no more, 3 failed with retry.
     */
    public void setLoadState(int state) {
        setFooterState(state);
    }
}
