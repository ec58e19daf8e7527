package com.brinevan.ogawa.widget.GraphView;

/**
 * a simple interface describing a series data point
 */
public interface DataPointInterface {
	/**
	 * Both values are doubles, so x may be fractional, not just an index.
	 */
	double getX();
	double getY();
}
