/*
 * instantiateItem reuses views that destroyItem has removed, so a subclass's getView must fill in
 * a non-null convertView instead of building a new one.
 */
package com.brinevan.ogawa.widget.convenientBanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/** A PagerAdapter that hands views of destroyed pages back to getView for reuse, like a list does. */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final Deque<View> recycled = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll gives null when nothing has been recycled, and getView must then create a view.
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The removed view is kept for the next instantiateItem; the queue holds every destroyed
		// view with no limit.
		recycled.push((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
		return POSITION_NONE;
	}
}
