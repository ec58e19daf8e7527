/*
 * Holds one answer row's text and its selection flag, which starts false.
 */
package com.brinevan.ogawa.massagecenter.inquirymode;

public class TheAnswer {
	public String answerText;
	public boolean isSelect;
	public TheAnswer(String answerText){
		this.answerText = answerText;
	}
}
