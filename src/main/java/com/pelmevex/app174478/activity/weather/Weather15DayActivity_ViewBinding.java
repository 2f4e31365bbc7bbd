/*
 * ButterKnife view binding for Weather15DayActivity: the constructor looks up the required
 * forecast view and assigns it to the activity field. unbind sets that field to null and releases
 * the target, and a second unbind call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.weather;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.WeatherView.Weather15DayView;

public class Weather15DayActivity_ViewBinding<T extends Weather15DayActivity>
        implements Unbinder
{
    protected T target;

    public Weather15DayActivity_ViewBinding(T target, View source)
    {
        this.target = target;
        // The lookup fails if the id is missing or the view is not a Weather15DayView.
        target.weather15DayView = Utils.findRequiredViewAsType(source, R.id.weather15DayView, "field 'weather15DayView'", Weather15DayView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.weather15DayView = null;

        // Clearing the target is what makes a repeated unbind throw.
        this.target = null;
    }
}
