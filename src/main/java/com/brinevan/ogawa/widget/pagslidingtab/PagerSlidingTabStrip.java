/*
 * Builds a horizontally scrollable strip of text tabs from a ViewPager's adapter titles and keeps
 * it in step with the pager both ways. A tap moves the pager, and a page selection recolours the
 * tabs, scrolls the strip and repaints the underline. select() is the one place that stores the
 * selected index and updates everything tied to it; it runs once at binding and again on every
 * onPageSelected. onDraw reads the same index to find the tab to underline.
 */
package com.brinevan.ogawa.widget.pagslidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.ogawa.community.Maincommunity;

/** A row of tabs, one per page of the pager, with a line under the selected one. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int indicatorColor = Color.BLUE;
    private int selectedTextColor = Color.BLUE;
    /**
     * Index of the selected tab; select() writes it, and onDraw and setSelectedTextColor read it.
     */
    private int current;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this a scroll view skips its own onDraw, and the underline would never be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the pager: the add button shows only on the board pages (not on page 0), the host
     * learns the selected page, and the optional listeners hear page changes and tab taps.
     */
    public void setViewPager(ViewPager pager, final View add, final Maincommunity host,
                             final ViewPager.OnPageChangeListener listener, final OnClickListener tabListener) {
        // The pager must already have an adapter; its count and titles are read here once, so
        // later changes show only after another call.
        this.pager = pager;
        // Rebinding drops the old tabs so they are not duplicated.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy so each click handler keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Moving the pager fires onPageSelected, which reaches select() through the
                    // listener below.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                    if (tabListener != null) {
                        tabListener.onClick(v);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Replaces any earlier page-change listener on the pager; the caller's listener gets only
        // onPageSelected, not scroll or state events.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, add, host);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
        // Applies the starting page at once, since no onPageSelected fires for it.
        select(pager.getCurrentItem(), add, host);
    }

    private void select(int position, View add, Maincommunity host) {
        current = position;
        if (add != null) {
            // Example: page 0 hides the add button but keeps its space (INVISIBLE, not GONE); page
            // 2 shows it.
            add.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (host != null) {
            host.setIDposition(position);
        }
        // Only the selected tab gets selectedTextColor; every other tab is reset to gray.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? selectedTextColor : Color.GRAY);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Scrolls so the selected tab's left edge sits at the strip's left edge.
            smoothScrollTo(tab.getLeft(), 0);
        }
        // Redraws so the underline moves to the new tab.
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        // Recolours only the current tab; the others stay gray until the next select().
        if (tabs.getChildAt(current) != null) {
            ((TextView) tabs.getChildAt(current)).setTextColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab != null) {
            paint.setColor(indicatorColor);
            // A 6-pixel bar along the bottom, spanning from the tab's left edge to its right edge.
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), paint);
        }
    }
}
