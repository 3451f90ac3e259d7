// Stand-in for MPAndroidChart 3.0's HorizontalBarChart (MPAndroidChart is not served here): a plain view that keeps its bar
// data and draws it plainly as bars from the left, one row for each x value, with the x labels on their left.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
