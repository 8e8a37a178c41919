/*
 * Stand-in for MPAndroidChart's ColorTemplate (see charts/PieChart): slice colours far enough apart
 * to tell the slices from each other, each light enough for black value text.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {0xFFF08080, 0xFF90EE90, 0xFFFFD966, 0xFF87CEEB, 0xFFD8A8F0};

    private ColorTemplate() {
    }
}
