package com.brinevan.ogawa.widget.MPAndroidChat;

import java.util.List;

/**
 * The entries of one bar series.
 */
public class BarDataSet extends DataSet {

    /**
     * Passes the entries and the label to DataSet unchanged.
     */
    public BarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
