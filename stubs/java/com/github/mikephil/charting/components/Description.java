/*
 * Stand-in for MPAndroidChart's Description (see charts/PieChart); the stand-in draws none.
 */
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
