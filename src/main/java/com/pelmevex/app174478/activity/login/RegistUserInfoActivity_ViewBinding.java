/*
 * Binds the activity's view fields and click handlers for ButterKnife. The constructor looks up
 * each required view in the source view by id, casts it and assigns it to the target, then routes
 * clicks on the next button and the finish area to the target's onClick. unbind reverses this by
 * nulling every field and detaching both listeners, and it can run only once.
 */
package com.pelmevex.app174478.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.WarningView;

/**
 * target is held until unbind; the two saved views are kept only so that their listeners can be
 * cleared later.
 */
public class RegistUserInfoActivity_ViewBinding<T extends RegistUserInfoActivity> implements Unbinder {
    protected T target;
    private View btnNextView;
    private View finishView;

    public RegistUserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted description names the field in that message.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'",
                TextView.class);

        target.mUsernameEditText = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameEditText'",
                EditText.class);
        target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordEditText'",
                EditText.class);
        target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warningview, "field 'mWarningView'",
                WarningView.class);

        target.tiaokuan_check = Utils.findRequiredViewAsType(source, R.id.tiaokuan_check, "field 'tiaokuan_check'",
                CheckBox.class);
        target.tiaokuan_html = Utils.findRequiredViewAsType(source, R.id.tiaokuan_html, "field 'tiaokuan_html'",
                TextView.class);
        target.icon_regist_male = Utils.findRequiredViewAsType(source, R.id.icon_regist_male, "field 'icon_regist_male'",
                ImageView.class);
        target.icon_regist_female = Utils.findRequiredViewAsType(source, R.id.icon_regist_female, "field 'icon_regist_female'",
                ImageView.class);
        target.tv_female_label = Utils.findRequiredViewAsType(source, R.id.tv_female_label, "field 'tv_female_label'",
                TextView.class);
        target.tv_male_label = Utils.findRequiredViewAsType(source, R.id.tv_male_label, "field 'tv_male_label'",
                TextView.class);
        target.rl_view_password = Utils.findRequiredViewAsType(source, R.id.rl_view_password, "field 'rl_view_password'",
                RelativeLayout.class);
        target.icon_view_password = Utils.findRequiredViewAsType(source, R.id.icon_view_password, "field 'icon_view_password'",
                ImageView.class);
        target.icon_username = Utils.findRequiredViewAsType(source, R.id.icon_username, "field 'icon_username'",
                ImageView.class);
        target.icon_password = Utils.findRequiredViewAsType(source, R.id.icon_password, "field 'icon_password'",
                ImageView.class);
        // The next button is both a field and a click source, so it is found once as a plain View,
        // cast for the field and kept in btnNextView.
        View view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
        target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);

        btnNextView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, then forwards the view to onClick,
        // which dispatches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // rl_finish has no field on the activity; only its listener is bound, and the view is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleTextView = null;
        target.mUsernameEditText = null;
        target.mPasswordEditText = null;
        target.mWarningView = null;
        target.tiaokuan_check = null;
        target.tiaokuan_html = null;
        target.icon_regist_male = null;
        target.icon_regist_female = null;
        target.tv_female_label = null;
        target.tv_male_label = null;
        target.rl_view_password = null;
        target.icon_view_password = null;
        target.icon_username = null;
        target.icon_password = null;
        target.btn_next = null;
        // Listeners are removed from the saved views so they no longer reference the activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        finishView.setOnClickListener(null);
        finishView = null;

        this.target = null;
    }
}
