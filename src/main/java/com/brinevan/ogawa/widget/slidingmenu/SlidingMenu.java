/*
 * Stacks a left-gravity menu frame, a right-gravity secondary frame and a content frame in one
 * FrameLayout; content is added last, so it draws on top. Opening a menu makes its frame visible,
 * fades it in and animates the content's horizontal translation, and showContent undoes both at
 * once. Touch handling decides whether a horizontal drag opens a menu. While a menu is open it
 * takes over touches on the content, so they close the menu instead of reaching the content's
 * children.
 */
package com.brinevan.ogawa.widget.slidingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The content above a menu (and, in LEFT_RIGHT mode, a secondary menu on the right). showMenu()
 * slides the content aside to uncover the menu, leaving behindOffset of it in view; a tap on the
 * uncovered content, or a swipe back, shows the content again.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

	/**
	 * The menu frames start GONE and are shown only while open.
	 */
	private final FrameLayout menu, secondary, content;
	/**
	 * Platform touch slop in pixels; a drag must move three times this far before it counts.
	 */
	private final int slop;
	/**
	 * behindOffset is the width of content left on screen while a menu is open, and also the
	 * margin that keeps the menu frame out from under it.
	 */
	private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, behindOffset;
	private float fadeDegree;
	/**
	 * The frame currently open, or null when the content is showing; isMenuShowing() tests only
	 * this.
	 */
	private View shown;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		menu = frame(Gravity.LEFT);
		secondary = frame(Gravity.RIGHT);
		content = new FrameLayout(context);
		addView(content);
	}

	private FrameLayout frame(int gravity) {
		FrameLayout f = new FrameLayout(getContext());
		f.setVisibility(GONE);
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return f;
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public void setSecondaryMenu(View view) {
		secondary.removeAllViews();
		secondary.addView(view);
	}

	public void setMode(int mode) {
		// The menu's side follows the mode, and the margins are reapplied below because they
		// depend on it.
		this.mode = mode;
		((LayoutParams) menu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		setBehindOffset(behindOffset);
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		content.setElevation(width);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		LayoutParams m = (LayoutParams) menu.getLayoutParams();
		// Puts the margin on the side where the content stays, so the menu covers only the
		// uncovered part; e.g. LEFT mode with offset 120 gives a right margin of 120. The
		// secondary menu is always on the right, so its margin is always on the left.
		m.leftMargin = mode == RIGHT ? offset : 0;
		m.rightMargin = mode == RIGHT ? 0 : offset;
		((LayoutParams) secondary.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		show(secondary);
	}

	public void showContent() {
		// Hides the open frame and resets the translation at once, without animation.
		if (shown != null)
			shown.setVisibility(GONE);
		shown = null;
		content.setTranslationX(0);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return shown != null;
	}

	private void show(FrameLayout which) {
		// Closes any open frame first so only one menu is visible at a time.
		showContent();
		shown = which;
		which.setVisibility(VISIBLE);
		// Example: fadeDegree 0.4 starts the frame at alpha 0.8, rising to 1 over 250 ms.
		which.setAlpha(1 - fadeDegree / 2);
		which.animate().alpha(1).setDuration(250);
		// Example: width 1080 and offset 120 slide the content by 960, to the left for the
		// secondary menu or RIGHT mode, otherwise to the right.
		int dx = getWidth() - behindOffset;
		content.animate().translationX(which == secondary || mode == RIGHT ? -dx : dx).setDuration(250);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// While a menu is open, a down on the shifted content is intercepted so that the up
			// can close the menu.
			return isMenuShowing() && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Ignores short moves and moves that are not at least twice as horizontal as vertical,
			// leaving them to the children.
			if (Math.abs(dx) < 3 * slop || Math.abs(dx) < 2 * Math.abs(ev.getY() - downY))
				return false;
			if (isMenuShowing())
				return true;
			// In margin mode the drag must start near an edge; with offset 120 the strip is 2 ×
			// 120 / 3 = 80 px wide, by integer division.
			if (touchModeAbove == TOUCHMODE_NONE || (touchModeAbove == TOUCHMODE_MARGIN
					&& Math.min(downX, getWidth() - downX) > 2 * behindOffset / 3))
				return false;
			// Drag direction picks the menu: rightward opens the menu unless the mode is RIGHT;
			// leftward opens it in RIGHT mode, or the secondary menu in LEFT_RIGHT mode.
			if (dx > 0 && mode != RIGHT)
				showMenu();
			else if (dx < 0 && mode == RIGHT)
				showMenu();
			else if (dx < 0 && mode == LEFT_RIGHT)
				showSecondaryMenu();
			// Intercepts the rest of the gesture only if a menu opened.
			return isMenuShowing();
		}
		return false;
	}

	private boolean onContent(float x) {
		float left = content.getTranslationX();
		// The content spans from its translation to that plus the view's width.
		return x >= left && x <= left + getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After the menu closes on the up, the return below falls through to FrameLayout's
		// handling, because no menu is showing any more.
		if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_UP)
			showContent();
		return isMenuShowing() || super.onTouchEvent(ev);
	}
}
