package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * One value of a DataSet at an x-index of the chart.
 */
public class Entry {
    private float mVal;
    /**
     * Position along the x-axis, an index into the chart data's x-values.
     */
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
