/*
 * Reports network changes to two static listeners. On each broadcast it asks ConnectivityManager
 * for the active network and passes true when one exists and is available, and false otherwise.
 */
package com.brinevan.ogawa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络的广播
 * 当网络发生改变的时候回调用onReceive方法
 */
public class NetWorkStateReciver extends BroadcastReceiver {

	public static NetWorkStateListener listener;// 网络监听

	private final static String TAG = NetWorkStateReciver.class
			.getCanonicalName();

	/**
	 * 回调 用接口方式实现
	 *
	 *
	 */
	public interface NetWorkStateListener {
		public void currentState(boolean state);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = con.getActiveNetworkInfo();
		// Each listener that is set is called, listener before netListener, with the same state.
		if (networkInfo != null && networkInfo.isAvailable()) {// 网络已连接

			if (listener != null) {
				listener.currentState(true);
			}
			if (netListener != null) {
				netListener.currentState(true);
			}

		} else {// 网络已断开
			if (listener != null) {
				listener.currentState(false);
			}
			if (netListener != null) {
				netListener.currentState(false);
			}

		}
	}

	/**
	 * A second static slot with the same signature, set apart from listener, so two callers can be
	 * told at once.
	 */
	public static NetListener netListener;// 网络监听

	/**
	 * 接口回调方式得到网络状态
	 *
	 *
	 */
	public interface NetListener {
		public void currentState(boolean state);
	}
}
