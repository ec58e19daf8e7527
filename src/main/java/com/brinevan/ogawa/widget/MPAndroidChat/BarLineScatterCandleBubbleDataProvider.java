package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * A chart that maps its values to pixels.
 */
public interface BarLineScatterCandleBubbleDataProvider {
    /**
     * Returns the transformer for values plotted against the given y-axis.
     */
    Transformer getTransformer(YAxis.AxisDependency axis);
}
