package com.brinevan.ogawa.myorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.brinevan.ogawa.R;

/**
 * Extends plain Activity, not BaseActivity, so it has no title bar. It uses the same
 * activity_judge layout as CheckOrderActivity.
 */
public class JudgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_judge);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.judge, menu);
		return true;
	}

}
