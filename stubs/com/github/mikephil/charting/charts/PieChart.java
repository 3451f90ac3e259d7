// Stand-in for MPAndroidChart 3.0's PieChart (MPAndroidChart is not served here): a plain view that keeps its pie data
// and draws it plainly: a slice for each entry, clockwise from the top, in the data set's colours, with the entry's
// label and the value of the data's formatter inside the slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private int entryLabelColor;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    @Override
    void drawData(Canvas canvas, RectF area, Paint paint, float dp) {
        PieDataSet set = getData().getDataSets().get(0);
        List<PieEntry> entries = set.getValues();
        float total = 0;
        for (PieEntry e : entries) total += e.getY();
        if (total <= 0) return;
        float r = Math.min(area.width(), area.height()) / 2, cx = area.centerX(), cy = area.centerY();
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * entries.get(i).getY() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, sweep, true, paint);
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (PieEntry e : entries) {
            double middle = Math.toRadians(angle + 180 * e.getY() / total);
            float x = cx + (float) Math.cos(middle) * r * 0.6f, y = cy + (float) Math.sin(middle) * r * 0.6f;
            paint.setColor(entryLabelColor);
            paint.setTextSize(13 * dp);
            canvas.drawText(e.getLabel(), x, y, paint);
            if (getData().getValueFormatter() != null) {
                paint.setColor(getData().getValueTextColor());
                paint.setTextSize(getData().getValueTextSize() * dp);
                canvas.drawText(getData().getValueFormatter().getFormattedValue(e.getY(), e, 0, null), x, y + paint.getTextSize(), paint);
            }
            angle += 360 * e.getY() / total;
        }
    }
}
