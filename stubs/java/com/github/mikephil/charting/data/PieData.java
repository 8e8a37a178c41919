/*
 * Stand-in for MPAndroidChart's PieData (see charts/PieChart): the data set and its value text.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

/**
 * Keeps the value text size and colour itself, whereas MPAndroidChart's PieData passes them on to
 * its data sets.
 */
public class PieData {
    private final PieDataSet dataSet;
    private float valueTextSize = 12;
    private int valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
