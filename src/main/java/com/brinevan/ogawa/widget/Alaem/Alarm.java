/*
 * Schedules AlarmManager wake-up broadcasts to AlarmReceiver at a chosen weekday and time, and
 * cancels them. serAlarm parses comma-separated weekday numbers (0 for Sunday), finds each day's
 * next occurrence and registers one alarm per day, keyed by the day's position in the list;
 * cancleAlarm clears keys 0 to 6. getDate fetches the user's plan list over HTTP with
 * MainActivity.LOGIN_TOKEN, stores it in mhelp and then calls setallAlarm.
 */
package com.brinevan.ogawa.widget.Alaem;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.MyHelper;
import com.brinevan.ogawa.myhelper.AddplanActivity;
import com.brinevan.ogawa.myhelper.AlarmReceiver;
import com.brinevan.ogawa.myhelper.KneadplanActivity;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Alarm {

	/**
	 * Plan entries from the last successful getDate response, read by setallAlarm; serAlarm's own
	 * mhelp parameter hides this field inside that method.
	 */
	ArrayList<MyHelper.data> mhelp = new ArrayList<MyHelper.data>();

	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in an int and is widened to long when
	 * passed to setRepeating.
	 */
	private int INTERVAL = 7 * 24 * 60 * 60 * 1000;// 闹钟间隔时间：一周

	public void serAlarm(ArrayList<MyHelper.data> mhelp,
			AddplanActivity addplanActivity, String week, int hour,
			int minute,boolean isrepeat) {

		// Any comma picks the multi-day branch, so "1,3,5" gives three alarms while a lone "3"
		// takes the else branch. An empty item, as in ",1", makes Integer.valueOf throw
		// NumberFormatException.
		if (week.contains(",")) {
			Log.e("week",""+week);
			StringBuffer mStringBuffer = new StringBuffer();
			final String[] day = week.split(",");
			for (int i = 0; i < day.length; i++) {
				// Every day uses an identical intent and differs only by request code i, so each
				// day gets its own PendingIntent; "1,3,5" uses codes 0, 1 and 2 for Monday,
				// Wednesday and Friday.
				Intent intent = new Intent();
				intent.setClass(addplanActivity, AlarmReceiver.class);
				// PendingIntent 是在action执行之前会有一系列的条件需要判断的,同时这个action是有权限限制的.所以实际上PendingIntent允许第三方执行有条件的action的.因此他是在Notification,Alarm等中经常会有使用到.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						addplanActivity, i, intent, 0);
				// 日历类
				Calendar calendar = Calendar.getInstance(Locale.CHINA);

				// 周日在Calendar中是1,所以传0时将字符串转换成0,则+1
				calendar.set(Calendar.DAY_OF_WEEK,
						Integer.valueOf(day[i]) + 1);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				Log.e("HOUR",""+calendar.get(Calendar.HOUR_OF_DAY));
				Log.e("MINUTE",""+calendar.get(Calendar.MINUTE));
				// 如果当前时间已经过了设置的时间点，则向后推移一周
				if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
					// Calendar is lenient by default, so a day of year past the year's end rolls
					// into the next year.
					calendar.set(Calendar.DAY_OF_YEAR,
							(calendar.get(Calendar.DAY_OF_YEAR) + 7));

				}
				AlarmManager am = (AlarmManager) addplanActivity
						.getSystemService(Context.ALARM_SERVICE);
				if(isrepeat){
					// Fires first at the computed time and then every INTERVAL, so it repeats on
					// the same weekday each week.
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(), INTERVAL, pendingIntent);
				}else{
					am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
				}
			}

		} else {
			// A single day uses request code 0, the same code as the first day of a multi-day
			// list, so scheduling it replaces that alarm.
			Intent intent = new Intent(addplanActivity, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					addplanActivity, 0, intent, 0);

			Calendar calendar = Calendar.getInstance(Locale.CHINA);

			calendar.set(Calendar.DAY_OF_WEEK, Integer.valueOf(week) + 1);

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
				// 向后推移一周
				calendar.set(Calendar.DAY_OF_YEAR,
						(calendar.get(Calendar.DAY_OF_YEAR) + 7));

			}

			AlarmManager am = (AlarmManager) addplanActivity
					.getSystemService(Context.ALARM_SERVICE);
			if(isrepeat){
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), INTERVAL, pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						pendingIntent);
			}

		}
	}

	/**
	 * Covers every request code serAlarm can produce for lists of up to seven days, including code
	 * 0 from the single-day branch.
	 */
	public void cancleAlarm(KneadplanActivity kneadplanActivity) {
		Intent intent = new Intent(kneadplanActivity, AlarmReceiver.class);
		// serAlarm 按天的序号 0 到 6 作请求码，逐个取消
		for (int i = 0; i < 7; i++) {
			// 与上面的intent匹配（filterEquals(intent)）
			PendingIntent sender = PendingIntent.getBroadcast(kneadplanActivity, i,
					intent, 0);
			AlarmManager alarmManager = (AlarmManager) kneadplanActivity
					.getSystemService(Context.ALARM_SERVICE);
			// 取消
			alarmManager.cancel(sender);
		}
	}

	/**
	 * Parses week the same way as serAlarm and computes each day's next occurrence, against the
	 * KneadplanActivity context and with one request code 0 shared by all days.
	 */
	public void setAlar(KneadplanActivity kneadplanActivity, String week,
			int hour, int minute) {
		if (week.contains(",")) {

			StringBuffer mStringBuffer = new StringBuffer();
			final String[] day = week.split(",");

			Intent intent = new Intent();
			intent.setClass(kneadplanActivity, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					kneadplanActivity, 0, intent, 0);
			for (int i = 0; i < day.length; i++) {
				// 日历类
				Calendar calendar = Calendar.getInstance(Locale.CHINA);

				// 周日在Calendar中是1,所以传0时将字符串转换成0,则+1
				calendar.set(Calendar.DAY_OF_WEEK,
						Integer.valueOf(day[i]) + 1);
				calendar.set(Calendar.HOUR, hour);
				calendar.set(Calendar.MINUTE, minute);

				// 如果当前时间已经过了设置的时间点，则向后推移一周
				if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
					calendar.set(Calendar.DAY_OF_YEAR,
							(calendar.get(Calendar.DAY_OF_YEAR) + 7));

				}

				AlarmManager am = (AlarmManager) kneadplanActivity
						.getSystemService(Context.ALARM_SERVICE);

			}

		} else {
			Intent intent = new Intent(kneadplanActivity, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					kneadplanActivity, 0, intent, 0);

			Calendar calendar = Calendar.getInstance(Locale.CHINA);

			calendar.set(Calendar.DAY_OF_WEEK, Integer.valueOf(week) + 1);

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
				// 向后推移一周
				calendar.set(Calendar.DAY_OF_YEAR,
						(calendar.get(Calendar.DAY_OF_YEAR) + 7));

			}

			AlarmManager am = (AlarmManager) kneadplanActivity
					.getSystemService(Context.ALARM_SERVICE);
		}
	}

	/**
	 * Walks the plans stored by getDate, selecting those whose IsOpen is "0" and splitting
	 * multi-day Weeks strings into day numbers.
	 */
	public void setallAlarm() {

		for (int i = 0; i < mhelp.size(); i++) {
			if ("0".equals(mhelp.get(i).IsOpen)) {
				if (mhelp.get(i).Weeks.contains(",")) {
					StringBuffer mStringBuffer = new StringBuffer();
					final String[] day = mhelp.get(i).Weeks.split(",");
				}
			}
		}
	}

	public void getDate()
	{
		
		String url = "https://newapi.example//api/usermessageplan/getlists?token="
				+ MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson=new Gson();
				MyHelper mMyHelper=gson.fromJson(arg0.result, MyHelper.class);
				// The request runs asynchronously, and only ResultCode 1 replaces the stored
				// plans; any other code or a failed request leaves mhelp as it was.
				if (mMyHelper.ResultCode==1)
				{
					List<MyHelper.data> Helper=mMyHelper.Data;
					// Clearing first replaces rather than appends, so repeated fetches do not
					// duplicate entries.
					mhelp.clear();
					mhelp.addAll(Helper);
					setallAlarm();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});

	}
	

}
