/*
 * Wires the views of a NearbyDialog's layout into its fields and later clears them, in the
 * ButterKnife binding pattern. The constructor looks up every view under the given root by
 * resource id and stores it on the target. unbind drops the binding's own reference first and then
 * sets each of the same fields back to null. The constructor must run before unbind, and unbind
 * may run only once per instance.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

/**
 * The type bound lets one binding serve NearbyDialog and its subclasses, assigning fields the
 * dialog declares directly, with no reflection.
 */
public class NearbyDialog_ViewBinding<T extends NearbyDialog> implements Unbinder {
    /**
     * Holds the dialog while bound and becomes null after unbind, which is what the repeat-call
     * check tests.
     */
    protected T target;

    /**
     * source must be the inflated root holding every id below. findRequiredViewAsType throws when
     * an id is missing or its view is not of the given class, and the quoted field name only
     * labels that error, so a mismatched layout fails here at construction.
     */
    public NearbyDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The three filter rows are bound as LinearLayouts, each paired with a TextView of
        // matching name further down.
        target.linAll = Utils.findRequiredViewAsType(source, R.id.lin_all, "field 'linAll'", LinearLayout.class);
        target.linMale = Utils.findRequiredViewAsType(source, R.id.lin_male, "field 'linMale'", LinearLayout.class);
        target.linFemale = Utils.findRequiredViewAsType(source, R.id.lin_female, "field 'linFemale'", LinearLayout.class);
        // Rows whose ids name time ranges, together with lin_all_time below; their labels are the
        // tx_* views with the matching suffix.
        target.lin15Min = Utils.findRequiredViewAsType(source, R.id.lin_15_min, "field 'lin15Min'", LinearLayout.class);
        target.lin1Hour = Utils.findRequiredViewAsType(source, R.id.lin_1_hour, "field 'lin1Hour'", LinearLayout.class);
        target.lin1Day = Utils.findRequiredViewAsType(source, R.id.lin_1_day, "field 'lin1Day'", LinearLayout.class);
        target.lin3Day = Utils.findRequiredViewAsType(source, R.id.lin_3_day, "field 'lin3Day'", LinearLayout.class);
        // The age row is the only RelativeLayout here; declaring it as another type in the layout
        // would make this lookup throw.
        target.relAge = Utils.findRequiredViewAsType(source, R.id.rel_age, "field 'relAge'", RelativeLayout.class);
        target.linCancel = Utils.findRequiredViewAsType(source, R.id.lin_cancel, "field 'linCancel'", LinearLayout.class);
        target.linConfirm = Utils.findRequiredViewAsType(source, R.id.lin_confirm, "field 'linConfirm'", LinearLayout.class);
        target.linAllTime = Utils.findRequiredViewAsType(source, R.id.lin_all_time, "field 'linAllTime'", LinearLayout.class);
        // Label views are bound after the containers; each lookup is independent, so the order
        // does not affect the result.
        target.txAge = Utils.findRequiredViewAsType(source, R.id.tx_age, "field 'txAge'", TextView.class);
        target.txAll = Utils.findRequiredViewAsType(source, R.id.tx_all, "field 'txAll'", TextView.class);
        target.txMale = Utils.findRequiredViewAsType(source, R.id.tx_male, "field 'txMale'", TextView.class);
        target.txFemale = Utils.findRequiredViewAsType(source, R.id.tx_female, "field 'txFemale'", TextView.class);
        target.txAllTime = Utils.findRequiredViewAsType(source, R.id.tx_all_time, "field 'txAllTime'", TextView.class);
        target.tx15Min = Utils.findRequiredViewAsType(source, R.id.tx_15_min, "field 'tx15Min'", TextView.class);
        target.tx1Hour = Utils.findRequiredViewAsType(source, R.id.tx_1_hour, "field 'tx1Hour'", TextView.class);
        target.tx1Day = Utils.findRequiredViewAsType(source, R.id.tx_1_day, "field 'tx1Day'", TextView.class);
        target.tx3Day = Utils.findRequiredViewAsType(source, R.id.tx_3_day, "field 'tx3Day'", TextView.class);
        target.txCancel = Utils.findRequiredViewAsType(source, R.id.tx_cancel, "field 'txCancel'", TextView.class);
        target.txConfirm = Utils.findRequiredViewAsType(source, R.id.tx_confirm, "field 'txConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so this.target can be nulled before the view fields are cleared
        // through the local.
        T target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls exactly the fields the constructor set, so the dialog holds no view references
        // afterwards and any later use of them throws a NullPointerException.
        target.linAll = null;
        target.linMale = null;
        target.linFemale = null;
        target.lin15Min = null;
        target.lin1Hour = null;
        target.lin1Day = null;
        target.lin3Day = null;
        target.relAge = null;
        target.linCancel = null;
        target.linConfirm = null;
        target.linAllTime = null;
        target.txAge = null;
        target.txAll = null;
        target.txMale = null;
        target.txFemale = null;
        target.txAllTime = null;
        target.tx15Min = null;
        target.tx1Hour = null;
        target.tx1Day = null;
        target.tx3Day = null;
        target.txCancel = null;
        target.txConfirm = null;
    }
}
