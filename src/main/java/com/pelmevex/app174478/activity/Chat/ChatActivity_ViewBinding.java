/*
 * Connects the chat screen's views to fields of a ChatActivity instance and later disconnects
 * them, following ButterKnife's Unbinder contract. The constructor looks up each view by resource
 * ID under a given root view, checks its class, and stores it straight into the activity's fields.
 * unbind sets those same fields back to null and drops the activity reference. The calls must come
 * in that order, and unbind may run only once, because a second call finds no target and throws.
 */
package com.pelmevex.app174478.activity.Chat;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.KeyBoardChangeLinearLayout;
import com.pelmevex.app174478.wedgit.PasteEditText;

/**
 * The type parameter lets a subclass of ChatActivity be bound by the same code, since every
 * assignment goes through fields T inherits.
 */
public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  /**
   * Holds the bound activity from construction until unbind, and is null afterwards, which is how
   * unbind detects a repeated call.
   */
  protected T target;

  /**
   * source is the root searched for every ID. A lookup that finds no view with the ID, or finds a
   * view of another class, makes ButterKnife throw, so the layout must contain all thirty-six
   * views with the classes named here.
   */
  public ChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string only names the field in ButterKnife's error message if this lookup fails.
    // It has no effect on a successful bind.
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.imv_finish = Utils.findRequiredViewAsType(source, R.id.imv_finish, "field 'imv_finish'", ImageView.class);
    target.btn_more_detail = Utils.findRequiredViewAsType(source, R.id.btn_more_detail, "field 'btn_more_detail'", ImageButton.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recordingContainer = Utils.findRequiredViewAsType(source, R.id.recording_container, "field 'recordingContainer'", RelativeLayout.class);
    target.micImage = Utils.findRequiredViewAsType(source, R.id.mic_image, "field 'micImage'", ImageView.class);
    target.recordingHint = Utils.findRequiredViewAsType(source, R.id.recording_hint, "field 'recordingHint'", TextView.class);
    // Field names do not always match resource IDs. Here et_sendmessage feeds mEditTextContent,
    // and vPager, ll_face_container, btn_location and others below differ the same way, so
    // renaming a field means changing both its assignment and its quoted description. The element
    // must also be a PasteEditText or a subclass to pass the type check.
    target.mEditTextContent = Utils.findRequiredViewAsType(source, R.id.et_sendmessage, "field 'mEditTextContent'", PasteEditText.class);
    target.buttonSetModeKeyboard = Utils.findRequiredViewAsType(source, R.id.btn_set_mode_keyboard, "field 'buttonSetModeKeyboard'", Button.class);
    target.edittext_layout = Utils.findRequiredViewAsType(source, R.id.edittext_layout, "field 'edittext_layout'", RelativeLayout.class);
    target.buttonSetModeVoice = Utils.findRequiredViewAsType(source, R.id.btn_set_mode_voice, "field 'buttonSetModeVoice'", Button.class);
    target.buttonSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'buttonSend'", Button.class);
    target.buttonPressToSpeak = Utils.findRequiredViewAsType(source, R.id.btn_press_to_speak, "field 'buttonPressToSpeak'", LinearLayout.class);
    target.expressionViewpager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'expressionViewpager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
    target.emojiIconContainer = Utils.findRequiredViewAsType(source, R.id.ll_face_container, "field 'emojiIconContainer'", LinearLayout.class);
    target.btnContainer = Utils.findRequiredViewAsType(source, R.id.ll_btn_container, "field 'btnContainer'", LinearLayout.class);
    target.locationImgview = Utils.findRequiredViewAsType(source, R.id.btn_location, "field 'locationImgview'", ImageView.class);
    target.iv_emoticons_normal = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'iv_emoticons_normal'", ImageView.class);
    target.iv_emoticons_checked = Utils.findRequiredViewAsType(source, R.id.iv_emoticons_checked, "field 'iv_emoticons_checked'", ImageView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", Button.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.voiceCallBtn = Utils.findRequiredViewAsType(source, R.id.btn_voice_call, "field 'voiceCallBtn'", ImageView.class);
    target.videoCallBtn = Utils.findRequiredViewAsType(source, R.id.btn_video_call, "field 'videoCallBtn'", ImageView.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.ll_black = Utils.findRequiredViewAsType(source, R.id.ll_black, "field 'll_black'", LinearLayout.class);
    target.tv_no_black = Utils.findRequiredViewAsType(source, R.id.tv_no_black, "field 'tv_no_black'", TextView.class);
    target.tv_blacked = Utils.findRequiredViewAsType(source, R.id.tv_blacked, "field 'tv_blacked'", TextView.class);
    target.ll_follow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'll_follow'", LinearLayout.class);
    target.tv_no_follow = Utils.findRequiredViewAsType(source, R.id.tv_no_follow, "field 'tv_no_follow'", TextView.class);
    target.tv_followed = Utils.findRequiredViewAsType(source, R.id.tv_followed, "field 'tv_followed'", TextView.class);
    target.container_voice_call = Utils.findRequiredViewAsType(source, R.id.container_voice_call, "field 'container_voice_call'", LinearLayout.class);
    target.container_video_call = Utils.findRequiredViewAsType(source, R.id.container_video_call, "field 'container_video_call'", LinearLayout.class);
    // Lookups run in order and write to the activity as they go, so if one fails, the fields
    // assigned before it are already set on the activity.
    target.ll_keyboard = Utils.findRequiredViewAsType(source, R.id.ll_keyboard, "field 'll_keyboard'", KeyBoardChangeLinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the null check and the clearing below all use a single read of
    // this.target.
    T target = this.target;
    // Any unbind after the first reaches this throw, because the last step of a completed unbind
    // clears this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, so the activity stops holding views. This list must
    // stay in step with the constructor's assignments.
    target.tool_bar = null;
    target.tv_name = null;
    target.imv_finish = null;
    target.btn_more_detail = null;
    target.swiperefreshlayout = null;
    target.recyclerView = null;
    target.recordingContainer = null;
    target.micImage = null;
    target.recordingHint = null;
    target.mEditTextContent = null;
    target.buttonSetModeKeyboard = null;
    target.edittext_layout = null;
    target.buttonSetModeVoice = null;
    target.buttonSend = null;
    target.buttonPressToSpeak = null;
    target.expressionViewpager = null;
    target.circleIndicator = null;
    target.emojiIconContainer = null;
    target.btnContainer = null;
    target.locationImgview = null;
    target.iv_emoticons_normal = null;
    target.iv_emoticons_checked = null;
    target.btnMore = null;
    target.more = null;
    target.voiceCallBtn = null;
    target.videoCallBtn = null;
    target.ll_top = null;
    target.ll_black = null;
    target.tv_no_black = null;
    target.tv_blacked = null;
    target.ll_follow = null;
    target.tv_no_follow = null;
    target.tv_followed = null;
    target.container_voice_call = null;
    target.container_video_call = null;
    target.ll_keyboard = null;

    // Dropping the activity reference marks this binding as used up.
    this.target = null;
  }
}
