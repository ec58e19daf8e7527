package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Touch handling of a chart; the gestures it reports to an OnChartGestureListener.
 */
public abstract class ChartTouchListener {
    /**
     * The kinds of gesture a touch can be reported as.
     */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
