package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Interface that allows formatting values of the xAxis. Values need to be
 * assigned to the XAxis.
 *
 *
 */
public interface XAxisValueFormatter {

    /**
     * Called when a value from an axis is to be formatted
     * before being drawn.
     *
     * @param original the original value to be formatted
     * @param index    index of the axis label
     * @param viewPortHandler provides information about the current chart state (scale, translation, ...)
     */
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
