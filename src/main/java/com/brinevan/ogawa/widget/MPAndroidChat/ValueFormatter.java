package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Interface that allows custom formatting of all kinds of values.
 */
public interface ValueFormatter {

    /**
     * Called when drawing any label, used to change numbers into formatted strings.
     * 
     * @param value the value that is currently being drawn
     * @param entry the entry object that the value belongs to
     * @param dataSetIndex the index of the DataSet the drawn Entry belongs to
     * @param viewPortHandler provides information about scale and translation of the chart
     */
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
