// Stand-in for MPAndroidChart 3.0's IValueFormatter (MPAndroidChart is not served here): how a value is shown; the app
// implements it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
