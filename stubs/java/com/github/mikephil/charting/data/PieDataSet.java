/*
 * Stand-in for MPAndroidChart's PieDataSet (see charts/PieChart): the entries and their colours.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = {0xFF038EBE};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    /**
     * Empty here; MPAndroidChart leaves this gap between slices.
     */
    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }
}
