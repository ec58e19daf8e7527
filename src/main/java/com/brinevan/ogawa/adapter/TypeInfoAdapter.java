package com.brinevan.ogawa.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of consultation types (four a page) on the inquiry home. */
public class TypeInfoAdapter extends PagerAdapter {
	private final List<View> views;

	public TypeInfoAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View objects are added each time, so a page must be removed by destroyItem
		// before it can be added again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** The pages are rebuilt on refresh, so none is kept. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
