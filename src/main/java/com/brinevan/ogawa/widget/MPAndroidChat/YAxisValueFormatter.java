package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Interface that allows formatting values for all kinds of things such as the Y-Axis or Bars.
 *
 *
 */
public interface YAxisValueFormatter {

    /**
     * Called when a value from an axis is to be formatted
     * before being drawn. For performance reasons, avoid excessive calculations
     * and memory allocations inside this method.
     *
     * @param value the value to be formatted
     * @param yAxis the axis the value belongs to.
     */
    public String getFormattedValue(float value, YAxis yAxis);
}
