/*
 * Works like the plain reply listener, but also passes the position given at construction to
 * showReplyToPosition. Guests go to the login screen. Logged-in users must pass ResourceUtil.check
 * with argument 3 before a lazily created PaiReplyView is shown.
 */
package com.pelmevex.app174478.fragment.pai.listener;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.PaiReplyView;

public class ReplyPositionClickListener implements View.OnClickListener {
    private Context context;
    private BaseRecyclerAdapter adapter;
    private PaiRecommendEntity.DataEntity.ListEntity item;
    /**
     * Stored unchanged and handed to the reply view; this class never reads or checks it.
     */
    private int position;
    private FragmentManager fragmentManager;
    private PaiReplyView replyView;
    private IBinder windowToken;

    public ReplyPositionClickListener(PaiRecommendEntity.DataEntity.ListEntity item, int position, Context context, IBinder windowToken, FragmentManager fragmentManager, BaseRecyclerAdapter adapter) {
        this.item = item;
        this.position = position;
        this.context = context;
        this.windowToken = windowToken;
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (MyApplication.getInstance().isLogin()) {
            if (ResourceUtil.check(context, 3)) {
                // One panel per listener, made on the first successful click and kept for later
                // ones.
                if (replyView == null) {
                    replyView = new PaiReplyView();
                }
                replyView.showReplyToPosition(fragmentManager, item, position, windowToken, adapter);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }
}
