/*
 * Slides an activity's root content view in from the left or right, using a TranslateAnimation
 * built by SlideAnimations, and can finish the activity when the slide ends. Each call stores the
 * activity and animation in static fields, so only the latest call is held, and clearActivity
 * drops the stored activity. The root view is the first child of the android.R.id.content
 * container. Any exception raised while starting is printed and not rethrown.
 */
package com.pelmevex.app174478.wedgit.animation;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public abstract class ActivitySlideTransition {
    public static long defaultDuration = 600;
    public static long longDuration = 1000;
    /**
     * Static fields that are overwritten on every slide call.
     */
    private static Animation animation;
    private static Activity activity;
    /**
     * An Animator listener, not an Animation listener, that finishes whichever activity the static
     * field holds when an animator ends.
     */
    private static Animator.AnimatorListener animatorFinishListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            activity.finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * slide the activity content in from the left
     *
     * @param activity
     * @param finishOnEnd         after animation end to finish activity or not
     * @param mCustomInterpolator custom you animation
     */
    public static void slideInFromLeft(final Activity activity, boolean finishOnEnd, Interpolator mCustomInterpolator) {
        try {
            ActivitySlideTransition.activity = activity;
            animation = SlideAnimations.slideInFromLeft(mCustomInterpolator);

            if (finishOnEnd) {
                // The listener captures the activity passed in, not the static field, so
                // clearActivity does not stop it from finishing.
                animation.setAnimationListener(finishListenerFor(activity));
            }

            getContentView(ActivitySlideTransition.activity).setAnimation(animation);
            getContentView(ActivitySlideTransition.activity).startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * slide the activity content in from the right
     *
     * @param activity
     * @param finishOnEnd         after animation end to finish activity or not
     * @param mCustomInterpolator custom you animation
     */
    public static void slideInFromRight(final Activity activity, boolean finishOnEnd, Interpolator mCustomInterpolator) {
        try {
            ActivitySlideTransition.activity = activity;
            animation = SlideAnimations.slideInFromRight(mCustomInterpolator);

            if (finishOnEnd) {
                animation.setAnimationListener(finishListenerFor(activity));
            }
            getContentView(ActivitySlideTransition.activity).setAnimation(animation);
            getContentView(ActivitySlideTransition.activity).startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a listener that finishes the given activity when its animation ends.
     */
    private static Animation.AnimationListener finishListenerFor(final Activity target) {
        return new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                target.finish();
            }
        };
    }

    /**
     * Returns the view set through setContentView; if the container has no child, getChildAt gives
     * null and the slide methods catch the resulting exception.
     */
    public static View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Releases the static reference so the activity is no longer reachable through this class.
     */
    public static void clearActivity() {
        if (activity != null) {
            activity = null;
        }
    }
}
