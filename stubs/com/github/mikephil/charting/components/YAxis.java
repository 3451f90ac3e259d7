// Stand-in for MPAndroidChart 3.0's YAxis (MPAndroidChart is not served here): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
