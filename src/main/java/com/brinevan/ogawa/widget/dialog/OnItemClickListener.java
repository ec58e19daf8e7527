/*
 * Callback that reports a clicked item together with its position.
 */
package com.brinevan.ogawa.widget.dialog;

public interface OnItemClickListener {
	public void onItemClick(Object object, int position);
}
