package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * A selected value: its x-index and the index of its data set.
 */
public class Highlight {
    private final int mXIndex;
    /**
     * Index into the chart data's list of data sets, not the set itself.
     */
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
