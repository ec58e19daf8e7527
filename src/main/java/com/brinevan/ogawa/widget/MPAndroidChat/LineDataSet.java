/*
 * Extends a DataSet with the line width, the point-circle size and colour, and a highlight colour.
 * LineChart converts the width and size from dp when it draws.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.Color;

import java.util.List;

/**
 * The entries of one line and how the line and its point circles look (sizes in dp).
 */
public class LineDataSet extends DataSet {
    /**
     * Stroke width of the segments between points, passed through dp() by LineChart.
     */
    private float mLineWidth = 1f;
    /**
     * Used as the circle radius. The value label is drawn this radius plus 4dp above its point.
     */
    private float mCircleSize = 4f;
    /**
     * The default matches DataSet's default line colour.
     */
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mHighLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }
}
