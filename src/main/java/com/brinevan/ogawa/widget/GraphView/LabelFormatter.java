package com.brinevan.ogawa.widget.GraphView;

/**
 * for converting values in labels
 */
public interface LabelFormatter {
	/**
	 * Hands over the viewport; implementations may read it when formatting labels.
	 */
	public void setViewport(Viewport viewport);

	/**
	 * format the label of a value.
	 *
	 * @param value x or y value
	 * @param isValueX if true, value is x value, otherwise y value
	 * @return value as string
	 */
	public String formatLabel(double value, boolean isValueX);
}
