package com.brinevan.ogawa.widget.GraphView;

/**
 * The visible part of a graph, which a LabelFormatter is told about.
 */
public class Viewport {
}
