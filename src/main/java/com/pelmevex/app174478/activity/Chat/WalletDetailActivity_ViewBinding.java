/*
 * Wires WalletDetailActivity's view fields to the inflated layout and sends clicks on rl_finish
 * and rl_clean to the activity's single onClick. The constructor finds and casts each view; unbind
 * nulls those fields and removes the two click listeners. The two clickable views are kept in
 * fields so unbind can reach them after the target's fields are cleared.
 */
package com.pelmevex.app174478.activity.Chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class WalletDetailActivity_ViewBinding<T extends WalletDetailActivity> implements Unbinder {

    protected T target;
    private View finishView;
    private View cleanView;

    public WalletDetailActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // findRequiredView throws when the id is missing; the text names the field and method for
        // that error.
        View finishButton = Utils.findRequiredView(view, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
        target.rl_finish = Utils.castView(finishButton, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        finishView = finishButton;
        // The debouncing listener drops rapid repeat clicks before forwarding to target.onClick.
        finishButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View cleanButton = Utils.findRequiredView(view, R.id.rl_clean, "field 'rl_clean' and method 'onClick'");
        target.rl_clean = Utils.castView(cleanButton, R.id.rl_clean, "field 'rl_clean'", RelativeLayout.class);
        cleanView = cleanButton;
        cleanButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(view, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_finish = null;
        target.rl_clean = null;
        target.recyclerView = null;
        target.swiperefreshlayout = null;
        target.toolbar = null;

        // Removing the listeners drops the anonymous classes that still refer to the target.
        finishView.setOnClickListener(null);
        finishView = null;
        cleanView.setOnClickListener(null);
        cleanView = null;

        this.target = null;
    }
}
