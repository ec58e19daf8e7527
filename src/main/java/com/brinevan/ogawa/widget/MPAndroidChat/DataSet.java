/*
 * Holds one series' entries, label and colour, storing the entry list it is given rather than a
 * copy.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.Color;

import java.util.List;

/**
 * The entries of one line or bar series, its label and colour.
 */
public abstract class DataSet {
    protected List<Entry> mYVals;
    private String mLabel;
    private int mColor = Color.rgb(140, 234, 255);

    public DataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Scans every entry for the largest value; an empty list returns -Float.MAX_VALUE.
     */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mYVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }
}
