/*
 * Builds short view animations for fading and scaling views in and out. Each method returns a new
 * AnimationSet with fill-after enabled and one 300 ms child animation, so a view keeps its final
 * alpha or scale when the animation ends.
 */
package com.pelmevex.app174478.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {

	public static Animation fadeIn(Context context) {

		AnimationSet setIn = new AnimationSet(context, null);
		// Fill-after keeps the end state applied to the view; without it the view would jump back
		// to its original look.
		setIn.setFillAfter(true);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(300);
		setIn.addAnimation(fadeIn);

		return setIn;
	}

	public static Animation fadeOut(Context context) {
		AnimationSet setIn = new AnimationSet(context, null);
		setIn.setFillAfter(true);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		setIn.addAnimation(fadeOut);
		return setIn;
	}

	public static Animation scaleIn(Context context) {
		AnimationSet setIn = new AnimationSet(context, null);
		setIn.setFillAfter(true);
		// Scales both axes from 0 to full size, pivoting at half the view's own width and height,
		// so it grows from its centre.
		ScaleAnimation scaleIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setDuration(300);
		setIn.addAnimation(scaleIn);
		return setIn;
	}
	public static Animation scaleOut(Context context, Animation.AnimationListener listener) {
		AnimationSet setOut = new AnimationSet(context, null);
		setOut.setFillAfter(true);
		// The listener is set on the outer set, so it fires for the whole set. Callers can use
		// onAnimationEnd to hide or remove the view once it has shrunk.
		setOut.setAnimationListener(listener);
		ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setDuration(300);
		setOut.addAnimation(scaleOut);
		return setOut;
	}
}
