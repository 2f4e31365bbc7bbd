/*
 * Connects ThirdLoginFillUserInfoActivity's annotated fields and click handler to the views in an
 * inflated layout. The constructor looks up each view by id and assigns it to the matching field.
 * It routes clicks on btn_next and rl_finish to the activity's onClick through debouncing
 * listeners. unbind reverses all of this and may be called only once.
 */
package com.pelmevex.app174478.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.WarningView;

public class ThirdLoginFillUserInfoActivity_ViewBinding<T extends ThirdLoginFillUserInfoActivity> implements Unbinder {
    protected T target;

    private View nextButtonView;
    private View finishView;

    /**
     * Each required lookup fails at bind time, naming the field, if the layout lacks that id or
     * holds a different view type. This means a layout mismatch shows up at startup rather than on
     * first use.
     */
    public ThirdLoginFillUserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
        target.mUsernameEditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameEditText'", EditText.class);
        target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warningview, "field 'mWarningView'", WarningView.class);
        target.tiaokuan_check = Utils.findRequiredViewAsType(source, R.id.tiaokuan_check, "field 'tiaokuan_check'", CheckBox.class);
        target.tiaokuan_html = Utils.findRequiredViewAsType(source, R.id.tiaokuan_html, "field 'tiaokuan_html'", TextView.class);

        target.ll_password  = Utils.findRequiredViewAsType(source,R.id.password_con,"field 'll_password'", LinearLayout.class);

        target.icon_regist_male  = Utils.findRequiredViewAsType(source, R.id.icon_regist_male, "field 'icon_regist_male'", ImageView.class);
        target.icon_regist_female = Utils.findRequiredViewAsType(source, R.id.icon_regist_female, "field 'icon_regist_female'", ImageView.class);
        target.tv_female_label = Utils.findRequiredViewAsType(source, R.id.tv_female_label, "field 'tv_female_label'", TextView.class);
        target.tv_male_label = Utils.findRequiredViewAsType(source, R.id.tv_male_label, "field 'tv_male_label'", TextView.class);



        target.icon_username = Utils.findRequiredViewAsType(source, R.id.icon_username, "field 'icon_username'", ImageView.class);

        // The next button is looked up once and used both as the btn_next field and as a click
        // source. The raw view is kept so unbind can detach its listener.
        View btn_next = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
        target.btn_next = Utils.castView(btn_next, R.id.btn_next, "field 'btn_next'", Button.class);
        nextButtonView = btn_next;
        // DebouncingOnClickListener drops rapid repeat taps before they reach onClick, which adds
        // to the form lock applied in submitRegister.
        btn_next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // rl_finish has no field on the activity; it is bound only for its click, so only the view
        // is kept here.
        finishView = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
        finishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleTextView = null;
        target.mUsernameEditText = null;
        target.mWarningView = null;
        target.tiaokuan_check = null;
        target.tiaokuan_html = null;
        target.ll_password = null;
        target.icon_regist_male = null;
        target.icon_regist_female = null;
        target.tv_female_label = null;
        target.tv_male_label = null;
        target.icon_username = null;
        target.btn_next = null;

        // Detaching the listeners drops their references to the activity, so the views no longer
        // call into it after unbinding.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;

        finishView.setOnClickListener(null);
        finishView = null;

        this.target = null;
    }
}
