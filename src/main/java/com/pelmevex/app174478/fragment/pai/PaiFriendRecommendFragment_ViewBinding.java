/*
 * Assigns the fragment's six @BindView fields to views found by id in the given root view.
 * Utils.findRequiredViewAsType fails when a view is absent or has the wrong type. unbind nulls the
 * same six fields again and can run only once per binding.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.CustomRecyclerView;
import com.pelmevex.app174478.wedgit.CustomScrollView;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;

@SuppressWarnings("unchecked")
public class PaiFriendRecommendFragment_ViewBinding<T extends PaiFriendRecommendFragment> implements Unbinder {
    protected T target;

    public PaiFriendRecommendFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CustomRecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rl_ad = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rl_ad'", RelativeLayout.class);
        target.cycleViewpager = Utils.findRequiredViewAsType(source, R.id.cycleViewpager, "field 'cycleViewpager'", CyclePaiViewPager.class);
        target.indicator_default = Utils.findRequiredViewAsType(source, R.id.indicator_default, "field 'indicator_default'", CircleIndicator.class);
        target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", CustomScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so calling it a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.rl_ad = null;
        target.cycleViewpager = null;
        target.indicator_default = null;
        target.sv_content = null;

        // Releasing the fragment reference marks these bindings as cleared.
        this.target = null;
    }
}
