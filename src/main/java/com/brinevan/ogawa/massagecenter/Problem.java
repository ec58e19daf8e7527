/*
 * One feedback problem: its text, its Id and resutIndex, which defaults to 1.
 */
package com.brinevan.ogawa.massagecenter;

public class Problem {

	public String problem;
	public String Id;
	public int resutIndex=1;
}
