/*
 * Defines an activity that only runs the base onCreate, sets no layout of its own, and leaves
 * every title-bar, back-press and network-loss callback empty.
 */
package com.brinevan.ogawa.loading;

import android.os.Bundle;
import android.view.View;

import com.brinevan.ogawa.BaseActivity;

public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLeftIconClick(View v) {

	}

	@Override
	public void onRightIconClick(View v) {

	}

	@Override
	public void onOtherViewClick(View v) {
	}

	@Override
	public void onBackClick() {
		
	}
	
	@Override
	public void onNetDis() {

	}
}
