package com.brinevan.ogawa.massagecenter.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;

/**
 * Tells the user of a screen that needs the chair when the Bluetooth link drops (the device's
 * ACL link goes down or Bluetooth is turned off). On "确定" the listener decides what to do; without
 * one the screen closes. isPromit is true while such a prompt is open.
 */
public class BtDisReciver extends BroadcastReceiver {
	/**
	 * Static, so one open prompt holds back the prompts of every screen's receiver until its
	 * button is pressed.
	 */
	public static boolean isPromit = false;
	private final Activity activity;
	private BtDisReciver receiver;
	private BtDisListener listener;

	public BtDisReciver(Activity activity) {
		this.activity = activity;
	}

	public interface BtDisListener {
		void disDeal();
	}

	public void setBtListener(BtDisListener listener) {
		this.listener = listener;
	}

	/**
	 * unregister() removes the receiver passed here, so register must be called first.
	 */
	public void register(BtDisReciver receiver) {
		this.receiver = receiver;
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		activity.registerReceiver(receiver, filter);
	}

	public void unregister() {
		activity.unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A state change gets through only when Bluetooth is off. Turning on and the in-between
		// states are ignored, and a missing state extra reads as 0, which is not STATE_OFF.
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
				&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) != BluetoothAdapter.STATE_OFF) {
			return;
		}
		// Skips a second alert while one is showing, and any alert on a screen that is already
		// closing.
		if (isPromit || activity.isFinishing()) {
			return;
		}
		isPromit = true;
		new AlertView("提示", "蓝牙连接已断开！", null, new String[] { "确定" }, null, activity, AlertView.Style.Alert,
				new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						// Cleared before the listener runs, so whatever the listener does next can
						// bring up a new prompt.
						isPromit = false;
						if (listener != null) {
							listener.disDeal();
						} else {
							activity.finish();
						}
					}
				}).show();
	}
}
