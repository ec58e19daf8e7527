/*
 * Base data for charts with x-axis labels. It holds the label list and a list of data sets of type
 * T, plus whether values are drawn and their text colour. Every constructor ends in the two-list
 * one, which keeps both lists as given. getYMax folds over the sets.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data of a chart with x-labels: the labels of the x-axis and the data sets drawn over them.
 */
public abstract class BarLineScatterCandleBubbleData<T extends DataSet> {
    protected List<String> mXVals;
    protected List<T> mDataSets;
    private boolean mDrawValues = true;
    private int mValueTextColor = Color.BLACK;

    /**
     * Both lists start empty and can be added to.
     */
    public BarLineScatterCandleBubbleData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public BarLineScatterCandleBubbleData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    /**
     * Arrays.asList keeps the array's fixed size, so labels given this way cannot be added or
     * removed later.
     */
    public BarLineScatterCandleBubbleData(String[] xVals) {
        this(Arrays.asList(xVals));
    }

    public BarLineScatterCandleBubbleData(String[] xVals, List<T> dataSets) {
        this(Arrays.asList(xVals), dataSets);
    }

    /**
     * Both lists are stored as given, so a change the caller makes to them shows here too.
     */
    public BarLineScatterCandleBubbleData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /** The largest value of all sets; 0 when there is none. */
    public float getYMax() {
        // The fold starts at 0, so sets whose largest values are -3 and -1 still give 0.
        float max = 0f;
        for (T set : mDataSets) {
            max = Math.max(max, set.getYMax());
        }
        return max;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}
