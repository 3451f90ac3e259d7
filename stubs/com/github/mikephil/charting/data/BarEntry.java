// Stand-in for MPAndroidChart 3.0's BarEntry (MPAndroidChart is not served here): one bar: x position and value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
