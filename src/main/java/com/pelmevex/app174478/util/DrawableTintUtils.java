/*
 * Returns a tinted copy of a drawable without changing other drawables that share its state.
 */
package com.pelmevex.app174478.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableTintUtils {

	/**
	 * 图片颜色
	 */
	public static Drawable tintDrawable(Drawable drawable, int tint) {

		// A new drawable from the constant state, made mutable, gets its own state; when there is
		// no constant state, the original itself is wrapped and tinted.
		Drawable.ConstantState constantState = drawable.getConstantState();
		Drawable drawableNew = DrawableCompat.wrap(constantState == null ? drawable
				: constantState.newDrawable()).mutate();
		// Bounds are copied from the source's intrinsic size so the copy draws at the same size
		// when placed directly on a view.
		drawableNew.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		DrawableCompat.setTint(drawableNew, tint);
		return drawableNew;
	}
}
