package com.brinevan.ogawa.widget.MPAndroidChat;

import java.util.List;

/**
 * The data of a line chart.
 */
public class LineData extends BarLineScatterCandleBubbleData<LineDataSet> {

    /**
     * The x-values label the x-axis; each entry's x-index points into them.
     */
    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
