package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Interface to be implemented by custom formatters that provide the position of line-fill-boundary dynamically.
 */
public interface FillFormatter {

    /**
     * Returns the vertical (y-axis) position where the filled-line of the
     * LineDataSet should end.
     * 
     * @param dataSet the LineDataSet that is currently drawn
     */
    public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider);
}
