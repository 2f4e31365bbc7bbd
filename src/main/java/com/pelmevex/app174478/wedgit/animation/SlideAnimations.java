/*
 * Builds horizontal slide-in TranslateAnimations measured against the parent's width, and keeps
 * the most recent one in a static field. Both builders use the shared duration and set an
 * interpolator only when one is given.
 */
package com.pelmevex.app174478.wedgit.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {

    /**
     * In milliseconds, and read each time an animation is built, so changing it affects only later
     * animations.
     */
    public static long duration = 600;
    public static long slowDuration = 1000;

    /**
     * current active animation
     */
    private static TranslateAnimation currentAnimation;

    public static Animation slideInFromLeft(Interpolator animInter) {
        // X moves from one parent width to the left back to 0, with Y fixed; in a 1080px-wide
        // parent it starts at -1080.
        currentAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        //must be fillAfter(true) to prevent the revert back to the previous real position, the position prior to the animation.
        currentAnimation.setFillAfter(true);
        currentAnimation.setDuration(duration);
        // A null interpolator keeps the default one from Animation.
        if (animInter != null)
            currentAnimation.setInterpolator(animInter);
        return currentAnimation;
    }

    public static Animation slideInFromRight(Interpolator animInter) {
        // Mirror of slideInFromLeft: X starts one parent width to the right.
        currentAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        currentAnimation.setFillAfter(true);
        currentAnimation.setDuration(duration);
        if (animInter != null)
            currentAnimation.setInterpolator(animInter);
        return currentAnimation;
    }
}
