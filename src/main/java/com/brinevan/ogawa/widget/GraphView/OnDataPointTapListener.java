package com.brinevan.ogawa.widget.GraphView;

/**
 * interface for a listener to tap on a datapoint
 */
public interface OnDataPointTapListener {
	/**
	 * tap on a datapoint
	 * @param series the series to which the datapoint belongs to
	 * @param dataPoint the datapoint
	 */
	public void onTap(Series series, DataPointInterface dataPoint);
}
