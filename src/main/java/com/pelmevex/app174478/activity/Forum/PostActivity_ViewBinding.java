/*
 * Fills PostActivity's view fields by looking each id up in the source view: 19 fields, each cast
 * to its declared type except cover, which takes the plain View. Only rl_finish gets a listener,
 * which passes clicks to the activity's onClick through a debouncing listener. unbind() nulls all
 * 19 fields, detaches that listener and clears the target. A second call throws
 * IllegalStateException, so it can run only once per binding.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PostActivity_ViewBinding<T extends PostActivity> implements Unbinder {
  protected T target;

  private View finishView;

  public PostActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rl_forum_detail_like = Utils.findRequiredViewAsType(source, R.id.rl_forum_detail_like, "field 'rl_forum_detail_like'", RelativeLayout.class);
    target.imgWriteComment = Utils.findRequiredViewAsType(source, R.id.img_write_comment, "field 'imgWriteComment'", ImageView.class);
    // Field and id names differ in several bindings, as here with linBottom and
    // lin_poi_detail_bottom, so renaming a layout id means changing the R reference here too.
    target.linBottom = Utils.findRequiredViewAsType(source, R.id.lin_poi_detail_bottom, "field 'linBottom'", LinearLayout.class);
    target.post_share = Utils.findRequiredViewAsType(source, R.id.post_share, "field 'post_share'", RelativeLayout.class);
    target.post_comment = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'post_comment'", RelativeLayout.class);
    target.post_zan_num = Utils.findRequiredViewAsType(source, R.id.post_zan_num, "field 'post_zan_num'", TextView.class);
    target.imvComment = Utils.findRequiredViewAsType(source, R.id.imv_comment, "field 'imvComment'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_reply_num = Utils.findRequiredViewAsType(source, R.id.tv_reply_num, "field 'tv_reply_num'", TextView.class);
    target.imvLike = Utils.findRequiredViewAsType(source, R.id.imv_like, "field 'imvLike'", ImageView.class);
    target.rel_root = Utils.findRequiredViewAsType(source, R.id.rel_root, "field 'rel_root'", LinearLayout.class);
    target.icon_share = Utils.findRequiredViewAsType(source, R.id.icon_share, "field 'icon_share'", RelativeLayout.class);
    // PostActivity's toolbar comes from the id tool_bar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    // cover takes the plain View returned by the lookup, so the layout may use any view type for
    // it.
    target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
    // PtrClassicFrameLayout is the pull-to-refresh container from the in.srain.cube library. If
    // the layout uses another type here, binding fails with this field name in the message.
    target.rotate_header_web_view_frame = Utils.findRequiredViewAsType(source, R.id.rotate_header_web_view_frame, "field 'rotate_header_web_view_frame'", PtrClassicFrameLayout.class);
    target.imvCollect = Utils.findRequiredViewAsType(source, R.id.imv_collect, "field 'imvCollect'", ImageView.class);
    target.rlCollect = Utils.findRequiredViewAsType(source, R.id.rl_collect, "field 'rlCollect'", RelativeLayout.class);
    View view;
    // The message names the onClick method rather than a field, because rl_finish is only a click
    // target.
    view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    // Kept so unbind() can remove the listener set below.
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_forum_detail_like = null;
    target.imgWriteComment = null;
    target.linBottom = null;
    target.post_share = null;
    target.post_comment = null;
    target.post_zan_num = null;
    target.imvComment = null;
    target.ll_bottom = null;
    target.tv_reply_num = null;
    target.imvLike = null;
    target.rel_root = null;
    target.icon_share = null;
    target.toolbar = null;
    target.progressbar = null;
    target.tvPage = null;
    target.cover = null;
    target.rotate_header_web_view_frame = null;
    target.imvCollect = null;
    target.rlCollect = null;

    // Detaching the listener drops the anonymous listener's hold on the final target, which
    // clearing this.target alone would not do.
    finishView.setOnClickListener(null);
    finishView = null;

    this.target = null;
  }
}
