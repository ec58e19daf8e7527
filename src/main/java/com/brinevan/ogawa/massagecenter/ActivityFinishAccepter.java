/*
 * Finishes the bound activity when a broadcast arrives whose action is picked by the model code
 * given to the constructor. The constructor chooses one of four action strings. register() stores
 * the receiver it is given and registers it with that filter, and unregister() later removes that
 * same stored receiver, so register() must run first.
 */
package com.brinevan.ogawa.massagecenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ActivityFinishAccepter extends BroadcastReceiver {
	public static final int ZZ = 0;
	public static final int ZY = 1;
	public static final int YH = 2;
	public static final int WZ = 3;
	Activity activity;
	ActivityFinishAccepter receiver;
	IntentFilter filter;
	int model;

	public ActivityFinishAccepter(Activity activity, int model) {
		this.activity = activity;
		this.model = model;
		// A model outside 0..3 matches no case and leaves filter null.
		switch (model) {
		case ZZ:
			filter = new IntentFilter("ZZFINISH");
			break;
		case ZY:
			filter = new IntentFilter("ZYFINISH");
			break;
		case YH:
			filter = new IntentFilter("YHFINISH");
			break;
		case WZ:
			filter = new IntentFilter("WZFINISH");
			break;
		}
	}

	public void register(ActivityFinishAccepter receiver) {
		this.receiver = receiver;
		activity.registerReceiver(receiver, filter);
	}

	public void unregister() {
		activity.unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
