// Stand-in for the SignatureView library (com.kyanogen.signatureview, not served here): a small
// view that records the strokes drawn on it into a Bitmap. Only the members the app calls.
package com.kyanogen.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pen is fixed at black, 3 dp, round caps, and attrs only reach View; the library's own XML
 * attributes for pen and background are not read here.
 */
public class SignatureView extends View {
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pen.setColor(Color.BLACK);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pen.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Starts from the given (mutable) bitmap, e.g. a saved signature to edit. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public void clearCanvas() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** Keeps what is drawn, scaled to the view's new size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0 || (bitmap != null && bitmap.getWidth() == w && bitmap.getHeight() == h)) {
            return;
        }
        Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            new Canvas(resized).drawBitmap(bitmap, null, new Rect(0, 0, w, h), null);
        }
        bitmap = resized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            new Canvas(getSignatureBitmap()).drawLine(lastX, lastY, x, y, pen);
            lastX = x;
            lastY = y;
            invalidate();
        }
        return true;
    }
}
