/*
 * Copies seventeen views found under a root view into fields of a PaiFriendMeetActivity, then sets
 * those fields back to null on unbind. The constructor must run before the activity touches any of
 * these fields. Unbind works only once, because the cleared target field is what makes a second
 * call throw.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.DragCardsView;
import com.facebook.drawee.view.SimpleDraweeView;

public class PaiFriendMeetActivity_ViewBinding<T extends PaiFriendMeetActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It is null after unbind, which is the state the check in
   * unbind relies on.
   */
  protected T target;

  /**
   * Each lookup is required: ButterKnife's Utils throws if an id is missing under source or the
   * view is not of the requested class, and the quoted field name goes into that error. The layout
   * must therefore hold all seventeen ids.
   */
  public PaiFriendMeetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.mDragCardsView = Utils.findRequiredViewAsType(source, R.id.dragCardsView, "field 'mDragCardsView'", DragCardsView.class);
    target.btn_dislike = Utils.findRequiredViewAsType(source, R.id.btn_dislike, "field 'btn_dislike'", ImageView.class);
    target.btn_like = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btn_like'", ImageView.class);
    target.rl_time = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rl_time'", RelativeLayout.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.btn_again = Utils.findRequiredViewAsType(source, R.id.btn_again, "field 'btn_again'", Button.class);
    target.rl_edit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", Button.class);
    target.smv_pai_friend = Utils.findRequiredViewAsType(source, R.id.smv_pai_friend, "field 'smv_pai_friend'", SimpleDraweeView.class);
    target.rl_tips = Utils.findRequiredViewAsType(source, R.id.rl_tips, "field 'rl_tips'", RelativeLayout.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.rl_nodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rl_nodata'", RelativeLayout.class);
    target.iv_magnifying_glass = Utils.findRequiredViewAsType(source, R.id.iv_magnifying_glass, "field 'iv_magnifying_glass'", ImageView.class);
    // sdw_edit_data is looked up as a plain ImageView, so the layout view only has to be an
    // ImageView or a subclass of it.
    target.sdw_edit_data = Utils.findRequiredViewAsType(source, R.id.sdw_edit_data, "field 'sdw_edit_data'", ImageView.class);
    // Bound as a ViewStub, so the field holds the stub itself rather than whatever the stub
    // inflates into.
    target.iv_pai_friend_meet = Utils.findRequiredViewAsType(source, R.id.iv_pai_friend_meet, "field 'iv_pai_friend_meet'", ViewStub.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since this.target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to the views, in the same order they
    // were bound.
    target.tool_bar = null;
    target.rl_finish = null;
    target.mDragCardsView = null;
    target.btn_dislike = null;
    target.btn_like = null;
    target.rl_time = null;
    target.tv_time = null;
    target.btn_again = null;
    target.rl_edit = null;
    target.btn_edit = null;
    target.smv_pai_friend = null;
    target.rl_tips = null;
    target.tv_tips = null;
    target.rl_nodata = null;
    target.iv_magnifying_glass = null;
    target.sdw_edit_data = null;
    target.iv_pai_friend_meet = null;

    // Cleared last, so a repeated unbind reaches the throw above.
    this.target = null;
  }
}
