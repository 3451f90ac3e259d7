// Stand-in for MPAndroidChart 3.0's Description (MPAndroidChart is not served here): the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
