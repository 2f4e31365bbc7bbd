/*
 * Shows a reply panel for a post on click. A guest is sent to the login screen, while a logged-in
 * user who passes ResourceUtil.check with argument 3 gets a PaiReplyView. The panel is shown with
 * the post, the window token and the adapter.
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

public class ReplyClickListener implements View.OnClickListener {

    private Context context;
    private BaseRecyclerAdapter adapter;
    private PaiRecommendEntity.DataEntity.ListEntity item;
    private FragmentManager fragmentManager;
    private PaiReplyView replyView;
    /**
     * Kept only to hand to the reply view when it is shown.
     */
    private IBinder windowToken;

    public ReplyClickListener(PaiRecommendEntity.DataEntity.ListEntity item, Context context, IBinder windowToken, FragmentManager fragmentManager, BaseRecyclerAdapter adapter) {
        this.item = item;
        this.context = context;
        this.windowToken = windowToken;
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (MyApplication.getInstance().isLogin()) {
            // When the check fails, nothing is shown and no login screen opens.
            if (ResourceUtil.check(context, 3)) {
                // The panel is created on the first click and reused by later clicks on this
                // listener.
                if (replyView == null) {
                    replyView = new PaiReplyView();
                }
                replyView.showReply(fragmentManager, item, windowToken, adapter);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }
}
