/*
 * Routes the activity's content and behind views into one SlidingMenu created on first use, and
 * forwards the open and close calls to it. Every method that needs the menu goes through
 * getSlidingMenu(), which creates and installs it the first time.
 */
package com.brinevan.ogawa.widget.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** A FragmentActivity whose content view sits in a SlidingMenu above the behind (menu) view. */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			// Calls the superclass so the menu becomes the window content without looping back
			// into the overridden setContentView.
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against the menu supplies layout params, while attachToRoot false leaves the
		// adding to setContent.
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	public void showSecondaryMenu() {
		getSlidingMenu().showSecondaryMenu();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when the content is showing does it reach the
		// default handling.
		if (slidingMenu != null && slidingMenu.isMenuShowing())
			slidingMenu.showContent();
		else
			super.onBackPressed();
	}
}
