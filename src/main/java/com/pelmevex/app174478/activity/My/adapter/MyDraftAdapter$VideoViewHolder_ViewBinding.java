/*
 * Binds the preview picture, title, type, time, resend button and root layout of a video draft
 * holder, after the base draft binding has filled the fields that MyViewHolder declares. Unbind
 * clears these fields and then hands over to the base unbind, which drops the holder.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Has the same shape as the image binding; only the holder type differs, and both use the
 * draft_image id for the preview.
 */
public class MyDraftAdapter$VideoViewHolder_ViewBinding<T extends MyDraftAdapter.VideoViewHolder>
    extends MyDraftAdapter$MyViewHolder_ViewBinding<T> {
  public MyDraftAdapter$VideoViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    // Because target is typed as VideoViewHolder, these names resolve to the video holder's own
    // fields, not the hidden base ones, so both copies point at the same views.
    target.draft_image = Utils.findRequiredViewAsType(source, R.id.draft_image, "field 'draft_image'", SimpleDraweeView.class);
    target.draft_title = Utils.findRequiredViewAsType(source, R.id.draft_title, "field 'draft_title'", TextView.class);
    target.draft_type = Utils.findRequiredViewAsType(source, R.id.draft_type, "field 'draft_type'", TextView.class);
    target.draft_time = Utils.findRequiredViewAsType(source, R.id.draft_time, "field 'draft_time'", TextView.class);
    target.btn_draft_resend = Utils.findRequiredViewAsType(source, R.id.draft_resend, "field 'btn_draft_resend'", Button.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draft_image = null;
    target.draft_title = null;
    target.draft_type = null;
    target.draft_time = null;
    target.btn_draft_resend = null;
    target.root_view = null;

    // Must run after the fields above are cleared, since the base unbind nulls target.
    super.unbind();
  }
}
