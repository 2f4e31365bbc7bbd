/*
 * Copies views from an inflated layout into PaiPublishActivity's fields and clears them again. The
 * constructor looks up each id in source, casts the view to the field's type and assigns it
 * straight into the target, so those fields must be reachable from this package and not private.
 * unbind reverses this by nulling every field and then the target, so a binding can be cleared
 * only once.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.SquareGridView;
import com.pelmevex.app174478.wedgit.topicview.TopicView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds each annotated field of PaiPublishActivity by view id; ButterKnife.bind finds this class
 * by name and creates it once the activity's layout is in place.
 */
public class PaiPublishActivity_ViewBinding<T extends PaiPublishActivity> implements Unbinder {
    /**
     * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    public PaiPublishActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class; the quoted field name appears only in that error message.
        target.ll_hide_keyboard = Utils.findRequiredViewAsType(source, R.id.ll_hide_keyboard, "field 'll_hide_keyboard'", LinearLayout.class);
        // Field and id names differ here and below: btn_back comes from tv_back, btn_publish from
        // tv_save_data, scrollView from scroll_view, sdvCover from sdv_video_cover, imvPaly from
        // imv_play and progressBar from pb. Renaming a layout id therefore means changing the id
        // here, not the field.
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'btn_back'", Button.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.imv_del_address = Utils.findRequiredViewAsType(source, R.id.imv_del_address, "field 'imv_del_address'", ImageView.class);
        target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.btn_publish = Utils.findRequiredViewAsType(source, R.id.tv_save_data, "field 'btn_publish'", Button.class);
        target.ll_face = Utils.findRequiredViewAsType(source, R.id.ll_face, "field 'll_face'", LinearLayout.class);
        target.pai_publish_et_input = Utils.findRequiredViewAsType(source, R.id.pai_publish_et_input, "field 'pai_publish_et_input'", EditText.class);
        target.photo_gridview = Utils.findRequiredViewAsType(source, R.id.photo_gridview, "field 'photo_gridview'", SquareGridView.class);
        target.emoji_viewpager = Utils.findRequiredViewAsType(source, R.id.emoji_viewpager, "field 'emoji_viewpager'", ViewPager.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        target.sdvCover = Utils.findRequiredViewAsType(source, R.id.sdv_video_cover, "field 'sdvCover'", SimpleDraweeView.class);
        target.imvPaly = Utils.findRequiredViewAsType(source, R.id.imv_play, "field 'imvPaly'", ImageView.class);
        target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
        target.tv_save_video = Utils.findRequiredViewAsType(source, R.id.tv_save_video, "field 'tv_save_video'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
        target.topicView = Utils.findRequiredViewAsType(source, R.id.topicView, "field 'topicView'", TopicView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails loudly here instead of silently doing nothing, because the first
        // call already nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to its views, so the view tree is no
        // longer held through them after unbinding.
        target.ll_hide_keyboard = null;
        target.btn_back = null;
        target.tv_address = null;
        target.imv_del_address = null;
        target.tv_topic = null;
        target.tv_title = null;
        target.btn_publish = null;
        target.ll_face = null;
        target.pai_publish_et_input = null;
        target.photo_gridview = null;
        target.emoji_viewpager = null;
        target.circleIndicator = null;
        target.toolbar = null;
        target.scrollView = null;
        target.rlVideo = null;
        target.sdvCover = null;
        target.imvPaly = null;
        target.ll_root = null;
        target.tv_save_video = null;
        target.progressBar = null;
        target.topicView = null;

        // Cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
