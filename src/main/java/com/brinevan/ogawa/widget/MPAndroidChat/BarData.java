package com.brinevan.ogawa.widget.MPAndroidChat;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object that holds all data of a bar chart.
 */
public class BarData extends BarLineScatterCandleBubbleData<BarDataSet> {

    /**
     * the space between groups of bars, as a fraction
     */
    private float mGroupSpace = 0.8f;

    public BarData() {
        super();
    }

    public BarData(List<String> xVals) {
        super(xVals);
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(String[] xVals) {
        super(xVals);
    }

    public BarData(String[] xVals, BarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public BarData(String[] xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /**
     * Returns a list object that contains the provided dataset.
     */
    private static List<BarDataSet> toList(BarDataSet dataSet) {
        // Wraps one set so the single-set constructors reuse the list constructors.
        List<BarDataSet> sets = new ArrayList<BarDataSet>();
        sets.add(dataSet);
        return sets;
    }

    /**
     * Returns the space between groups of bars; 0 if there is only one DataSet.
     */
    public float getGroupSpace() {

        // An empty or one-set list has no groups, so the spacing is zero.
        if (mDataSets.size() <= 1) {
            return 0f;
        } else {
            return mGroupSpace;
        }
    }

    /**
     * Sets the space that is left out on the left and right side of each bar,
     * in percent of 100%
     *
     * @param percent
     */
    public void setGroupSpace(float percent) {
        // Stored as a fraction: setGroupSpace(80) gives 0.8, the default.
        mGroupSpace = percent / 100f;
    }

    public boolean isGrouped() {
        return mDataSets.size() > 1;
    }
}
