/*
 * Holds the look of one swipe-menu button. SwipeMenuListView reads these package-private fields to
 * build a TextView, and the widths of all items add up to how far the row slides open.
 */
package com.brinevan.ogawa.Swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: its background, width, height and title. */
public class SwipeMenuItem {
	final Context context;
	Drawable background;
	int width, height, titleSize, titleColor;
	String title;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Read as a text size; zero, the default, keeps the TextView's own size.
	 */
	public void setTitleSize(int sp) {
		titleSize = sp;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}
}
