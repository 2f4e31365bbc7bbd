/*
 * Binds Pai_Topic_HotFragment's recyclerView field to the layout view with that id and clears it
 * on unbind.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class Pai_Topic_HotFragment_ViewBinding<T extends Pai_Topic_HotFragment> implements Unbinder {

    protected T target;

    public Pai_Topic_HotFragment_ViewBinding(T target, View view) {
        this.target = target;

        // Throws if the layout has no RecyclerView with this id.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        this.target = null;
    }
}
