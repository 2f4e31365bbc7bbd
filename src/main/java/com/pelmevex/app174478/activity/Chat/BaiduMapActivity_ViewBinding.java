/*
 * Binds BaiduMapActivity's annotated view fields from a root view by resource id and clears them
 * again on unbind. The constructor looks up each required view and casts it to its field's type.
 * findRequiredViewAsType throws if an id is missing or the view has another type, naming the field
 * in the message. unbind nulls the same fields and then its own target, so a second unbind call
 * throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.Chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.baidu.mapapi.map.MapView;

public class BaiduMapActivity_ViewBinding<T extends BaiduMapActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; null marks the bindings as already
   * cleared.
   */
  protected T target;

  public BaiduMapActivity_ViewBinding(T target, View source) {
    this.target = target;
    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.sendButton = ((Button)Utils.findRequiredViewAsType(source, R.id.btn_location_send, "field 'sendButton'", Button.class));
    target.imb_back = ((RelativeLayout)Utils.findRequiredViewAsType(source, R.id.imb_back, "field 'imb_back'", RelativeLayout.class));
    target.tool_bar = ((Toolbar)Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class));
    target.mBaiduMapView = ((MapView)Utils.findRequiredViewAsType(source, R.id.baidu_mapView, "field 'mBaiduMapView'", MapView.class));
    target.btn_zoom_in = ((ImageButton)Utils.findRequiredViewAsType(source, R.id.btn_zoom_in, "field 'btn_zoom_in'", ImageButton.class));
    target.btn_zoom_out = ((ImageButton)Utils.findRequiredViewAsType(source, R.id.btn_zoom_out, "field 'btn_zoom_out'", ImageButton.class));
    target.btn_reset_location = ((ImageButton)Utils.findRequiredViewAsType(source, R.id.btn_reset_location, "field 'btn_reset_location'", ImageButton.class));
    target.locationRecyclerView = ((RecyclerView)Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'locationRecyclerView'", RecyclerView.class));
    target.rl_mylocation = ((RelativeLayout)Utils.findRequiredViewAsType(source, R.id.rl_mylocation, "field 'rl_mylocation'", RelativeLayout.class));
    target.tv_mylocation_name = ((TextView)Utils.findRequiredViewAsType(source, R.id.tv_mylocation_name, "field 'tv_mylocation_name'", TextView.class));
    target.image_selected = ((ImageView)Utils.findRequiredViewAsType(source, R.id.image_selected, "field 'image_selected'", ImageView.class));
    target.ll_location_detail = ((LinearLayout)Utils.findRequiredViewAsType(source, R.id.ll_location_detail, "field 'll_location_detail'", LinearLayout.class));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here rather than doing nothing.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.sendButton = null;
    target.imb_back = null;
    target.tool_bar = null;
    target.mBaiduMapView = null;
    target.btn_zoom_in = null;
    target.btn_zoom_out = null;
    target.btn_reset_location = null;
    target.locationRecyclerView = null;
    target.rl_mylocation = null;
    target.tv_mylocation_name = null;
    target.image_selected = null;
    target.ll_location_detail = null;
    // Clearing target last makes the check above catch any later unbind.
    this.target = null;
  }
}
