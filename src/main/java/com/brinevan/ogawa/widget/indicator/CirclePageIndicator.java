/*
 * Draws one outlined circle per adapter page of a bound ViewPager, plus a filled circle for the
 * current position, and acts as that pager's page-change listener. Nothing is drawn until
 * setViewPager is called, or while the adapter is missing or empty. The page callbacks write
 * current and offset, and onDraw reads them to place the filled circle, so every change ends in
 * invalidate().
 */
package com.brinevan.ogawa.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A row of circles, one per page of a ViewPager, the current one filled. With snap the filled
 * circle moves only when a page is selected; otherwise it follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Circle radius, 3 dp in pixels; it also sets the spacing (3 radii between centres) and the
	 * measured height (4 radii).
	 */
	private final float radius;
	private ViewPager pager;
	private boolean snap;
	private int current;
	/**
	 * Fraction of the way from current to the next page, from 0 up to below 1, taken from
	 * onPageScrolled; it stays 0 in snap mode.
	 */
	private float offset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.LTGRAY);
		fill.setColor(Color.WHITE);
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setStrokeColor(int color) {
		stroke.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		fill.setColor(color);
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		// Replaces whatever page-change listener the pager had, so only this indicator hears it.
		pager.setOnPageChangeListener(this);
		// Redraws after every pager layout, which picks up a changed page count.
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				invalidate();
			}
		});
		// Starts on the pager's current page so the fill is right before any scroll happens.
		current = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (4 * radius), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count == 0)
			return;
		// Example: radius 6, 5 pages and width 300 give gap 18, row span 72, and centres at 114,
		// 132, 150, 168 and 186.
		float gap = 3 * radius, cy = getHeight() / 2f;
		float left = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * gap, cy, radius, stroke);
		// Mid-scroll from page 1 with offset 0.5, the fill sits at 114 + 1.5 × 18 = 141, between
		// two circles; with snap it stays on 132 until a page is selected.
		canvas.drawCircle(left + (current + (snap ? 0 : offset)) * gap, cy, radius, fill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Snap mode ignores scroll progress, leaving the fill where onPageSelected put it.
		if (!snap) {
			current = position;
			offset = positionOffset;
			invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		// Clears any leftover fraction so the fill lands exactly on the selected circle.
		offset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
