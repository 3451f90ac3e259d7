// Stand-in for MPAndroidChart 3.0's ILineDataSet (MPAndroidChart is not served here): the type of a line data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
