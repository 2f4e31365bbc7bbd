/*
 * Fills the title, type, time, resend button and root layout of a plain draft holder from its row
 * view, and clears them on unbind. The image and video bindings extend this class and call it
 * first, so these fields are set for every draft holder.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

/**
 * The target field is protected so the image and video bindings can read it in their own unbind.
 */
public class MyDraftAdapter$MyViewHolder_ViewBinding<T extends MyDraftAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each assignment below casts target to MyViewHolder. This sets the base class fields even when
   * target is an ImageViewHolder or VideoViewHolder, whose same-named fields would otherwise hide
   * them; bindDraft reads exactly these base fields.
   */
  public MyDraftAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    ((MyDraftAdapter.MyViewHolder)target).draft_title = Utils.findRequiredViewAsType(source, R.id.draft_title, "field 'draft_title'", TextView.class);
    ((MyDraftAdapter.MyViewHolder)target).draft_type = Utils.findRequiredViewAsType(source, R.id.draft_type, "field 'draft_type'", TextView.class);
    ((MyDraftAdapter.MyViewHolder)target).draft_time = Utils.findRequiredViewAsType(source, R.id.draft_time, "field 'draft_time'", TextView.class);
    ((MyDraftAdapter.MyViewHolder)target).btn_draft_resend = Utils.findRequiredViewAsType(source, R.id.draft_resend, "field 'btn_draft_resend'", Button.class);
    ((MyDraftAdapter.MyViewHolder)target).root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Subclass bindings reach this check through super.unbind after clearing their own fields, so
    // on the first call target is still set here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ((MyDraftAdapter.MyViewHolder)target).draft_title = null;
    ((MyDraftAdapter.MyViewHolder)target).draft_type = null;
    ((MyDraftAdapter.MyViewHolder)target).draft_time = null;
    ((MyDraftAdapter.MyViewHolder)target).btn_draft_resend = null;
    ((MyDraftAdapter.MyViewHolder)target).root_view = null;

    // Once target is nulled, any further unbind, from this class or a subclass binding, throws at
    // the check above.
    this.target = null;
  }
}
