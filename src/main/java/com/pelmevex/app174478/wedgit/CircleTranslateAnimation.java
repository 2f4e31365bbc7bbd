/*
 * Animation that moves a view around a circle of radius 30 pixels centred on its original
 * position, sweeping 360 degrees over the animation's duration.
 */
package com.pelmevex.app174478.wedgit;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleTranslateAnimation extends Animation {

    private int radius = 30;
    private int sweepAngle = 360;


    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Degrees are turned into radians; at time 0 the offset is (30, 0), at 0.25 it is (0, 30),
        // and the int cast truncates toward zero.
        int x = (int) (radius * Math.cos(interpolatedTime * Math.PI * sweepAngle / 180));
        int y = (int) (radius * Math.sin(interpolatedTime * Math.PI * sweepAngle / 180));
        t.getMatrix().setTranslate(x, y);
    }


}
