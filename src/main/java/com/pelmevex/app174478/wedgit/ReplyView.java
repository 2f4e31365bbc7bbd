/*
 * Opens a bottom reply dialog for a Pai feed item and posts the typed reply to the forum API.
 * showReply and showReplyTo, and their showReplyDialog aliases, differ only in whether a target
 * reply, its author id and its nickname are passed. Both go through open, which builds a
 * ReplyInputDialog whose send listener calls send. send wraps sendReply with a listener that turns
 * the locally built reply entity into a ReplyItemModel on the application bus. The dialog's
 * sending flag is shared state: it is set before the request and cleared in both the response and
 * error callbacks, which blocks a second send while one is in flight.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.SimpleReplyEntity;
import com.pelmevex.app174478.event.ReplyItemModel;
import com.squareup.okhttp.Request;

/**
 * Reply box of a Pai feed item: a one-line input pinned to the bottom of the screen. Sending
 * posts the reply (side/reply) and then a ReplyItemModel on the bus, carrying the list kind the
 * caller gave ("from", in the model's position) and the item's adapter position (in itemPosition), so
 * the matching list adds the reply to that row.
 */
public class ReplyView {

    /**
     * Reply to the item itself.
     */
    public void showReply(FragmentManager fragmentManager, final int position, final int sideId, final int from,
                          final IBinder windowToken) {
        // A top-level reply passes an empty nickname, which gives the dialog its plain hint, and
        // passes 0 for both replyId and replyUserId.
        open(fragmentManager, "", new OnSendListener() {
            @Override
            public void onSend(Context context, String content, ReplyInputDialog dialog) {
                send(context, position, sideId, 0, 0, "", from, content, windowToken, dialog);
            }
        });
    }

    /**
     * Same as showReply under another name; it overloads the eight-argument showReplyDialog below.
     */
    public void showReplyDialog(FragmentManager fragmentManager, int position, int sideId, int from,
                                IBinder windowToken) {
        showReply(fragmentManager, position, sideId, from, windowToken);
    }

    /**
     * Reply to one of the item's replies (replyId, written by replyUserId / replyNickname).
     */
    public void showReplyTo(FragmentManager fragmentManager, final int position, final int sideId, final int replyId,
                            final int replyUserId, final String replyNickname, final int from,
                            final IBinder windowToken) {
        open(fragmentManager, replyNickname, new OnSendListener() {
            @Override
            public void onSend(Context context, String content, ReplyInputDialog dialog) {
                send(context, position, sideId, replyId, replyUserId, replyNickname, from, content, windowToken, dialog);
            }
        });
    }

    /**
     * Eight-argument overload that forwards unchanged to showReplyTo.
     */
    public void showReplyDialog(FragmentManager fragmentManager, int position, int sideId, int replyId,
                                int replyUserId, String replyNickname, int from, IBinder windowToken) {
        showReplyTo(fragmentManager, position, sideId, replyId, replyUserId, replyNickname, from, windowToken);
    }

    static void open(FragmentManager fragmentManager, String replyNickname, OnSendListener listener) {
        // Without a fragment manager no dialog is shown and the listener is never called.
        if (fragmentManager == null) {
            return;
        }
        ReplyInputDialog dialog = new ReplyInputDialog();
        Bundle args = new Bundle();
        // A null nickname is stored as empty, so the dialog's hint falls back to the plain text.
        args.putString("nickname", replyNickname == null ? "" : replyNickname);
        dialog.setArguments(args);
        // The listener lives only in this instance and not in the arguments; a dialog recreated by
        // the system has none, and its send button then does nothing.
        dialog.setOnSendListener(listener);
        dialog.show(fragmentManager, "reply");
    }

    private void send(final Context context, final int position, int sideId, int replyId, final int replyUserId,
                      final String replyNickname, final int from, final String content, final IBinder windowToken,
                      final ReplyInputDialog dialog) {
        // position goes both to the API call and, through the closure, into the bus event as the
        // item's row.
        sendReply(context, sideId, replyId, replyUserId, replyNickname, content, position, windowToken, dialog,
                new OnReplySentListener() {
                    @Override
                    public void onReplySent(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply) {
                        ReplyItemModel model = new ReplyItemModel();
                        // The model's position field carries the list kind 'from', not an adapter
                        // position; the row goes in itemPosition.
                        model.setPosition(from);
                        model.setItemPosition(position);
                        model.setReply(reply);
                        // Reached only on success, since sendReply calls the listener only when
                        // ret is 0.
                        MyApplication.getBus().post(model);
                    }
                });
    }

    /**
     * Sends the reply; on success closes the box, hides the keyboard and hands a reply entity built
     * from the current user and the text to the listener.
     */
    static void sendReply(final Context context, int sideId, int replyId, final int replyUserId,
                          final String replyNickname, final String content, int position,
                          final IBinder windowToken, final ReplyInputDialog dialog,
                          final OnReplySentListener listener) {
        // The reply handed on is built locally from the request data, not read from the response
        // body.
        new ForumApi<SimpleReplyEntity>().replyPost(sideId, replyId, content, position,
                new DefaultResultCallback<SimpleReplyEntity>() {
                    @Override
                    public void onResponse(SimpleReplyEntity response) {
                        super.onResponse(response);
                        // Cleared before the result is checked, so the button works again after
                        // any server answer.
                        dialog.setSending(false);
                        // ret 0 means success; a null response, or a non-zero ret without text,
                        // leaves the dialog open and shows no message.
                        if (response != null && response.getRet() == 0) {
                            PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply =
                                    new PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity();
                            UserDataEntity user = MyApplication.getInstance().getUserDataEntity();
                            // Without a logged-in user the reply keeps the entity's default user
                            // id and nickname.
                            if (user != null) {
                                reply.setUser_id(user.getUid());
                                reply.setNickname(user.getNickname());
                            }
                            reply.setReply_user_id(replyUserId);
                            reply.setReply_nickname(replyNickname);
                            reply.setContent(content);
                            // The keyboard is hidden and the box dismissed before the listener
                            // runs; dismissAllowingStateLoss avoids the exception a normal dismiss
                            // throws if the answer arrives after the host saved its state.
                            hideKeyboard(context, windowToken);
                            dialog.dismissAllowingStateLoss();
                            listener.onReplySent(reply);
                        } else if (response != null && !TextUtils.isEmpty(response.getText())) {
                            Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // A network failure also re-enables sending and leaves the typed text in
                        // place for another try.
                        dialog.setSending(false);
                        Toast.makeText(context, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    static void hideKeyboard(Context context, IBinder windowToken) {
        // A null token or context skips the hiding step instead of failing.
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * The dialog passes its own instance so the sender can later clear its sending state and
     * dismiss it.
     */
    interface OnSendListener {
        void onSend(Context context, String content, ReplyInputDialog dialog);
    }

    /**
     * Receives the reply entity built after a successful send.
     */
    interface OnReplySentListener {
        void onReplySent(PaiRecommendEntity.DataEntity.ListEntity.RepliesEntity reply);
    }

    /**
     * Bottom input line with a send button.
     */
    public static class ReplyInputDialog extends DialogFragment {

        private OnSendListener onSendListener;
        private EditText input;
        private TextView sendButton;
        /**
         * True from a send click until sendReply's callback; while true the button is disabled and
         * clicks are ignored.
         */
        private boolean sending = false;

        public ReplyInputDialog() {
        }

        void setOnSendListener(OnSendListener listener) {
            this.onSendListener = listener;
        }

        void setSending(boolean sending) {
            this.sending = sending;
            // sendButton is null before onCreateDialog, so at that point only the flag is
            // recorded.
            if (sendButton != null) {
                sendButton.setEnabled(!sending);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            Dialog dialog = new Dialog(context, R.style.quick_option_dialog);
            dialog.setContentView(R.layout.dialog_reply_input);
            input = (EditText) dialog.findViewById(R.id.et_reply);
            // Missing arguments or a missing key fall back to empty, giving the plain hint;
            // otherwise the nickname is appended straight after the fixed hint text.
            String nickname = getArguments() == null ? "" : getArguments().getString("nickname", "");
            input.setHint(TextUtils.isEmpty(nickname) ? "回复" : "回复" + nickname);
            sendButton = (TextView) dialog.findViewById(R.id.tv_send);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so input of only whitespace counts as empty and is not sent.
                    String content = input.getText().toString().trim();
                    if (sending || TextUtils.isEmpty(content) || onSendListener == null) {
                        return;
                    }
                    setSending(true);
                    onSendListener.onSend(context, content, ReplyInputDialog.this);
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
                // Opens the keyboard together with the dialog and resizes the window so the input
                // line sits above the keyboard.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            input.requestFocus();
            return dialog;
        }
    }
}
