/*
 * Assigns the eleven view fields of a BindAccountActivity from views found by id under a root
 * view, and clears them on unbind. Each lookup requires the view to exist with the stated class.
 * unbind nulls every field and drops the target, so calling it twice throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.dd.processbutton.iml.ActionProcessButton;

public class BindAccountActivity_ViewBinding<T extends BindAccountActivity> implements Unbinder {
    /**
     * The activity whose fields are set. It becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;

    public BindAccountActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id, or a view of another class, raises an exception whose message names the
        // field. A layout change that drops or retypes one of these views therefore fails at bind
        // time.
        target.edit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'edit_username'", EditText.class);
        target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
        target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", ActionProcessButton.class);
        target.tv_forget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tv_forget'", TextView.class);
        target.tv_regist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'tv_regist'", TextView.class);
        target.btn_finish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btn_finish'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rl_view_password = Utils.findRequiredViewAsType(source, R.id.rl_view_password, "field 'rl_view_password'", RelativeLayout.class);
        target.icon_view_password = Utils.findRequiredViewAsType(source, R.id.icon_view_password, "field 'icon_view_password'", ImageView.class);
        target.icon_username = Utils.findRequiredViewAsType(source, R.id.icon_username, "field 'icon_username'", ImageView.class);
        target.icon_password = Utils.findRequiredViewAsType(source, R.id.icon_password, "field 'icon_password'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields releases the activity's references to the views.
        target.edit_username = null;
        target.edit_password = null;
        target.btn_login = null;
        target.tv_forget = null;
        target.tv_regist = null;
        target.btn_finish = null;
        target.toolbar = null;
        target.rl_view_password = null;
        target.icon_view_password = null;
        target.icon_username = null;
        target.icon_password = null;

        // Cleared last, so the null check above rejects a second call.
        this.target = null;
    }
}
