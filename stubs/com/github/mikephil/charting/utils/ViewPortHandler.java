// Stand-in for MPAndroidChart 3.0's ViewPortHandler (MPAndroidChart is not served here): the drawing area handed to value
// formatters; the stand-in's plain drawing hands them none, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
