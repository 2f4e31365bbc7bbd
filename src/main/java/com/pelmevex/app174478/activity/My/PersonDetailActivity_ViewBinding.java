/*
 * Wires PersonDetailActivity's views. The constructor looks up each required id in the source view
 * and stores it, cast to its widget type, in the activity's field. Rows that take taps get a
 * debouncing listener that forwards to the activity's single onClick. Those tappable views are
 * also kept in this object's own fields, so unbind can later detach their listeners. unbind clears
 * both the activity's fields and this object's references, and it may run only once: a second call
 * finds target null and throws.
 */
package com.pelmevex.app174478.activity.My;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds each annotated field of PersonDetailActivity by view id; ButterKnife.bind finds this class
 * by name and creates it once the activity's layout is in place.
 * Clickable views are routed to the activity's onClick through a debouncing listener.
 */
public class PersonDetailActivity_ViewBinding<T extends PersonDetailActivity> implements Unbinder {
    /**
     * The bound activity; it is set to null at the end of unbind, and that null is what marks the
     * binding as cleared.
     */
    protected T target;

    /**
     * These views are kept so unbind can remove their click listeners.
     */
    private View viewRlUsername;
    private View viewBirthdayView;
    private View viewSignatureView;
    private View viewRlAddress;
    private View viewPhoneView;
    private View viewBtnNext;
    private View viewRlFinish;
    private View viewAvatarView;
    private View viewNicknameView;
    private View viewGenderView;

    public PersonDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each view that needs both a lookup and a listener; after each use it is
        // copied into its own view field before being reassigned.
        View clickView;
        // findRequiredView fails when the layout has no view with this id, and the description
        // string becomes part of that error, naming the field and the method the lookup was for.
        clickView = Utils.findRequiredView(source, R.id.rl_username, "field 'rlUsername' and method 'onClick'");
        target.rlUsername = Utils.castView(clickView, R.id.rl_username, "field 'rlUsername'", RelativeLayout.class);
        viewRlUsername = clickView;
        // Each listener captures the final target and forwards to its onClick. The debouncing base
        // class ignores a second tap that arrives in quick succession.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only views have no listener, so the lookup and the cast happen in a single call
        // and nothing is kept here for unbind.
        target.imvUserNameForward = Utils.findRequiredViewAsType(source, R.id.imv_username_forward, "field 'imvUserNameForward'", ImageView.class);
        target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
        target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", SimpleDraweeView.class);
        target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.birthday_view, "field 'birthday_view' and method 'onClick'");
        target.birthday_view = Utils.castView(clickView, R.id.birthday_view, "field 'birthday_view'", RelativeLayout.class);
        viewBirthdayView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.signature_view, "field 'signature_view' and method 'onClick'");
        target.signature_view = Utils.castView(clickView, R.id.signature_view, "field 'signature_view'", RelativeLayout.class);
        viewSignatureView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.rl_address, "field 'rlAddress' and method 'onClick'");
        target.rlAddress = Utils.castView(clickView, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
        viewRlAddress = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.phone_view, "field 'phone_view' and method 'onClick'");
        target.phone_view = Utils.castView(clickView, R.id.phone_view, "field 'phone_view'", RelativeLayout.class);
        viewPhoneView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
        target.btn_next = Utils.castView(clickView, R.id.btn_next, "field 'btn_next'", Button.class);
        viewBtnNext = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvRename = Utils.findRequiredViewAsType(source, R.id.tv_resetname, "field 'tvRename'", TextView.class);
        // From here on, the four views have a listener but no field on the activity, so the only
        // reference to each is kept in this object for unbind.
        clickView = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
        viewRlFinish = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.avatar_view, "method 'onClick'");
        viewAvatarView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.nickname_view, "method 'onClick'");
        viewNicknameView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.gender_view, "method 'onClick'");
        viewGenderView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field once, so the null check and the clearing below act on the same
        // reference.
        T target = this.target;
        // Calling unbind twice is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears every view field set by the constructor, so the activity no longer holds the
        // views after unbinding.
        target.rlUsername = null;
        target.imvUserNameForward = null;
        target.tv_level = null;
        target.img_head = null;
        target.tv_percent = null;
        target.tv_nickname = null;
        target.tv_gender = null;
        target.birthday_view = null;
        target.tv_birthday = null;
        target.signature_view = null;
        target.tv_signature = null;
        target.tv_username = null;
        target.rlAddress = null;
        target.phone_view = null;
        target.tv_phone = null;
        target.btn_next = null;
        target.tvRename = null;

        // The anonymous listeners capture the activity, so removing them breaks the link from each
        // view back to the activity; each reference is then dropped.
        viewRlUsername.setOnClickListener(null);
        viewRlUsername = null;
        viewBirthdayView.setOnClickListener(null);
        viewBirthdayView = null;
        viewSignatureView.setOnClickListener(null);
        viewSignatureView = null;
        viewRlAddress.setOnClickListener(null);
        viewRlAddress = null;
        viewPhoneView.setOnClickListener(null);
        viewPhoneView = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
        viewRlFinish.setOnClickListener(null);
        viewRlFinish = null;
        viewAvatarView.setOnClickListener(null);
        viewAvatarView = null;
        viewNicknameView.setOnClickListener(null);
        viewNicknameView = null;
        viewGenderView.setOnClickListener(null);
        viewGenderView = null;

        // Done last, after every field is cleared, so a later call hits the exception above.
        this.target = null;
    }
}
