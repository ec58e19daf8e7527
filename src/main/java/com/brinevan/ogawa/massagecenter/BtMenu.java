/*
 * Vertical ScrollView that reveals a bottom menu beneath its content. Its single LinearLayout
 * child holds the content (child 0, sized to the screen height) and the menu (child 1, 250dp).
 * Scrolling translates the content by the scroll offset. On finger lift within the menu range it
 * snaps fully open or closed at the halfway mark. It notifies the listener with position 0 only
 * when the open state actually changes.
 */
package com.brinevan.ogawa.massagecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nineoldandroids.view.ViewHelper;

public class BtMenu extends ScrollView {
	
	private ViewGroup mWrapper;
	private ViewGroup mBtMenu;
	private ViewGroup mContent;
	private int mMenuHeight;
	private int mHalfMenuHeight;
	private boolean isLeftMenuOpen;
	private boolean isOperateLeft;
	public OnMenuOpenListener mOnMenuOpenListener;
	private boolean once;
	private int mScreenHeight;
	Context context;
	
	public void setOnMenuOpenListener(OnMenuOpenListener mOnMenuOpenListener) {
		this.mOnMenuOpenListener = mOnMenuOpenListener;
	}
	
	public interface OnMenuOpenListener {
		public void onMenuOpen(boolean isOpen, int position);
	}
	
	public BtMenu(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public BtMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mScreenHeight =  getScreenHeight(context);
		
	}
	/**
	 * Rounds to the nearest pixel: 250dp at density 1.5 gives 375 + 0.5 = 375.5, truncated to 375.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public BtMenu(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if (!once) {
			mWrapper = (LinearLayout) getChildAt(0);
			mContent = (ViewGroup) mWrapper.getChildAt(0);
			mBtMenu = (ViewGroup) mWrapper.getChildAt(1);
			mMenuHeight = dip2px(context, 250);
			mHalfMenuHeight = mMenuHeight / 2;				
			mBtMenu.getLayoutParams().height = mMenuHeight;
			// Content fills a full screen height so the menu starts below the visible area.
			mContent.getLayoutParams().height = mScreenHeight;
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			this.scrollTo(0, 0);
			once = true;
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int scrollY = 0;
		switch (action) {
		case MotionEvent.ACTION_UP:
			scrollY = this.getScrollY();
			// When the scroll is past the menu height, the lift is consumed without snapping.
			if (isOperateLeft) {
				// With a 500px menu, lifting at 249 snaps closed and at 250 snaps open.
				if(scrollY < mHalfMenuHeight) {
					this.smoothScrollTo(0, 0);
					// The listener fires only on a change of state, not on every snap.
					if (isLeftMenuOpen) {
						if (mOnMenuOpenListener != null) {
							mOnMenuOpenListener.onMenuOpen(false, 0);
						}
					}
					isLeftMenuOpen = false;
				} else {
					this.smoothScrollTo(0, mMenuHeight);
					if (!isLeftMenuOpen) {
						if (mOnMenuOpenListener != null) {
							mOnMenuOpenListener.onMenuOpen(true, 0);
						}
					}
					isLeftMenuOpen = true;
				}
			}
			break;
		default:
			return super.onTouchEvent(ev);
		}
		return true;
		
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > mMenuHeight) {
			isOperateLeft = false;
		} else {
			isOperateLeft = true;
		}
		// mMenuHeight * scale equals t, so the content shifts down by exactly the scroll offset
		// and appears to stay in place while the menu slides up.
		float scale = t * 1.0f / mMenuHeight;
		ViewHelper.setTranslationY(mContent, mMenuHeight * scale);
	}
	
	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dis = context.getResources().getDisplayMetrics();
		return dis.heightPixels;
	}
	
	/**
	 * 打开menu
	 */
	public void open() {
		// Scrolls only: isLeftMenuOpen is not updated and the listener is not called.
		smoothScrollTo(0, mMenuHeight);
	}
}
