// Stand-in for MPAndroidChart 3.0's Chart (MPAndroidChart is not served here): a plain view that keeps
// the data and settings it is given and draws its data plainly, scaled to the view, with no animation
// and no touch. Only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private T data;
    private boolean touchEnabled = true;
    private float extraLeftOffset;
    private float extraRightOffset;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /** Draws the data inside the padding, less 8 dp and the extra offsets (dp) on the sides. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float dp = getResources().getDisplayMetrics().density;
        RectF area = new RectF(getPaddingLeft() + (8 + extraLeftOffset) * dp, getPaddingTop() + 8 * dp,
                getWidth() - getPaddingRight() - (8 + extraRightOffset) * dp, getHeight() - getPaddingBottom() - 8 * dp);
        drawData(canvas, area, new Paint(Paint.ANTI_ALIAS_FLAG), dp);
    }

    /** Draws the data of each kind of chart into area. */
    abstract void drawData(Canvas canvas, RectF area, Paint paint, float dp);

    /** No animation runs: the view is only invalidated. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }
}
