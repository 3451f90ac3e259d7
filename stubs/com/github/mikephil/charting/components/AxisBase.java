// Stand-in for MPAndroidChart 3.0's AxisBase (MPAndroidChart is not served here): the settings of an axis, kept as given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings are only stored here and nothing reads or draws them; unlike MPAndroidChart,
 * setLabelCount does not clamp the count to 2 through 25.
 */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private Float axisMinimum;
    private Float axisMaximum;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int labelCount = 6;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }
}
