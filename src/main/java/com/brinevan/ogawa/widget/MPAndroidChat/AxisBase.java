/*
 * Base for the chart axes. It holds whether the axis is drawn, the text colour, axis line colour,
 * grid colour and grid line width. Each setter only stores its value, with no checks.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.Color;

/**
 * What the x- and y-axis share: shown or not, and the colours of labels, axis line and grid.
 */
public abstract class AxisBase {
    /**
     * New axes are drawn with black labels and a gray axis line and grid, one unit wide, unless
     * changed.
     */
    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;
    private int mAxisLineColor = Color.GRAY;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** In dp. */
    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }
}
