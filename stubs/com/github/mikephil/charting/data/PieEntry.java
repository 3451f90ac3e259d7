// Stand-in for MPAndroidChart 3.0's PieEntry (MPAndroidChart is not served here): one slice: value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
