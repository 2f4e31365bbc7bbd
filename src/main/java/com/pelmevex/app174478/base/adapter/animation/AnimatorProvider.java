/*
 * Supplies the animators to run on a given item view.
 */
package com.pelmevex.app174478.base.adapter.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {

  Animator[] createAnimators(View view);
}
