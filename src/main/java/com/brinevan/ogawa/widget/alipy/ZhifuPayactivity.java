/*
 * Reads the product name, description and a '|'-split order message from the intent and shows the
 * name and amount. The pay button starts pay(), which builds the order string and calls PayTask on
 * a worker thread. The result comes back through the main-thread handler, which parses the result
 * status and either moves to SuccesspayActivity, waits, or finishes.
 */
package com.brinevan.ogawa.widget.alipy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;

/**
 * 支付宝支付: pays the order that orderpayrecord/add made (its message: trade no|amount|...)
 * through Alipay, then shows what Alipay answers.
 */
public class ZhifuPayactivity extends BaseActivity {

	private String name;
	private String content;
	private String[] order;

	/**
	 * The pay result is posted from a worker thread, and this handler on the main looper runs the
	 * toasts and activity changes on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String status = resultStatus((String) msg.obj);
			// Only this status starts SuccesspayActivity. The next status only shows a toast and
			// keeps the screen open, and any other status, including null, shows the failure toast
			// and finishes.
			if ("9000".equals(status)) {
				Toast.makeText(ZhifuPayactivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ZhifuPayactivity.this, SuccesspayActivity.class));
				finish();
			} else if ("8000".equals(status)) {
				Toast.makeText(ZhifuPayactivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ZhifuPayactivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifupay);
		initTitleBar("支付宝支付", true, false);
		name = getIntent().getStringExtra("name");
		content = getIntent().getStringExtra("Content");
		// Element 0 is used as the trade number and element 1 as the amount, so the message needs
		// at least two '|'-separated parts.
		order = getIntent().getStringExtra("message").split("\\|");
		((TextView) findViewById(R.id.zhifu_name)).setText(name);
		((TextView) findViewById(R.id.zhifu_amount)).setText(order[1] + "元");
		findViewById(R.id.zhifu_pay).setOnClickListener(this);
	}

	/** Alipay blocks while it pays, so it runs off the main thread. */
	private void pay() {
		// Each field value is wrapped in double quotes and the pairs are joined with '&'.
		final String orderInfo = "out_trade_no=\"" + order[0] + "\"&subject=\"" + name + "\"&body=\"" + content
				+ "\"&total_fee=\"" + order[1] + "\"&notify_url=\"http://api.clinic.example//api/WebApi/page/alipay_notify.aspx\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(ZhifuPayactivity.this).pay(orderInfo, true);
				// The message's what value of 1 is not checked by the handler; only obj is read.
				handler.obtainMessage(1, result).sendToTarget();
			}
		}).start();
	}

	/** The resultStatus={...} part of Alipay's answer. */
	static String resultStatus(String result) {
		// Example: the input "resultStatus={9000};memo={}" yields "9000", the text between
		// "resultStatus={" and the last '}' of that part.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				return part.substring("resultStatus={".length(), part.lastIndexOf('}'));
			}
		}
		// With no resultStatus part, null is returned and the handler takes the failure branch.
		return null;
	}

	@Override
	public void onOtherViewClick(View v) {
		if (v.getId() == R.id.zhifu_pay) {
			pay();
		}
	}

	@Override
	public void onLeftIconClick(View v) {
		finish();
	}

	@Override
	public void onRightIconClick(View v) {
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onNetDis() {
	}
}
