/*
 * Binds DataListFragment's view fields from the inflated layout and routes clicks on four of them
 * to the fragment's onClick. Each clickable view is looked up once, cast into its field and kept
 * in a field of this class so unbind can remove its listener. unbind nulls every field, then the
 * listeners, then this.target, so a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.fragment.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.labelLayout.LabelLayout;

public class DataListFragment_ViewBinding<T extends DataListFragment> implements Unbinder {
  protected T target;

  /**
   * Click views are kept here, apart from the target's fields, so unbind can detach their
   * listeners after those fields are nulled.
   */
  private View llYuyintiaoClickView;

  private View tvMoreClickView;

  private View rlLikerClickView;

  private View rlPhotoClickView;

  /**
   * Each lookup throws if its id is absent from source or the view has the wrong type, so the
   * layout must contain every id bound here.
   */
  public DataListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", ScrollView.class);
    target.tv_photo_num = Utils.findRequiredViewAsType(source, R.id.tv_photo_num, "field 'tv_photo_num'", TextView.class);
    target.rv_jiaoyou_photo = Utils.findRequiredViewAsType(source, R.id.rv_jiaoyou_photo, "field 'rv_jiaoyou_photo'", RecyclerView.class);
    target.tv_like_num = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tv_like_num'", TextView.class);
    target.gv_liker = Utils.findRequiredViewAsType(source, R.id.gv_liker, "field 'gv_liker'", GridView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.tv_declaration = Utils.findRequiredViewAsType(source, R.id.tv_declaration, "field 'tv_declaration'", TextView.class);
    target.rl_yuyin = Utils.findRequiredViewAsType(source, R.id.rl_yuyin, "field 'rl_yuyin'", RelativeLayout.class);
    // Fields bound this way get no type check and hold a plain View.
    target.div_yuyin = Utils.findRequiredView(source, R.id.div_yuyin, "field 'div_yuyin'");
    target.rl_jiaoyou = Utils.findRequiredViewAsType(source, R.id.rl_jiaoyou, "field 'rl_jiaoyou'", RelativeLayout.class);
    target.div_jiaoyou = Utils.findRequiredView(source, R.id.div_jiaoyou, "field 'div_jiaoyou'");
    target.div_jiaoyou2 = Utils.findRequiredView(source, R.id.div_jiaoyou2, "field 'div_jiaoyou2'");
    View view;
    // The lookup description names both the field and the onClick method, so an error for a
    // missing view reports both.
    view = Utils.findRequiredView(source, R.id.ll_yuyintiao, "field 'll_yuyintiao' and method 'onClick'");
    // castView reuses the view just found instead of searching the layout again.
    target.ll_yuyintiao = Utils.castView(view, R.id.ll_yuyintiao, "field 'll_yuyintiao'", LinearLayout.class);
    llYuyintiaoClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks; all four click listeners pass the
    // clicked view to the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btn_play_anim = Utils.findRequiredViewAsType(source, R.id.btn_play_anim, "field 'btn_play_anim'", Button.class);
    target.tv_yuyin_time = Utils.findRequiredViewAsType(source, R.id.tv_yuyin_time, "field 'tv_yuyin_time'", TextView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.tv_constellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tv_constellation'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.lbl_label = Utils.findRequiredViewAsType(source, R.id.lbl_label, "field 'lbl_label'", LabelLayout.class);
    // Same pattern as above: the field and its click listener come from one lookup.
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tv_more' and method 'onClick'");
    target.tv_more = Utils.castView(view, R.id.tv_more, "field 'tv_more'", TextView.class);
    tvMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field holds the ViewStub itself, not a layout inflated from it.
    target.vs_info = Utils.findRequiredViewAsType(source, R.id.vs_info, "field 'vs_info'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.rl_liker, "field 'rl_liker' and method 'onClick'");
    target.rl_liker = Utils.castView(view, R.id.rl_liker, "field 'rl_liker'", RelativeLayout.class);
    rlLikerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_photo follows the same pattern, and its click also reaches target.onClick.
    view = Utils.findRequiredView(source, R.id.rl_photo, "field 'rl_photo' and method 'onClick'");
    target.rl_photo = Utils.castView(view, R.id.rl_photo, "field 'rl_photo'", RelativeLayout.class);
    rlPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);
    target.tv_like_text = Utils.findRequiredViewAsType(source, R.id.tv_like_text, "field 'tv_like_text'", TextView.class);
    target.ll_jiaoyou_photo = Utils.findRequiredViewAsType(source, R.id.ll_jiaoyou_photo, "field 'll_jiaoyou_photo'", LinearLayout.class);
    target.ll_jiaoyou_info = Utils.findRequiredViewAsType(source, R.id.ll_jiaoyou_info, "field 'll_jiaoyou_info'", LinearLayout.class);
    target.div_jiaoyou_info = Utils.findRequiredView(source, R.id.div_jiaoyou_info, "field 'div_jiaoyou_info'");
    target.ll_age = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'll_age'", LinearLayout.class);
    target.div_jiaoyou_age = Utils.findRequiredView(source, R.id.div_jiaoyou_age, "field 'div_jiaoyou_age'");
  }

  @Override
  public void unbind() {
    // Reads target into a local so that the null check and the clearing use one value.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the fragment keeps no views after unbinding.
    target.svRoot = null;
    target.tv_photo_num = null;
    target.rv_jiaoyou_photo = null;
    target.tv_like_num = null;
    target.gv_liker = null;
    target.iv_empty = null;
    target.tv_text = null;
    target.tv_declaration = null;
    target.rl_yuyin = null;
    target.div_yuyin = null;
    target.rl_jiaoyou = null;
    target.div_jiaoyou = null;
    target.div_jiaoyou2 = null;
    target.ll_yuyintiao = null;
    target.btn_play_anim = null;
    target.tv_yuyin_time = null;
    target.iv_loading = null;
    target.tv_constellation = null;
    target.tv_age = null;
    target.tv_gender = null;
    target.lbl_label = null;
    target.tv_more = null;
    target.vs_info = null;
    target.rl_liker = null;
    target.rl_photo = null;
    target.ll_tags = null;
    target.tv_like_text = null;
    target.ll_jiaoyou_photo = null;
    target.ll_jiaoyou_info = null;
    target.div_jiaoyou_info = null;
    target.ll_age = null;
    target.div_jiaoyou_age = null;

    // Listeners are removed from the kept views so those views no longer hold a reference to the
    // target.
    llYuyintiaoClickView.setOnClickListener(null);
    llYuyintiaoClickView = null;
    tvMoreClickView.setOnClickListener(null);
    tvMoreClickView = null;
    rlLikerClickView.setOnClickListener(null);
    rlLikerClickView = null;
    rlPhotoClickView.setOnClickListener(null);
    rlPhotoClickView = null;

    // Clearing target last makes a repeated unbind fail the check above.
    this.target = null;
  }
}
