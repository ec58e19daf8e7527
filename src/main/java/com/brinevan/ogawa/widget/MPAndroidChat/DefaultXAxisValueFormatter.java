package com.brinevan.ogawa.widget.MPAndroidChat;

/**
 * Default formatter used for formatting x-axis labels.
 */
public class DefaultXAxisValueFormatter implements XAxisValueFormatter {

	@Override
	public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
		// Returns the label unchanged; index and viewPortHandler are not used.
		return original;
	}
}
