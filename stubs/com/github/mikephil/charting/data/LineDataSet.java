// Stand-in for MPAndroidChart 3.0's LineDataSet (MPAndroidChart is not served here): one line and its fill settings.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Fill, circle and mode settings are only stored and never drawn, unlike MPAndroidChart, where
 * they change how the line looks.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = 0xFF8CEAFF;
    private boolean drawCircles = true;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }
}
