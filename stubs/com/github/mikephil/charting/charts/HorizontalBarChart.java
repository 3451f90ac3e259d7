// Stand-in for MPAndroidChart 3.0's HorizontalBarChart (MPAndroidChart is not served here): a plain view that keeps its bar
// data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
