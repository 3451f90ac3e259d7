// Stand-in for MPAndroidChart 3.0's BarLineChartBase (MPAndroidChart is not served here): the base of the bar and line
// chart views, which keep their two y axes. It scales the entries to the view (x across, values up; a horizontal bar
// chart turns that round), draws the x axis line and the labels of the x axis formatter at whole x values, then each
// data set through its chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    private RectF area;
    private float minX, maxX, minY, maxY;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    void drawData(Canvas canvas, RectF area, Paint paint, float dp) {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = maxY = 0;
        for (Object set : getData().getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getValues()) {
                minX = Math.min(minX, e.getX() - 0.5f);
                maxX = Math.max(maxX, e.getX() + 0.5f);
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        if (maxY == minY) maxY = minY + 1;
        XAxis xAxis = getXAxis();
        paint.setTextSize(xAxis.getTextSize() * dp);
        boolean horizontal = this instanceof HorizontalBarChart;
        // Room for the x labels below and for the values above the bars.
        if (!horizontal) area.inset(0, paint.getTextSize() * 1.5f);
        this.area = area;
        paint.setColor(Color.DKGRAY);
        float[] from = point(minX, 0), to = point(maxX, 0);
        canvas.drawLine(from[0], from[1], to[0], to[1], paint);
        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setTextAlign(horizontal ? Paint.Align.RIGHT : Paint.Align.CENTER);
            float free = -Float.MAX_VALUE;
            for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
                float[] p = point(x, minY);
                String label = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
                float half = paint.measureText(label) / 2;
                if (horizontal) canvas.drawText(label, p[0] - 4 * dp, p[1] + paint.getTextSize() / 3, paint);
                else if (p[0] - half >= free) {
                    // A label that would overlap the one before is left out.
                    canvas.drawText(label, p[0], p[1] + paint.getTextSize() * 1.2f, paint);
                    free = p[0] + half + 2 * dp;
                }
            }
        }
        for (int i = 0; i < getData().getDataSets().size(); i++) {
            drawSet(canvas, (DataSet<?>) getData().getDataSets().get(i), i, paint, dp);
        }
    }

    /** Draws one data set, in the colours it was given. */
    abstract void drawSet(Canvas canvas, DataSet<?> set, int index, Paint paint, float dp);

    /** Where the point (x, y) of the data falls in the view. */
    float[] point(float x, float y) {
        float fx = (x - minX) / (maxX - minX), fy = (y - minY) / (maxY - minY);
        return this instanceof HorizontalBarChart
                ? new float[] {area.left + fy * area.width(), area.top + fx * area.height()}
                : new float[] {area.left + fx * area.width(), area.bottom - fy * area.height()};
    }
}
