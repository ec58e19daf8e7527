/*
 * Holds a ViewPager filled by CBPageAdapter and a row of indicator dots at the bottom centre, and
 * listens to its own pager. setPages installs the adapter, keeps the caption texts and TextView,
 * and rebuilds the dots when ids were already given. setPageIndicator builds one dot per page.
 * Each page change swaps the dot images and, once setchange has stored an owner, sets the caption
 * text.
 */
package com.brinevan.ogawa.widget.convenientBanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.ogawa.model.HomeBannerGson;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages built by CBPageAdapter from the holder creator, with a row of indicator dots.
 * Once setchange has named its owner, the caption TextView given to setPages shows the current
 * page's text.
 */
public class ConvenientBanner<T> extends FrameLayout implements ViewPager.OnPageChangeListener {
	private final ViewPager pager;
	private final LinearLayout dots;
	private int[] dotIds;
	private List<String> texts;
	private TextView caption;
	/**
	 * Only checked for null: the caption is updated only after setchange has stored a non-null
	 * owner.
	 */
	private Fragment owner;

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager);
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setOnPageChangeListener(this);
	}

	public void setchange(Fragment owner, int position) {
		this.owner = owner;
	}

	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas,
			List<HomeBannerGson.bannerData> banDatas, List<String> networktext, TextView tv,
			ArrayList<Bitmap> bannerbitmap) {
		texts = networktext;
		caption = tv;
		pager.setAdapter(new CBPageAdapter<T>(holderCreator, datas, banDatas, networktext, tv, bannerbitmap));
		// Dots built before an adapter existed are rebuilt here to match the new page count.
		if (dotIds != null)
			setPageIndicator(dotIds);
		return this;
	}

	public ConvenientBanner setPageIndicator(int[] ids) {
		dotIds = ids;
		dots.removeAllViews();
		// With no adapter yet, no dots are created, but the ids are kept for setPages.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 5, 5, 5);
			dots.addView(dot);
		}
		// Marks the current page's dot straight away instead of waiting for the first page change.
		onPageSelected(pager.getCurrentItem());
		return this;
	}

	@Override
	public void onPageSelected(int page) {
		for (int i = 0; dotIds != null && i < dots.getChildCount(); i++)
			((ImageView) dots.getChildAt(i)).setImageResource(dotIds[i == page ? 1 : 0]);
		// A page with no matching text leaves the caption unchanged.
		if (owner != null && caption != null && texts != null && page < texts.size())
			caption.setText(texts.get(page));
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
