/*
 * Shows one chair, named by the "ProductSn" extra, as three tabs: mood wall, photos and settings.
 * The tabs are fragments in the tabs array, all given the same serial. A RadioGroup picks the tab.
 * onCheckedChanged adds the chosen fragment the first time, shows it later and hides the others.
 * After the activity is recreated, fragments the manager restored under the tags "tab0" to "tab2"
 * replace the new ones, so no tab is added twice.
 */
package com.brinevan.ogawa.sidekicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.sidekicker.camera.Sidekicker_Camera;
import com.brinevan.ogawa.sidekicker.mood.Sidekicker_Mood;
import com.brinevan.ogawa.sidekicker.setting.sidekicker_setting;

/** One chair ("ProductSn"): its mood wall, its photos and its settings as tabs; a tab is made when first shown. */
public class SidekickerSecondActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	Fragment[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sidekicker_second);
		String productSn = getIntent().getStringExtra("ProductSn");
		initTitleBar(productSn, true, false);
		Sidekicker_Mood mood = new Sidekicker_Mood();
		mood.setproductSn(productSn);
		Sidekicker_Camera camera = new Sidekicker_Camera();
		camera.setproductSn(productSn);
		sidekicker_setting setting = new sidekicker_setting();
		setting.setproductSn(productSn);
		// The order must match the order of the RadioGroup's buttons, since a tab is found by its
		// button's child index.
		tabs = new Fragment[]{mood, camera, setting};
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < tabs.length; i++) {
			// Uses the fragment the manager restored with this tag, so isAdded and show/hide act
			// on the one already in the layout.
			Fragment saved = fm.findFragmentByTag("tab" + i);
			if (saved != null) {
				tabs[i] = saved;
			}
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.sidekicker_tabs);
		group.setOnCheckedChangeListener(this);
		// Only a first start checks the mood tab, which runs onCheckedChanged and adds it. A
		// recreated screen keeps the restored fragments.
		if (savedInstanceState == null) {
			group.check(R.id.sidekicker_tab_mood);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The button's position among the group's children picks the tab. The second button gives
		// 1, which is the photos tab.
		int tab = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == tab) {
				if (tabs[i].isAdded()) {
					t.show(tabs[i]);
				} else {
					// The tag is what onCreate looks up after a recreation.
					t.add(R.id.sidekicker_content, tabs[i], "tab" + i);
				}
			} else if (tabs[i].isAdded()) {
				t.hide(tabs[i]);
			}
		}
		t.commit();
		// Runs the transaction at once, so isAdded is already true on the next tab switch.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onLeftIconClick(View v) {
		finish();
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
