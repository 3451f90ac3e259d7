// Stand-in for MPAndroidChart 3.0's DataSet (MPAndroidChart is not served here): a labelled list of entries with its
// display settings, kept as given.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private float valueTextSize = 17f;
    private boolean drawValues = true;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setColor(int color) {
        colors = new int[] {color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public List<T> getValues() {
        return values;
    }

    /** The colour of the entry at index; the colours given repeat in turn. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
