package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.RectF;

/**
 * Turns values (x-index, y-value) into pixels of the content rectangle.
 */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXChartMin;
    private float mDeltaX = 1f;
    private float mYChartMin;
    private float mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        // A zero span becomes 1, so a single x-value or a zero y-range never divides by zero; such
        // points map to the left or bottom edge.
        mDeltaX = deltaX == 0 ? 1f : deltaX;
        mDeltaY = deltaY == 0 ? 1f : deltaY;
        mYChartMin = yChartMin;
    }

    /** Pairs of (x-index, y-value) in pts become pairs of pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        RectF c = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = c.left + (pts[i] - mXChartMin) / mDeltaX * c.width();
            // Screen y grows downward, so values are measured up from the content bottom; e.g.
            // with yMax 50, a value of 25 lands at mid-height.
            pts[i + 1] = c.bottom - (pts[i + 1] - mYChartMin) / mDeltaY * c.height();
        }
    }
}
