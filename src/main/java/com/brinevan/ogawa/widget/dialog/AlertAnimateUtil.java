/*
 * Maps a dialog gravity to its enter or exit animation: CENTER fades, BOTTOM slides, and any other
 * gravity returns -1.
 */
package com.brinevan.ogawa.widget.dialog;

import android.view.Gravity;

import com.brinevan.ogawa.R;

public class AlertAnimateUtil {
	private static final int INVALID	= -1;
	
	static int getAnimationResource (int gravity, boolean is_in_animation) {
		switch (gravity) {
		case Gravity.CENTER:
			return is_in_animation ? R.anim.fade_in_center : R.anim.fade_out_center;
		case Gravity.BOTTOM:
			return is_in_animation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
		default:
			return INVALID;
		}
	}
}
