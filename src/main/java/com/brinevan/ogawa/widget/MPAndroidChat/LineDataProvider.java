package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Data provider for line charts.
 */
public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {

    LineData getLineData();

    /**
     * Returns the y-axis that data sets with the given dependency are drawn against.
     */
    YAxis getAxis(YAxis.AxisDependency dependency);
}
