package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * A y-axis, on the left or the right of the chart.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** The number of labels (2 to 25); with force, exactly that many, evenly spread from bottom to top. */
    public void setLabelCount(int count, boolean force) {
        // Clamped to 2..25; LineChart divides by count - 1, which this keeps at least 1.
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }
}
