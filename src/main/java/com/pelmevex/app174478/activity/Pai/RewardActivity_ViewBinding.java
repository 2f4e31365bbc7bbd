/*
 * Binds RewardActivity's annotated view fields: the constructor finds each view by id inside the
 * given root view and assigns it to the target, and unbind clears them again. The three list
 * fields are each built from five ids in the order 0 to 4, so list index i matches step i in the
 * activity. Bindings can be cleared only once.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The type parameter lets the binding assign to the activity's package-visible fields directly.
 */
public class RewardActivity_ViewBinding<T extends RewardActivity> implements Unbinder {
  /**
   * Held so unbind can clear the same activity's fields; it is set to null once cleared.
   */
  protected T target;

  /**
   * Each lookup throws if the id is missing from source or the view has a different type; the
   * quoted field name is used in that error message.
   */
  public RewardActivity_ViewBinding(T target, View source)
  {
    this.target = target;
    // The single-view fields are assigned first, one lookup per id.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.imvFinish = Utils.findRequiredViewAsType(source, R.id.imv_finish, "field 'imvFinish'", ImageView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.sdvUserHead = Utils.findRequiredViewAsType(source, R.id.sdv_user_head, "field 'sdvUserHead'", SimpleDraweeView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvRewardPublish = Utils.findRequiredViewAsType(source, R.id.tv_reward_publish, "field 'tvRewardPublish'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.etGoldNum = Utils.findRequiredViewAsType(source, R.id.et_gold_num, "field 'etGoldNum'", EditText.class);
    target.llEtGoldNum = Utils.findRequiredViewAsType(source, R.id.ll_et_gold_num, "field 'llEtGoldNum'", LinearLayout.class);
    target.etRewardDes = Utils.findRequiredViewAsType(source, R.id.et_reward_des, "field 'etRewardDes'", EditText.class);
    target.btnReward = Utils.findRequiredViewAsType(source, R.id.btn_reward, "field 'btnReward'", Button.class);
    // Order matters: ll_gold_num_0 becomes index 0, which the activity pairs with goldSteps[0] and
    // cashSteps[0].
    target.llGoldNums = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.ll_gold_num_0, "field 'llGoldNums'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.ll_gold_num_1, "field 'llGoldNums'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.ll_gold_num_2, "field 'llGoldNums'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.ll_gold_num_3, "field 'llGoldNums'", LinearLayout.class), Utils.findRequiredViewAsType(source, R.id.ll_gold_num_4, "field 'llGoldNums'", LinearLayout.class));
    target.tvSteps = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.tv_gold_num_0, "field 'tvSteps'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_num_1, "field 'tvSteps'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_num_2, "field 'tvSteps'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_num_3, "field 'tvSteps'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_num_4, "field 'tvSteps'", TextView.class));
    target.tvGoldCashNames = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.tv_gold_cash_name_0, "field 'tvGoldCashNames'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_cash_name_1, "field 'tvGoldCashNames'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_cash_name_2, "field 'tvGoldCashNames'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_cash_name_3, "field 'tvGoldCashNames'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_gold_cash_name_4, "field 'tvGoldCashNames'", TextView.class));
  }

  /**
   * Nulls every bound field so the views can be released with the activity.
   */
  @Override
  public void unbind()
  {
    T target = this.target;
    // A second call finds target null and throws, since the first call cleared it.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.llRoot = null;
    target.imvFinish = null;
    target.btnFinish = null;
    target.tvTitle = null;
    target.sdvUserHead = null;
    target.tvUserName = null;
    target.tvRewardPublish = null;
    target.tabLayout = null;
    target.etGoldNum = null;
    target.llEtGoldNum = null;
    target.etRewardDes = null;
    target.btnReward = null;
    target.llGoldNums = null;
    target.tvSteps = null;
    target.tvGoldCashNames = null;
    // Clearing the reference marks the binding as released.
    this.target = null;
  }
}
