/*
 * Receives the progress after an increment, together with the bar's max.
 */
package com.brinevan.ogawa.widget.progressbar;

public interface OnProgressBarListener {
	void onProgressChange(int current, int max);
}
