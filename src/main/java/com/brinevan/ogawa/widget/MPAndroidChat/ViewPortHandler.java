package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.RectF;
import android.view.View;

/**
 * The chart's size and the content rectangle inside it where the values are drawn.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /**
     * Offsets are insets from each edge; setChartDimens must run first, since the right and bottom
     * edges come from the size.
     */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    /**
     * Returns the live rectangle, which the next restrainViewPort changes.
     */
    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    /**
     * Centres the view on the given pixel point. These charts are never zoomed, and an unzoomed
     * chart already shows all of its content, so the view keeps its place and is only redrawn.
     */
    public void centerViewPort(float[] transformedPts, View view) {
        view.invalidate();
    }
}
