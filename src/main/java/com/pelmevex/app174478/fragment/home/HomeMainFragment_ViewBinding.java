/*
 * Looks up the home screen's recycler view, its swipe refresh layout, the floating action menu
 * with its forum, Pai and video buttons, and a cover view in the inflated layout, and stores each
 * one in the fragment's field. unbind sets those fields back to null, and it can run only once.
 */
package com.pelmevex.app174478.fragment.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Binds each annotated field of HomeMainFragment by view id; ButterKnife.bind finds this class
 * by name and creates it once the fragment's layout is in place.
 */
public class HomeMainFragment_ViewBinding<T extends HomeMainFragment> implements Unbinder {
    protected T target;

    /**
     * The source view must already hold the fragment's layout, since every lookup below is
     * required.
     */
    public HomeMainFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.home_recyclerview = Utils.findRequiredViewAsType(source, R.id.fragment_home_main_recyclerview, "field 'home_recyclerview'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.famHome = Utils.findRequiredViewAsType(source, R.id.fam_home, "field 'famHome'", FloatingActionsMenu.class);
        // The cover is looked up without a type check.
        target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
        target.fabForum = Utils.findRequiredViewAsType(source, R.id.fab_forum, "field 'fabForum'", FloatingActionButton.class);
        target.fabPai = Utils.findRequiredViewAsType(source, R.id.fab_pai, "field 'fabPai'", FloatingActionButton.class);
        target.fabVideo = Utils.findRequiredViewAsType(source, R.id.fab_video, "field 'fabVideo'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.home_recyclerview = null;
        target.swipeRefreshLayout = null;
        target.famHome = null;
        target.cover = null;
        target.fabForum = null;
        target.fabPai = null;
        target.fabVideo = null;

        // Dropping the target marks this binding as spent, which is what the check above tests.
        this.target = null;
    }
}
