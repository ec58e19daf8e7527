/*
 * Declares one add() callback, with no arguments and no result, for implementers.
 */
package com.brinevan.ogawa.main;

public interface AddFragment {
	public void add();
}
