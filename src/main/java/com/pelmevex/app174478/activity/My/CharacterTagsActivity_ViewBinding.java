/*
 * Wires CharacterTagsActivity to its views. It looks up lab_tags and rl_finish by id, failing if
 * either is missing or of the wrong type, and forwards clicks on rl_finish to the activity's
 * onClick through a DebouncingOnClickListener. The finish view is kept in a field so unbind can
 * remove its listener. unbind also nulls the activity's fields and the target, and a second call
 * throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.My;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.labelLayout.LabelLayout;

public class CharacterTagsActivity_ViewBinding<T extends CharacterTagsActivity> implements Unbinder {
    protected T target;

    private View rlFinishView;

    public CharacterTagsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.lab_tags = Utils.findRequiredViewAsType(source, R.id.lab_tags, "field 'lab_tags'", LabelLayout.class);
        View rlFinishView = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
        target.rl_finish = Utils.castView(rlFinishView, R.id.rl_finish, "field 'rl_finish'", LinearLayout.class);
        this.rlFinishView = rlFinishView;
        rlFinishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lab_tags = null;
        target.rl_finish = null;

        rlFinishView.setOnClickListener(null);
        rlFinishView = null;

        this.target = null;
    }
}
