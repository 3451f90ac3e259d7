// Stand-in for MPAndroidChart 3.0's LineChart (MPAndroidChart is not served here): a plain view that keeps its line data
// and draws each data set plainly as a straight line through its entries, in the set's colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void drawSet(Canvas canvas, DataSet<?> set, int index, Paint paint, float dp) {
        Path path = new Path();
        for (Entry e : set.getValues()) {
            float[] p = point(e.getX(), e.getY());
            if (path.isEmpty()) path.moveTo(p[0], p[1]);
            else path.lineTo(p[0], p[1]);
        }
        paint.setColor(set.getColor(0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
