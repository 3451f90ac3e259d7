// Stand-in for MPAndroidChart 3.0's ChartData (MPAndroidChart is not served here): the data sets of a chart and the
// value display settings, kept as given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public abstract class ChartData<T> {
    private final List<T> dataSets;
    private IValueFormatter valueFormatter;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 17f;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
