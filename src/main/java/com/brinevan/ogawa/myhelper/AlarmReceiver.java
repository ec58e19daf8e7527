/*
 * Turns each fired plan alarm into a notification that opens MainActivity when tapped.
 */
package com.brinevan.ogawa.myhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
	NotificationCompat.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent in = new Intent(context, MainActivity.class);
		// All alarms share request code 0 here, since every tap opens the same MainActivity
		// screen.
		PendingIntent pi = PendingIntent.getActivity(context, 0, in, 0);
		NotificationManager notification = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_72x72)
				.setContentTitle("你有新消息")
				.setContentText("你的按摩时间到了")
				.setTicker("你有消息").setContentIntent(pi).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		// The fixed id 100 makes a newer reminder replace any earlier one still showing instead of
		// stacking.
		notification.notify(100, builder.getNotification());
	}

}
