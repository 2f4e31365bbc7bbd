/*
 * Binds the publish screen's views from an inflated layout into the fields of a
 * ForumPublishActivity, and sends taps on five of those views to the activity's single
 * onClick(View). The constructor looks up each required id, casts it to the declared widget type
 * and stores it on the target. It also keeps the five clickable views in its own fields so that
 * unbind can detach their listeners later. unbind nulls every target field, clears those listeners
 * and then drops the target, so it can succeed only once per binding; a second call throws
 * IllegalStateException.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.CustomRecyclerView;
import com.pelmevex.app174478.wedgit.MyScrollView;

/**
 * The binding writes straight into the target's fields, such as target.toolbar, from the same
 * package, so those fields cannot be private. T lets the same binding work with
 * ForumPublishActivity or a subclass of it.
 */
public class ForumPublishActivity_ViewBinding<T extends ForumPublishActivity> implements Unbinder {
  /**
   * The activity stays held until unbind sets this to null; that null is how unbind detects a
   * second call.
   */
  protected T target;

  /**
   * The five View fields below hold the views that received click listeners, because unbind needs
   * them to call setOnClickListener(null) after the target's own fields have been cleared.
   */
  private View viewPublishForumTitle;

  private View viewImgPhoto;

  private View viewIvFunSplash;

  private View viewRlFinish;

  private View viewTvAddImageText;

  /**
   * Each Utils lookup throws when the id is absent from view or the view has another class, and
   * the quoted text names the field in the message. A layout that drops one of these ids therefore
   * fails here, at bind time, rather than at first use.
   */
  public ForumPublishActivity_ViewBinding(final T target, View view) {
    this.target = target;

    View clickView;
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.publish_forum_toolbar, "field 'toolbar'", Toolbar.class);
    // A view that is both a field and a click target is fetched once without a type and then cast
    // with castView, so the target field and the listener field hold the same instance.
    clickView = Utils.findRequiredView(view, R.id.publish_forum_title, "field 'publish_forum_title' and method 'onClick'");
    target.publish_forum_title = Utils.castView(clickView, R.id.publish_forum_title, "field 'publish_forum_title'", TextView.class);
    viewPublishForumTitle = clickView;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap reaches onClick only once.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linBottom = Utils.findRequiredViewAsType(view, R.id.lin_bottom, "field 'linBottom'", LinearLayout.class);
    target.linFace = Utils.findRequiredViewAsType(view, R.id.lin_face, "field 'linFace'", LinearLayout.class);
    target.edit_forumPublishTitle = Utils.findRequiredViewAsType(view, R.id.forum_publish_et_title, "field 'edit_forumPublishTitle'", EditText.class);
    clickView = Utils.findRequiredView(view, R.id.img_photo, "field 'imgPhoto' and method 'onClick'");
    target.imgPhoto = Utils.castView(clickView, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
    viewImgPhoto = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgFace = Utils.findRequiredViewAsType(view, R.id.img_face, "field 'imgFace'", ImageView.class);
    target.emojiViewpager = Utils.findRequiredViewAsType(view, R.id.emoji_viewpager, "field 'emojiViewpager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(view, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
    target.tv_forum_publish = Utils.findRequiredViewAsType(view, R.id.tv_forum_publish, "field 'tv_forum_publish'", TextView.class);
    target.ll_sort = Utils.findRequiredViewAsType(view, R.id.ll_sort, "field 'll_sort'", LinearLayout.class);
    target.rv_themes = Utils.findRequiredViewAsType(view, R.id.rv_themes, "field 'rv_themes'", RecyclerView.class);
    target.ll_classify_info = Utils.findRequiredViewAsType(view, R.id.ll_classify_info, "field 'll_classify_info'", LinearLayout.class);
    target.rv_add_content = Utils.findRequiredViewAsType(view, R.id.rv_add_content, "field 'rv_add_content'", CustomRecyclerView.class);
    target.sv_root = Utils.findRequiredViewAsType(view, R.id.sv_root, "field 'sv_root'", MyScrollView.class);
    target.tv_select_theme = Utils.findRequiredViewAsType(view, R.id.tv_select_theme, "field 'tv_select_theme'", TextView.class);
    target.ll_select_theme = Utils.findRequiredViewAsType(view, R.id.ll_select_theme, "field 'll_select_theme'", LinearLayout.class);
    // The two divider views are stored as plain View, so no cast is applied to them.
    target.v_divider = Utils.findRequiredView(view, R.id.v_divider, "field 'v_divider'");
    target.v_classify_divider = Utils.findRequiredView(view, R.id.v_classify_divider, "field 'v_classify_divider'");
    clickView = Utils.findRequiredView(view, R.id.iv_fun_splash, "field 'iv_fun_splash' and method 'onClick'");
    target.iv_fun_splash = Utils.castView(clickView, R.id.iv_fun_splash, "field 'iv_fun_splash'", ImageView.class);
    viewIvFunSplash = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The activity has no field for rl_finish or tv_add_image_text; the listener fields in this
    // class are the only references kept to them.
    clickView = Utils.findRequiredView(view, R.id.rl_finish, "method 'onClick'");
    viewRlFinish = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    clickView = Utils.findRequiredView(view, R.id.tv_add_image_text, "method 'onClick'");
    viewTvAddImageText = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The null check comes first. On a second call this.target and the listener fields are already
   * null, so the method throws IllegalStateException before reaching setOnClickListener on a null
   * view.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.publish_forum_title = null;
    target.linBottom = null;
    target.linFace = null;
    target.edit_forumPublishTitle = null;
    target.imgPhoto = null;
    target.imgFace = null;
    target.emojiViewpager = null;
    target.circleIndicator = null;
    target.tv_forum_publish = null;
    target.ll_sort = null;
    target.rv_themes = null;
    target.ll_classify_info = null;
    target.rv_add_content = null;
    target.sv_root = null;
    target.tv_select_theme = null;
    target.ll_select_theme = null;
    target.v_divider = null;
    target.v_classify_divider = null;
    target.iv_fun_splash = null;

    // Each anonymous listener captures target, so clearing it stops the view from keeping the
    // activity reachable after unbind.
    viewPublishForumTitle.setOnClickListener(null);
    viewPublishForumTitle = null;
    viewImgPhoto.setOnClickListener(null);
    viewImgPhoto = null;
    viewIvFunSplash.setOnClickListener(null);
    viewIvFunSplash = null;
    viewRlFinish.setOnClickListener(null);
    viewRlFinish = null;
    viewTvAddImageText.setOnClickListener(null);
    viewTvAddImageText = null;

    this.target = null;
  }
}
