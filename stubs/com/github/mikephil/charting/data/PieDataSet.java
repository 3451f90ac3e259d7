// Stand-in for MPAndroidChart 3.0's PieDataSet (MPAndroidChart is not served here): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }
}
