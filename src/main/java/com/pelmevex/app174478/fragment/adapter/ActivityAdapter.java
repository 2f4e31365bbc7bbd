package com.pelmevex.app174478.fragment.adapter;

import android.content.Context;
import android.os.Handler;

import com.pelmevex.app174478.entity.home.HomeActivitysEntity;

import java.util.List;

/**
 * Home activity (event) list: one row per activity, then one footer row whose retry link sends
 * message 1 (TRYAGAIN) to the handler.
 */
public class ActivityAdapter extends FooterListAdapter<HomeActivitysEntity.DataEntity> {

    public ActivityAdapter(Context context, List<HomeActivitysEntity.DataEntity> activities, Handler handler) {
        super(context, activities, handler);
    }
}
