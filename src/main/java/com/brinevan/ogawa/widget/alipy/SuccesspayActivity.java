/*
 * Post-payment screen that offers two text links, each opening another screen: pay_back starts
 * MainActivity and pay_begin starts MyDocActivity. The activity registers itself as the click
 * listener for both links, and onOtherViewClick maps those two view ids to their target screens;
 * the left title icon finishes this screen.
 */
package com.brinevan.ogawa.widget.alipy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.inquiry.MyDocActivity;
import com.brinevan.ogawa.main.MainActivity;

public class SuccesspayActivity extends BaseActivity implements View.OnClickListener  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_successpay);
		initTitleBar("购买服务", true, false);
		TextView Mydoctor=(TextView) findViewById(R.id.Mydoctor);
		TextView pay_back=(TextView) findViewById(R.id.pay_back);
		TextView pay_begin=(TextView) findViewById(R.id.pay_begin);
		pay_back.setOnClickListener(this);
		pay_begin.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.successpay, menu);
		return true;
	}
	@Override
	public void onNetDis() {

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
		// Ids other than the two links fall through the switch with no effect; each link starts a
		// new activity without finishing this one.
		switch (v.getId()) {
		case R.id.pay_back:
			Intent intent_main=new Intent(this, MainActivity.class);
			startActivity(intent_main);
			break;
			
		case R.id.pay_begin:
			Intent intent_doctor=new Intent(this, MyDocActivity.class);
			startActivity(intent_doctor);
			break;
		}

	}

	@Override
	public void onBackClick() {

	}

}
