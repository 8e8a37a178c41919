/*
 * Stand-in for MPAndroidChart's Easing (see charts/PieChart); the stand-in does not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public static final Easing EaseInOutCubic = new Easing();

    private Easing() {
    }
}
