/*
 * Wires DeclarationActivity to its views. rl_finish is found, cast to LinearLayout and given a
 * DebouncingOnClickListener that calls the activity's onClick. et_declaration and tv_count are
 * looked up by id and type. Any missing view makes the constructor fail. rlFinishView is kept so
 * unbind can remove the listener. unbind nulls the three fields and the target, and a second call
 * throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.My;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class DeclarationActivity_ViewBinding<T extends DeclarationActivity> implements Unbinder {
    protected T target;

    private View rlFinishView;

    public DeclarationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The message names both the field and the method, since this one view serves both.
        View rlFinishView = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
        target.rl_finish = Utils.castView(rlFinishView, R.id.rl_finish, "field 'rl_finish'", LinearLayout.class);
        this.rlFinishView = rlFinishView;
        rlFinishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.et_declaration = Utils.findRequiredViewAsType(source, R.id.et_declaration, "field 'et_declaration'", EditText.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_finish = null;
        target.et_declaration = null;
        target.tv_count = null;

        rlFinishView.setOnClickListener(null);
        rlFinishView = null;

        this.target = null;
    }
}
