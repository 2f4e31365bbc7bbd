/*
 * Looks up every view field of EditPersonInfoActivity in the given root view and stores it on the
 * activity. It also gives twenty of those views a click listener that forwards to the activity's
 * single onClick(View). The constructor does all lookups at once, so each id must already exist in
 * the inflated layout; a missing id or a view of the wrong class stops binding with an exception.
 * unbind is the only teardown: it nulls the activity's fields, detaches the twenty listeners and
 * then forgets the activity, and it may run only once per binding.
 */
package com.pelmevex.app174478.activity.My;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.labelLayout.LabelLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds each annotated field of EditPersonInfoActivity by view id; ButterKnife.bind finds this class
 * by name and creates it once the activity's layout is in place.
 * Clickable views are routed to the activity's onClick through a debouncing listener.
 */
public class EditPersonInfoActivity_ViewBinding<T extends EditPersonInfoActivity> implements Unbinder {
    /**
     * The activity being bound; every click listener captures it, and unbind reads it to clear the
     * activity's fields. It stays set from construction until unbind, which nulls it and so marks
     * the binding as spent.
     */
    protected T target;

    /**
     * These views are kept so unbind can remove their click listeners.
     */
    private View viewTvAudio;
    /**
     * Like viewTvAudio, each field down to viewLlSave is set once in the constructor and stays
     * non-null until unbind clears it. The activity's own field for the same view is nulled
     * earlier in unbind, so these untyped copies are what is left for detaching the listeners.
     */
    private View viewTvCheckText;
    private View viewFlSyncAvatar;
    private View viewRlFinish;
    private View viewRlHead;
    private View viewRlDeclaration;
    private View viewRlGender;
    private View viewRlBirthday;
    private View viewRlStature;
    private View viewRlWeight;
    private View viewRlEducation;
    private View viewRlProfession;
    private View viewRlIncome;
    private View viewRlAddr;
    private View viewRlCar;
    private View viewRlFeeling;
    private View viewRlHope;
    private View viewTvLabel;
    private View viewLlTags;
    private View viewLlSave;

    /**
     * source is the root searched for each id. Utils.findRequiredView throws IllegalStateException
     * when an id isn't found, using the quoted description in its message, and
     * findRequiredViewAsType also throws when the view isn't of the given class. Lookups run top
     * to bottom, so the first failing id aborts binding: fields looked up before it are already
     * assigned and the ones after it stay unset.
     */
    public EditPersonInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused by every clickable block: it holds the untyped view through one block's lookup,
        // cast and listener registration, then the next block overwrites it.
        View clickView;
        // The field name and the id differ here: tv_fengmian is filled from
        // R.id.tv_icon_value_photo, so a change to that id in the layout has to be matched on this
        // line, not found by searching for tv_fengmian.
        target.tv_fengmian = Utils.findRequiredViewAsType(source, R.id.tv_icon_value_photo, "field 'tv_fengmian'", TextView.class);
        target.tv_value_profile_percent = Utils.findRequiredViewAsType(source, R.id.tv_value_profile_percent, "field 'tv_value_profile_percent'", TextView.class);
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", SimpleDraweeView.class);
        // view_percent is taken as a plain View with no class check, so any kind of view with this
        // id binds.
        target.view_percent = Utils.findRequiredView(source, R.id.view_percent, "field 'view_percent'");
        target.rl_photo_tips = Utils.findRequiredViewAsType(source, R.id.rl_photo_tips, "field 'rl_photo_tips'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.iv_sync_unselect = Utils.findRequiredViewAsType(source, R.id.iv_sync_unselect, "field 'iv_sync_unselect'", ImageView.class);
        target.iv_sync_select = Utils.findRequiredViewAsType(source, R.id.iv_sync_select, "field 'iv_sync_select'", ImageView.class);
        target.tv_renzheng = Utils.findRequiredViewAsType(source, R.id.tv_renzheng, "field 'tv_renzheng'", TextView.class);
        target.tv_no_renzheng = Utils.findRequiredViewAsType(source, R.id.tv_no_renzheng, "field 'tv_no_renzheng'", TextView.class);
        target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
        target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
        target.tv_constellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tv_constellation'", TextView.class);
        target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
        target.tv_stature = Utils.findRequiredViewAsType(source, R.id.tv_stature, "field 'tv_stature'", TextView.class);
        target.tv_hope = Utils.findRequiredViewAsType(source, R.id.tv_hope, "field 'tv_hope'", TextView.class);
        target.tv_weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
        target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
        target.tv_feeling = Utils.findRequiredViewAsType(source, R.id.tv_feeling, "field 'tv_feeling'", TextView.class);
        target.tv_car = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tv_car'", TextView.class);
        target.tv_income = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tv_income'", TextView.class);
        target.tv_profession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tv_profession'", TextView.class);
        target.tv_education = Utils.findRequiredViewAsType(source, R.id.tv_education, "field 'tv_education'", TextView.class);
        target.tv_description_content = Utils.findRequiredViewAsType(source, R.id.tv_description_content, "field 'tv_description_content'", TextView.class);
        target.iv_video_status = Utils.findRequiredViewAsType(source, R.id.iv_video_status, "field 'iv_video_status'", ImageView.class);
        target.iv_dec_status = Utils.findRequiredViewAsType(source, R.id.iv_dec_status, "field 'iv_dec_status'", ImageView.class);
        // Clickable views are found untyped first and cast with Utils.castView afterwards, so the
        // same object serves both the typed activity field and the listener bookkeeping; castView
        // throws if the view is not a TextView. The description names both the field and onClick,
        // so a missing-id message points to both uses.
        clickView = Utils.findRequiredView(source, R.id.tv_audio, "field 'tv_audio' and method 'onClick'");
        target.tv_audio = Utils.castView(clickView, R.id.tv_audio, "field 'tv_audio'", TextView.class);
        // Saved before the listener is attached so unbind can later call setOnClickListener(null)
        // on exactly this view.
        viewTvAudio = clickView;
        // ButterKnife's DebouncingOnClickListener runs doClick only while its shared enabled flag
        // is set; it then clears the flag and posts the re-enable to the view. A second click on
        // any debounced view before that post runs is dropped, so two very fast taps on ll_save
        // and rl_finish give one onClick.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All twenty listeners call this same method with the clicked view, so the view
                // passed in, for example its id, is the only thing that tells the sources apart.
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.tv_check_text, "field 'tv_check_text' and method 'onClick'");
        target.tv_check_text = Utils.castView(clickView, R.id.tv_check_text, "field 'tv_check_text'", TextView.class);
        viewTvCheckText = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // fl_sync_avatar is the only clickable view bound as a FrameLayout; a different container
        // class at this id in the layout makes castView throw.
        clickView = Utils.findRequiredView(source, R.id.fl_sync_avatar, "field 'fl_sync_avatar' and method 'onClick'");
        target.fl_sync_avatar = Utils.castView(clickView, R.id.fl_sync_avatar, "field 'fl_sync_avatar'", FrameLayout.class);
        viewFlSyncAvatar = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each view from rl_finish through rl_hope is cast to RelativeLayout and gets its own
        // saved view and listener; changing any of those ids to another layout class breaks its
        // cast here.
        clickView = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
        target.rl_finish = Utils.castView(clickView, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        viewRlFinish = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_head, "field 'rl_head' and method 'onClick'");
        target.rl_head = Utils.castView(clickView, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
        viewRlHead = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_declaration, "field 'rl_declaration' and method 'onClick'");
        target.rl_declaration = Utils.castView(clickView, R.id.rl_declaration, "field 'rl_declaration'", RelativeLayout.class);
        viewRlDeclaration = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_gender, "field 'rl_gender' and method 'onClick'");
        target.rl_gender = Utils.castView(clickView, R.id.rl_gender, "field 'rl_gender'", RelativeLayout.class);
        viewRlGender = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_birthday, "field 'rl_birthday' and method 'onClick'");
        target.rl_birthday = Utils.castView(clickView, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
        viewRlBirthday = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_stature, "field 'rl_stature' and method 'onClick'");
        target.rl_stature = Utils.castView(clickView, R.id.rl_stature, "field 'rl_stature'", RelativeLayout.class);
        viewRlStature = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_weight, "field 'rl_weight' and method 'onClick'");
        target.rl_weight = Utils.castView(clickView, R.id.rl_weight, "field 'rl_weight'", RelativeLayout.class);
        viewRlWeight = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_education, "field 'rl_education' and method 'onClick'");
        target.rl_education = Utils.castView(clickView, R.id.rl_education, "field 'rl_education'", RelativeLayout.class);
        viewRlEducation = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_profession, "field 'rl_profession' and method 'onClick'");
        target.rl_profession = Utils.castView(clickView, R.id.rl_profession, "field 'rl_profession'", RelativeLayout.class);
        viewRlProfession = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_income, "field 'rl_income' and method 'onClick'");
        target.rl_income = Utils.castView(clickView, R.id.rl_income, "field 'rl_income'", RelativeLayout.class);
        viewRlIncome = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_addr, "field 'rl_addr' and method 'onClick'");
        target.rl_addr = Utils.castView(clickView, R.id.rl_addr, "field 'rl_addr'", RelativeLayout.class);
        viewRlAddr = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_car, "field 'rl_car' and method 'onClick'");
        target.rl_car = Utils.castView(clickView, R.id.rl_car, "field 'rl_car'", RelativeLayout.class);
        viewRlCar = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.rl_feeling, "field 'rl_feeling' and method 'onClick'");
        target.rl_feeling = Utils.castView(clickView, R.id.rl_feeling, "field 'rl_feeling'", RelativeLayout.class);
        viewRlFeeling = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // rl_hope ends the run of RelativeLayout rows. Another clickable view needs a block like
        // this one, a field for its saved view and a matching pair of lines in unbind.
        clickView = Utils.findRequiredView(source, R.id.rl_hope, "field 'rl_hope' and method 'onClick'");
        target.rl_hope = Utils.castView(clickView, R.id.rl_hope, "field 'rl_hope'", RelativeLayout.class);
        viewRlHope = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These five views get no listener and sit between clickable blocks; their place in the
        // order only decides which missing id is reported first.
        target.ll_set_header = Utils.findRequiredViewAsType(source, R.id.ll_set_header, "field 'll_set_header'", LinearLayout.class);
        target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
        target.tv_commit1 = Utils.findRequiredViewAsType(source, R.id.tv_commit1, "field 'tv_commit1'", TextView.class);
        target.iv_heart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'iv_heart'", ImageView.class);
        // LabelLayout is the app's own view class; the cast fails if the layout puts a different
        // class at lab_tags.
        target.lab_tags = Utils.findRequiredViewAsType(source, R.id.lab_tags, "field 'lab_tags'", LabelLayout.class);
        // tv_label and ll_tags both forward to onClick, so taps on either reach the same handler
        // and share the debounce flag.
        clickView = Utils.findRequiredView(source, R.id.tv_label, "field 'tv_label' and method 'onClick'");
        target.tv_label = Utils.castView(clickView, R.id.tv_label, "field 'tv_label'", TextView.class);
        viewTvLabel = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.ll_tags, "field 'll_tags' and method 'onClick'");
        target.ll_tags = Utils.castView(clickView, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);
        viewLlTags = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_save is the last lookup; once it succeeds, every field and listener is in place.
        clickView = Utils.findRequiredView(source, R.id.ll_save, "field 'll_save' and method 'onClick'");
        target.ll_save = Utils.castView(clickView, R.id.ll_save, "field 'll_save'", LinearLayout.class);
        viewLlSave = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Reads the bound activity into a local and rejects a second call with IllegalStateException:
     * after the first call target is null and the saved views are already gone.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the activity's fields releases its references into the layout; activity code
        // that runs after unbind and reads any of these fields gets null.
        target.tv_fengmian = null;
        target.tv_value_profile_percent = null;
        target.rv_content = null;
        target.img_head = null;
        target.view_percent = null;
        target.rl_photo_tips = null;
        target.tv_name = null;
        target.iv_sync_unselect = null;
        target.iv_sync_select = null;
        target.tv_renzheng = null;
        target.tv_no_renzheng = null;
        target.tv_signature = null;
        target.tv_birthday = null;
        target.tv_constellation = null;
        target.tv_gender = null;
        target.tv_stature = null;
        target.tv_hope = null;
        target.tv_weight = null;
        target.tv_addr = null;
        target.tv_feeling = null;
        target.tv_car = null;
        target.tv_income = null;
        target.tv_profession = null;
        target.tv_education = null;
        target.tv_description_content = null;
        target.iv_video_status = null;
        target.iv_dec_status = null;
        target.tv_audio = null;
        target.tv_check_text = null;
        target.fl_sync_avatar = null;
        target.rl_finish = null;
        target.rl_head = null;
        target.rl_declaration = null;
        target.rl_gender = null;
        target.rl_birthday = null;
        target.rl_stature = null;
        target.rl_weight = null;
        target.rl_education = null;
        target.rl_profession = null;
        target.rl_income = null;
        target.rl_addr = null;
        target.rl_car = null;
        target.rl_feeling = null;
        target.rl_hope = null;
        target.ll_set_header = null;
        target.tv_commit = null;
        target.tv_commit1 = null;
        target.iv_heart = null;
        target.lab_tags = null;
        target.tv_label = null;
        target.ll_tags = null;
        target.ll_save = null;

        // Each anonymous listener captured target, so clearing it stops the view from holding on
        // to the activity and stops later clicks from reaching onClick; the saved copy is then
        // dropped.
        viewTvAudio.setOnClickListener(null);
        viewTvAudio = null;
        viewTvCheckText.setOnClickListener(null);
        viewTvCheckText = null;
        viewFlSyncAvatar.setOnClickListener(null);
        viewFlSyncAvatar = null;
        viewRlFinish.setOnClickListener(null);
        viewRlFinish = null;
        viewRlHead.setOnClickListener(null);
        viewRlHead = null;
        viewRlDeclaration.setOnClickListener(null);
        viewRlDeclaration = null;
        viewRlGender.setOnClickListener(null);
        viewRlGender = null;
        viewRlBirthday.setOnClickListener(null);
        viewRlBirthday = null;
        viewRlStature.setOnClickListener(null);
        viewRlStature = null;
        viewRlWeight.setOnClickListener(null);
        viewRlWeight = null;
        viewRlEducation.setOnClickListener(null);
        viewRlEducation = null;
        viewRlProfession.setOnClickListener(null);
        viewRlProfession = null;
        viewRlIncome.setOnClickListener(null);
        viewRlIncome = null;
        viewRlAddr.setOnClickListener(null);
        viewRlAddr = null;
        viewRlCar.setOnClickListener(null);
        viewRlCar = null;
        viewRlFeeling.setOnClickListener(null);
        viewRlFeeling = null;
        viewRlHope.setOnClickListener(null);
        viewRlHope = null;
        viewTvLabel.setOnClickListener(null);
        viewTvLabel = null;
        viewLlTags.setOnClickListener(null);
        viewLlTags = null;
        viewLlSave.setOnClickListener(null);
        viewLlSave = null;

        // Cleared last, after all other state, so the check at the top of unbind fails on any
        // repeat call.
        this.target = null;
    }
}
