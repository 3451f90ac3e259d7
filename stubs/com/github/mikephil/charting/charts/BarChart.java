// Stand-in for MPAndroidChart 3.0's BarChart (MPAndroidChart is not served here): a plain view that keeps its bar data
// and draws it plainly: a bar from 0 to each value, in the data set's colours, with the values of the data's formatter
// beyond the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    void drawSet(Canvas canvas, DataSet<?> set, int index, Paint paint, float dp) {
        boolean horizontal = this instanceof HorizontalBarChart;
        float half = getData().getBarWidth() / 2;
        IValueFormatter formatter = getData().getValueFormatter();
        paint.setTextSize(set.getValueTextSize() * dp);
        paint.setTextAlign(horizontal ? Paint.Align.LEFT : Paint.Align.CENTER);
        for (int i = 0; i < set.getValues().size(); i++) {
            Entry e = set.getValues().get(i);
            float[] a = point(e.getX() - half, 0), b = point(e.getX() + half, e.getY());
            paint.setColor(set.getColor(i));
            canvas.drawRect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]), paint);
            if (set.isDrawValuesEnabled() && formatter != null) {
                String value = formatter.getFormattedValue(e.getY(), e, index, null);
                paint.setColor(getData().getValueTextColor());
                if (horizontal) canvas.drawText(value, b[0] + 4 * dp, (a[1] + b[1] + paint.getTextSize() * 0.7f) / 2, paint);
                else canvas.drawText(value, (a[0] + b[0]) / 2, b[1] - 3 * dp, paint);
            }
        }
    }
}
