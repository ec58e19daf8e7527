package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Listener for callbacks when values are selected in the chart.
 */
public interface OnChartValueSelectedListener {

    /**
     * Called when a value has been selected inside the chart.
     *
     * @param e The selected Entry.
     * @param dataSetIndex The index in the datasets array of the data object
     *            the Entrys DataSet is in.
     * @param h The corresponding highlight object that contains information
     *            about the highlighted position such as dataSetIndex, ...
     */
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    /**
     * Called when nothing has been selected or an "un-select" has been made.
     *
     */
    public void onNothingSelected();
}
