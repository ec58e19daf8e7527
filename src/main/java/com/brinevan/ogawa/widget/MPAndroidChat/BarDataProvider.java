package com.brinevan.ogawa.widget.MPAndroidChat;

public interface BarDataProvider extends BarLineScatterCandleBubbleDataProvider {

    /**
     * Adds bar data and bar drawing flags to the shared bar/line/scatter/candle/bubble provider.
     */
    BarData getBarData();

    /**
     * Returns true if shadows are drawn for each bar that is drawn.
     */
    boolean isDrawBarShadowEnabled();

    /**
     * Returns true if values can be drawn on top of each bar instead of next
     * to it.
     */
    boolean isDrawValueAboveBarEnabled();

    /**
     * returns true if the highlightning arrow of the bar should be drawn.
     */
    boolean isDrawHighlightArrowEnabled();
}
