/*
 * Schedules and cancels the AlarmManager broadcasts that fire AlarmReceiver for a reminder plan,
 * one alarm per selected weekday. Each alarm's PendingIntent request code is built from the plan's
 * digits, so CanclePlanAlarms can rebuild the same code later and cancel it. The time string has
 * to be zero-padded HH:mm because hours and minutes are read at fixed offsets.
 */
package com.brinevan.ogawa.myhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public class AlarmOperate {
	/**
	 * 7 × 24 × 3600 × 1000 ms, the period of weekly repeating alarms.
	 */
	private int INTERVAL = 604800000;//ms  一周
	/**
	 * Acts only when Toggle is "0". result is the comma-separated day list; each day gets its own
	 * alarm whose request code is all days + that day + HH + mm, e.g. result "1,3" with "07:30"
	 * gives 1310730 and 1330730.
	 */
	public void CreateAlarm(Context context, String Toggle,String tv_time,String result,String ISevery) {
		Log.e("Toggle", "" + Toggle);
		Log.e("tv_time", "" + tv_time);
		Log.e("result", "" + result.toString());
		if ("0".equals(Toggle + "")) {
			if (result.toString().contains(",")) {
				StringBuffer bufftime = new StringBuffer();
				String[] day = result.toString().split(",");
				for (int i = 0; i < day.length; i++) {
					Intent intent = new Intent();
					intent.setClass(context, AlarmReceiver.class);
					String NeedString = "";
					String[] NeedWeek = result.toString().split(",");
					String[] NeedTime = tv_time.toString().split(":");
					for (int n = 0; n < NeedWeek.length; n++) {
						Log.e("NeedWeek", "" + NeedWeek[n]);
						NeedString = NeedString + NeedWeek[n];
					}
					Log.e("NeedString", "" + NeedString);
					NeedString = NeedString + day[i];
					Log.e("NeedString", "" + NeedString);
					for (int m = 0; m < NeedTime.length; m++) {
						Log.e("NeedTime", "" + NeedTime[m]);
						NeedString = NeedString + NeedTime[m];
					}
					Log.e("NeedString", "" + NeedString);
					// A matching PendingIntent (same receiver, same request code) is reused, so
					// saving the same days and time again replaces that alarm rather than adding a
					// second one.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							context, Long.valueOf(NeedString).intValue(), intent, 0);
					bufftime = new StringBuffer(tv_time);
					String Hour = bufftime.substring(0, 2);
					String minute = bufftime.substring(3, 5);
					// Day numbers 1 to 6 map to Calendar.MONDAY to Calendar.SATURDAY, because
					// Calendar numbers SUNDAY as 1.
					int DAY_OF_WEEK = Integer.valueOf(day[i]) + 1;
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					calendar.set(Calendar.DAY_OF_WEEK, DAY_OF_WEEK);
					calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(Hour));
					calendar.set(Calendar.MINUTE, Integer.valueOf(minute));
					if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
						// 如果当前时间超过该时间 设置一周后的同一时间
						calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR) + 7);
					}
					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					if ("0".equals(ISevery)) {
						// 若是重复，周期为一周
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
								calendar.getTimeInMillis(), INTERVAL,
								pendingIntent);
					} else {
						alarmManager.set(AlarmManager.RTC_WAKEUP,
								calendar.getTimeInMillis(), pendingIntent);
					}
				}

			} else {
				// With one day the code is that day twice plus HH and mm, e.g. "5" with "08:00"
				// gives 550800, the same shape as the loop above, so cancelling rebuilds it the
				// same way.
				Intent intent = new Intent(context, AlarmReceiver.class);
				String NeedString = "";
				String[] NeedTime = tv_time.split(":");
				NeedString = result.toString() + result.toString();
				for (int i = 0; i < NeedTime.length; i++) {
					NeedString = NeedString + NeedTime[i];
				}
				Log.e("NeedString", "" + NeedString);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, Long.valueOf(NeedString).intValue(), intent, 0);
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				int DAY_OF_WEEK = Integer.valueOf(result.toString()) + 1;
				Log.e("当前是", "" + calendar.get(Calendar.DAY_OF_WEEK));
				Log.e("当前是sss", "" + DAY_OF_WEEK);
				calendar.set(Calendar.DAY_OF_WEEK, DAY_OF_WEEK);
				StringBuffer bufftime = new StringBuffer(tv_time);
				String Hour = bufftime.substring(0, 2);
				String minute = bufftime.substring(3, 5);
				calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(Hour));
				calendar.set(Calendar.MINUTE, Integer.valueOf(minute));
				Log.e("ffff", "" + Hour);
				Log.e("eeee", "" + minute);
				if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
					Log.e("ffff2", "" + calendar.get(Calendar.DAY_OF_YEAR));
					// 如果当前时间超过该时间 设置一周后的同一时间
					calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR) + 7);
					Log.e("eeee2", "" + calendar.get(Calendar.DAY_OF_YEAR));
				}
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				if ("0".equals(ISevery)) {
					Log.e("重复", "重复");
					// 若是重复，周期为一周
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(), INTERVAL, pendingIntent);
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(), pendingIntent);
				}
			}
	
		}
}
	// 取消一个计划每天的闹钟（请求码同 CreateAlarm：全部星期 + 当天 + 时分）
	public void CanclePlanAlarms(Context context, String week, String time) {
		// Example: week "1,3" and "07:30" rebuild 1310730 and 1330730, the codes CreateAlarm used
		// for that plan.
		for (String day : week.split(","))
			CancleAlarm(context, week.replace(",", "") + day + time.replace(":", ""));
	}
	/**
	 * Cancelling works only with a PendingIntent equal to the scheduled one, meaning the same
	 * receiver class and request code.
	 */
	public void CancleAlarm(Context context, String NeedString) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, Long.valueOf(NeedString).intValue(), intent, 0);
		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
}
