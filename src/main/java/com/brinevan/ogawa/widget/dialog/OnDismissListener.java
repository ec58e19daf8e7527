package com.brinevan.ogawa.widget.dialog;

public interface OnDismissListener {
	/**
	 * Called when dismissed
	 */
	public void onDismiss(Object object);
}
