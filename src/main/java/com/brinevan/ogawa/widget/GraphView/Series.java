package com.brinevan.ogawa.widget.GraphView;

/**
 * A series of data points of a graph.
 */
public interface Series<E extends DataPointInterface> {
}
