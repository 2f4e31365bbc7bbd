/*
 * Connects the fourteen view fields of `AboutUsActivity` to views found under a root view, and
 * clears them again on `unbind`.
 */
package com.pelmevex.app174478.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
    /**
     * Held until `unbind`, which sets it to null; that null then marks the bindings as cleared.
     */
    protected T target;

    /**
     * Each lookup uses `Utils.findRequiredViewAsType`, which fails with the quoted field name if
     * the id is missing or the view has another type. This requires every id to exist in the
     * layout, and the fields are assigned directly, so they must not be private.
     */
    public AboutUsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.nameAndVersion = Utils.findRequiredViewAsType(source, R.id.name_and_version, "field 'nameAndVersion'", TextView.class);
        target.llLogo = Utils.findRequiredViewAsType(source, R.id.ll_logo, "field 'llLogo'", LinearLayout.class);
        target.chanel = Utils.findRequiredViewAsType(source, R.id.chanel, "field 'chanel'", EditText.class);
        target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", Button.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", RelativeLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.disclaimer = Utils.findRequiredViewAsType(source, R.id.disclaimer, "field 'disclaimer'", TextView.class);
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
        // The `disclaimer_content` id feeds the field `tv_disclaimer_content`, which keeps its
        // underscore name.
        target.tv_disclaimer_content = Utils.findRequiredViewAsType(source, R.id.disclaimer_content, "field 'tv_disclaimer_content'", TextView.class);
        target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
        target.etHost = Utils.findRequiredViewAsType(source, R.id.et_host, "field 'etHost'", EditText.class);
        target.btnSetHost = Utils.findRequiredViewAsType(source, R.id.btn_set_host, "field 'btnSetHost'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to `unbind` ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnBack = null;
        target.toolbar = null;
        target.nameAndVersion = null;
        target.llLogo = null;
        target.chanel = null;
        target.send = null;
        target.version = null;
        target.content = null;
        target.disclaimer = null;
        target.bottom = null;
        target.tv_disclaimer_content = null;
        target.imvLogo = null;
        target.etHost = null;
        target.btnSetHost = null;

        // Clearing `target` last is what makes the null check above trip on a repeated `unbind`.
        this.target = null;
    }
}
