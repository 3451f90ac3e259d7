// Stand-in for MPAndroidChart 3.0's PieChart (MPAndroidChart is not served here): a plain view that keeps its pie data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private int entryLabelColor;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }
}
