/*
 * Copies the views of PaiTagActivity's inflated layout into the activity's fields and clears them
 * again. The constructor resolves each id in source and assigns the cast view directly, so those
 * fields must be non-private and reachable from this package. unbind nulls each field and then the
 * target, which makes it a one-time call. The type parameter lets a subclass of PaiTagActivity
 * reuse the same binding.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.DoubleTapRelativeLayout;
import com.pelmevex.app174478.wedgit.TouchWebView;

import com.facebook.drawee.view.SimpleDraweeView;
import ru.noties.scrollable.ScrollableLayout;

/**
 * Binds each annotated field of PaiTagActivity by view id; ButterKnife.bind finds this class
 * by name and creates it once the activity's layout is in place.
 */
public class PaiTagActivity_ViewBinding<T extends PaiTagActivity> implements Unbinder {
    /**
     * Holds the activity until unbind and is null afterwards; the guard in unbind checks exactly
     * this.
     */
    protected T target;

    public PaiTagActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent from source or the view found is not of the
        // named class; the quoted text is used only in that error.
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.rl_share = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rl_share'", RelativeLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // The cast succeeds only if the layout declares the app's TouchWebView at this id, not a
        // plain WebView.
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", TouchWebView.class);
        target.icon_pai_photo = Utils.findRequiredViewAsType(source, R.id.icon_pai_photo, "field 'icon_pai_photo'", FloatingActionButton.class);
        target.tv_topic_title = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'tv_topic_title'", TextView.class);
        target.tv_topic_participate_num = Utils.findRequiredViewAsType(source, R.id.tv_topic_participate_num, "field 'tv_topic_participate_num'", TextView.class);
        target.topic_image_bg = Utils.findRequiredViewAsType(source, R.id.topic_image_bg, "field 'topic_image_bg'", SimpleDraweeView.class);
        target.img_author = Utils.findRequiredViewAsType(source, R.id.img_author, "field 'img_author'", SimpleDraweeView.class);
        target.tv_participants_num = Utils.findRequiredViewAsType(source, R.id.tv_participants_num, "field 'tv_participants_num'", TextView.class);
        target.ll_participants = Utils.findRequiredViewAsType(source, R.id.ll_participants, "field 'll_participants'", LinearLayout.class);
        // Five separate avatar views are bound from five separate ids, so a layout that lacks any
        // one of them fails to bind as a whole.
        target.sdv_head_one = Utils.findRequiredViewAsType(source, R.id.sdv_head_one, "field 'sdv_head_one'", SimpleDraweeView.class);
        target.sdv_head_two = Utils.findRequiredViewAsType(source, R.id.sdv_head_two, "field 'sdv_head_two'", SimpleDraweeView.class);
        target.sdv_head_thress = Utils.findRequiredViewAsType(source, R.id.sdv_head_thress, "field 'sdv_head_thress'", SimpleDraweeView.class);
        target.sdv_head_four = Utils.findRequiredViewAsType(source, R.id.sdv_head_four, "field 'sdv_head_four'", SimpleDraweeView.class);
        target.sdv_head_five = Utils.findRequiredViewAsType(source, R.id.sdv_head_five, "field 'sdv_head_five'", SimpleDraweeView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ll_view_topic_detail = Utils.findRequiredViewAsType(source, R.id.ll_view_topic_detail, "field 'll_view_topic_detail'", LinearLayout.class);
        target.tv_view_operate = Utils.findRequiredViewAsType(source, R.id.tv_view_operate, "field 'tv_view_operate'", TextView.class);
        target.tip_arrow = Utils.findRequiredViewAsType(source, R.id.tip_arrow, "field 'tip_arrow'", SimpleDraweeView.class);
        target.ll_topic_detail = Utils.findRequiredViewAsType(source, R.id.ll_topic_detail, "field 'll_topic_detail'", LinearLayout.class);
        // ScrollableLayout comes from the ru.noties scrollable library, and the layout must use
        // that class at this id for the cast to pass.
        target.scrollable_layout = Utils.findRequiredViewAsType(source, R.id.scrollable_layout, "field 'scrollable_layout'", ScrollableLayout.class);
        target.top_view = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'top_view'", LinearLayout.class);
        // Bound without a type check, so a view of any class with this id is accepted and the
        // field holds a plain View.
        target.view_webview_top = Utils.findRequiredView(source, R.id.view_webview_top, "field 'view_webview_top'");
        // DoubleTapRelativeLayout is an app widget; any other view class under rl_top_doubletap
        // makes the constructor throw.
        target.rl_top_doubletap = Utils.findRequiredViewAsType(source, R.id.rl_top_doubletap, "field 'rl_top_doubletap'", DoubleTapRelativeLayout.class);
        target.pai_topic_detail = Utils.findRequiredViewAsType(source, R.id.pai_topic_detail, "field 'pai_topic_detail'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time reaches this throw, because the first call nulled the
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The order of these assignments does not matter, since each one only drops the activity's
        // reference to a single view.
        target.swiperefreshlayout = null;
        target.rl_finish = null;
        target.rl_share = null;
        target.viewpager = null;
        target.tabLayout = null;
        target.webview = null;
        target.icon_pai_photo = null;
        target.tv_topic_title = null;
        target.tv_topic_participate_num = null;
        target.topic_image_bg = null;
        target.img_author = null;
        target.tv_participants_num = null;
        target.ll_participants = null;
        target.sdv_head_one = null;
        target.sdv_head_two = null;
        target.sdv_head_thress = null;
        target.sdv_head_four = null;
        target.sdv_head_five = null;
        target.toolbar = null;
        target.ll_view_topic_detail = null;
        target.tv_view_operate = null;
        target.tip_arrow = null;
        target.ll_topic_detail = null;
        target.scrollable_layout = null;
        target.top_view = null;
        target.view_webview_top = null;
        target.rl_top_doubletap = null;
        target.pai_topic_detail = null;

        // Cleared last, so any later unbind fails the guard instead of nulling the fields again.
        this.target = null;
    }
}
