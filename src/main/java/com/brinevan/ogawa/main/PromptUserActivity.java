/*
 * Shows a centred prompt dialog whose text depends on the "data" int extra. For two of the codes
 * it also starts a chair action over Bluetooth. onCreate binds BluetoothService before
 * showMyDialog runs. exeprogram only stores the command in hexString and sets flags in
 * StringConstant. The command is written when onServiceConnected delivers the service. Tapping the
 * dismiss view and onDestroy both clear hexString, so a service that connects after the tap writes
 * nothing.
 */
package com.brinevan.ogawa.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.utils.HexUtils;

public class PromptUserActivity extends BaseActivity {
	private static final String TAG = PromptUserActivity.class
			.getCanonicalName();
	/**
	 * Defaults to -10 when the extra is missing. No case matches -10, so the text stays as the
	 * layout sets it and nothing is queued.
	 */
	int Order;
	/**
	 * CPROMPT and APROMPT only show text. COPRATION and AOPRATION also queue a command through
	 * exeprogram.
	 */
	public static final int CPROMPT = 10;
	public static final int COPRATION = 20;
	public static final int APROMPT = 30;
	public static final int AOPRATION = 40;
	public static final String programId = "20910fa4-3fec-4130-91fd-4b211176080c";
	TextView textPrompt;
	TextView sure;
	String text;
	private BluetoothService myService;

	String[] bluetoothOrder;
	String hexString;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
			myService = binder.getService();
			// hexString is still null for the prompt-only codes, so the connection then writes
			// nothing.
			if (hexString != null) {
				myService.writeData(HexUtils.hexStringToBytes(hexString), true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prompt);
		Order = getIntent().getIntExtra("data", -10);
		textPrompt = (TextView) findViewById(R.id.promptText);
		sure = (TextView) findViewById(R.id.sureToDismiss);
		sure.setOnClickListener(this);
		bindService();
		initDialogStyle();
		showMyDialog(Order);
	}

	public void initDialogStyle() {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		DisplayMetrics dis = getResources().getDisplayMetrics();
		p.gravity = Gravity.CENTER;
		// Sets the dialog width to 90% of the screen, for example 972 px on a screen 1080 px wide.
		p.width = (int) (dis.widthPixels * 0.9);
		getWindow().setAttributes(p);
	}

	public void showMyDialog(int data) {
		switch (data) {
		case CPROMPT:
			// The message depends only on whether the shared chair mode is 0 or 1.
			if (StringConstant.CURRENTCHAIRMODE == 0
					|| StringConstant.CURRENTCHAIRMODE == 1) {
				text = "酸痛检测正在进行！";
			} else {
				text = "按摩正在进行！";
			}
			textPrompt.setText(text);
			break;
		case COPRATION:
			StringConstant.CACHEID = programId;
			text = "已开启按摩程序，可到我的程序中查看按摩状态";
			StringConstant.CACHEEVENTSORCE = "8";
			exeprogram(1);
			textPrompt.setText(text);
			break;
		case APROMPT:
			text = "按摩正在进行！";
			textPrompt.setText(text);
			break;
		case AOPRATION:
			StringConstant.isBtnDown = true;
			exeprogram(2);
			text = "已开启酸痛检测，可到酸痛检测中进行查看";
			textPrompt.setText(text);
			break;
		}

	}

	public void exeprogram(int mode) {

		if (mode == 1) {
			StringConstant.CACHEID = programId;
			// The command is the fixed prefix followed by the last two characters of
			// HexUtils.addHexString's result. For example, a result ending in "AB" gives the
			// prefix plus "AB".
			String hexStr = HexUtils.addHexString("7BA00103");
			String newHexStr = hexStr.substring(hexStr.length() - 2,
					hexStr.length());
			hexString = "7BA00103" + newHexStr;
			StringConstant.flag = "8";
		} else {
			StringConstant.flag = "1";
			// Any mode other than 1 sends the CHECKPAIN command.
			hexString = StringConstant.CHECKPAIN;
		}
	}

	private void bindService() {
		Intent intent = new Intent(PromptUserActivity.this,
				BluetoothService.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unBindService();
		super.onDestroy();
	}

	private void unBindService() {
		hexString = null;
		unbindService(connection);
	}

	@Override
	public void onLeftIconClick(View v) {

	}

	@Override
	public void onRightIconClick(View v) {

	}

	@Override
	public void onOtherViewClick(View v) {
		// Clears the queued command so a connection that arrives after the tap does not send it.
		this.hexString = null;
		this.finish();
	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onNetDis() {

	}
}
