/*
 * Finds the fourteen views of one list row in the inflated row layout and assigns them to the
 * fields of an ItemViewHolder, which the adapter's bindItem then fills with user data, rank,
 * follow button and pictures. All lookups happen in the constructor, in one pass over the source
 * view. unbind reverses this by nulling every field and the stored holder, and it refuses to run
 * twice.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.UserLevelLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Generic over ItemViewHolder so a subclass holder can reuse the same binder for the fields it
 * inherits.
 */
public class Pai24hActiveAdapter$ItemViewHolder_ViewBinding<T extends Pai24hActiveAdapter.ItemViewHolder> implements Unbinder {
  /**
   * Kept only so unbind can reach the same holder later; it is null once bindings are cleared.
   */
  protected T target;

  /**
   * Every lookup runs against source, so it must be the row root inflated from the row layout that
   * contains all these ids.
   */
  public Pai24hActiveAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is absent under source or names a view of a different
    // class, so a layout change surfaces when the holder is built rather than during binding.
    target.simpleDraweeViewHead = Utils.findRequiredViewAsType(source, R.id.simpleDraweeView_head_participate, "field 'simpleDraweeViewHead'", SimpleDraweeView.class);
    target.iconVip = Utils.findRequiredViewAsType(source, R.id.icon_vip_participate, "field 'iconVip'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_participate, "field 'name'", TextView.class);
    target.userLevelLayout = Utils.findRequiredViewAsType(source, R.id.level_view, "field 'userLevelLayout'", UserLevelLayout.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number_participate, "field 'number'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank_participate, "field 'rank'", ImageView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.follow_participate, "field 'follow'", ImageView.class);
    target.pic_container = Utils.findRequiredViewAsType(source, R.id.participate_pic_container, "field 'pic_container'", LinearLayout.class);
    // The four picture slots are bound separately because bindItem loads and shows them one by one
    // according to how many images a user has.
    target.listPic01 = Utils.findRequiredViewAsType(source, R.id.participate_list_pic_01, "field 'listPic01'", SimpleDraweeView.class);
    target.listPic02 = Utils.findRequiredViewAsType(source, R.id.participate_list_pic_02, "field 'listPic02'", SimpleDraweeView.class);
    target.listPic03 = Utils.findRequiredViewAsType(source, R.id.participate_list_pic_03, "field 'listPic03'", SimpleDraweeView.class);
    target.listPic04 = Utils.findRequiredViewAsType(source, R.id.participate_list_pic_04, "field 'listPic04'", SimpleDraweeView.class);
    target.listItemContainer = Utils.findRequiredViewAsType(source, R.id.participate_List_item_container, "field 'listItemContainer'", LinearLayout.class);
    // divider is a plain View field, so the untyped lookup is enough and no class check is made.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, which would otherwise pass silently over already-null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simpleDraweeViewHead = null;
    target.iconVip = null;
    target.name = null;
    target.userLevelLayout = null;
    target.number = null;
    target.rank = null;
    target.follow = null;
    target.pic_container = null;
    target.listPic01 = null;
    target.listPic02 = null;
    target.listPic03 = null;
    target.listPic04 = null;
    target.listItemContainer = null;
    target.divider = null;

    // Cleared after the fields so the null check above reports any later call.
    this.target = null;
  }
}
