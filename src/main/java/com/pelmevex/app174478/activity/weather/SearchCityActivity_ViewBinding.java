/*
 * ButterKnife view binding for SearchCityActivity: the constructor looks up the four required
 * views in the source layout and assigns them to the activity's fields. unbind sets those fields
 * to null and releases the target, and a second unbind call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.weather;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class SearchCityActivity_ViewBinding<T extends SearchCityActivity>
        implements Unbinder
{
    protected T target;

    public SearchCityActivity_ViewBinding(T target, View source)
    {
        this.target = target;
        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        target.et_input_city = Utils.findRequiredViewAsType(source, R.id.et_input_city, "field 'et_input_city'", EditText.class);
        target.rv_city = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'rv_city'", RecyclerView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    }


    @Override
    public void unbind()
    {
        T target = this.target;
        // The target is cleared at the end of unbind, so a repeated call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_content = null;
        target.et_input_city = null;
        target.rv_city = null;
        target.tv_cancel = null;

        this.target = null;
    }
}
