/*
 * Vertical ScrollView with a collapsible menu that snaps open or shut when the finger lifts. On
 * first measure the menu, the second child of the first child's LinearLayout, is set to 250dp
 * high. Snapping uses hysteresis: a closed menu opens once scrolled past a fifth of its height,
 * and an open one closes below four fifths. openMenu, closeMenu and toggle update the same isOpen
 * flag.
 */
package com.brinevan.ogawa.massagecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BottomMenu extends ScrollView {
	LinearLayout menu;
	private int mMenuHeight = 300;
	int size;
	int screenHeight;
	private int mHalfMenuHeight;

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dis = context.getResources().getDisplayMetrics();
		screenHeight = dis.heightPixels;
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
	}

	private boolean isOpen;

	private boolean once;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			menu = (LinearLayout) ((LinearLayout) getChildAt(0)).getChildAt(1);
			mMenuHeight = size;
			mHalfMenuHeight = mMenuHeight / 2;
			menu.getLayoutParams().height = mMenuHeight;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// once is set only after a changed layout, so onMeasure keeps reapplying the menu height
		// until then.
		if (changed) {
			menu.scrollTo(0, 0);
			once = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			int scrollY = getScrollY();
			if (isOpen) {
				// Example with a 500px menu: when open, lifting below 400 closes it; when closed,
				// lifting above 100 opens it; between those it stays put.
				if (scrollY < mMenuHeight * 4.0 / 5.0) {
					smoothScrollTo(0, 0);
					isOpen = false;
				}
			} else {
				if (scrollY > mMenuHeight / 5) {
					smoothScrollTo(0, mMenuHeight);
					isOpen = true;
				}
			}
			break;
		default:
			return super.onTouchEvent(ev);
		}
		return true;
	}

	public void openMenu() {
		if (!isOpen) {
			smoothScrollTo(0, mMenuHeight);
			isOpen = true;
		}
	}

	public void closeMenu() {
		if (isOpen) {
			smoothScrollTo(0, 0);
			isOpen = false;
		}
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
