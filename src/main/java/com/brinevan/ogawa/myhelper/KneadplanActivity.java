/*
 * Shows the user's massage plans as a list and lets the user switch each plan's alarm on or off,
 * edit a plan or delete it. It keeps that list, a local SQLite table and system alarms in step. On
 * create with a network connection, plans come from the server through getDate, which renumbers
 * them, rewrites the local table and creates alarms on the first fetch only. Without a network,
 * plans are read from the local table on a worker thread. The shared list mhelp feeds the adapter
 * and is the source for every toggle, edit and delete, and Clean reloads everything from the
 * server.
 */
package com.brinevan.ogawa.myhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenu;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuCreator;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuItem;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuListView;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.MyHelper;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class KneadplanActivity extends BaseActivity implements
		AddplanActivity.kneadDownload {
	public static String Path = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/" + "Kneadsql";
	public SQLiteDatabase db;
	private List<ApplicationInfo> mAppList;
	private AppAdapter mAdapter;
	private SwipeMenuListView mListView;
	/**
	 * Plans shown in the list, in server order; every adapter row, toggle, edit and delete indexes
	 * into it by position, and the offline loader hands its rows over through runOnUiThread rather
	 * than touching it from the worker thread.
	 */
	ArrayList<MyHelper.data> mhelp = new ArrayList<MyHelper.data>();
	boolean iseditor = false;// 是否进入编辑状态
	public String BROADCAST_ACTION = "com.zznnet.ogawa";
	private boolean isfirst;// 本地不存在按摩房案情况下；
	/**
	 * ContentValues staged for inserts into KNEADPLAN_PROGRAM; cleared at the start of each
	 * successful fetch.
	 */
	ArrayList<ContentValues> list = new ArrayList<ContentValues>();
	private SharedPreferences sp;
	SharedPreferences.Editor edit;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * One week in milliseconds, 7*24*60*60*1000 = 604,800,000, which still fits in an int; used as
	 * the repeat interval for weekly alarms.
	 */
	private int INTERVAL = 7 * 24 * 60 * 60 * 1000; // 每周执行一次
	/**
	 * On message 1, schedules alarms for each plan whose IsOpen is "0", the on state, with one
	 * alarm per listed weekday.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 自己创建的闹钟
				for (int i = 0; i < mhelp.size(); i++) {
					if ("0".equals(mhelp.get(i).IsOpen)) {
						if (mhelp.get(i).Weeks.contains(",")) {
							StringBuffer buffer = new StringBuffer();
							// Weeks holds comma-separated day numbers such as "1,3", and each day
							// gets its own alarm.
							String[] day = mhelp.get(i).Weeks.split(",");
							for (int j = 0; j < day.length; j++) {
								Intent intent = new Intent();
								intent.setClass(KneadplanActivity.this,
										AlarmReceiver.class);
								// The request code is kENADID followed by the day digit, parsed as
								// a number: kENADID 3 and day "5" give "35", i.e. 35, so each
								// plan-day pair has its own PendingIntent.
								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(
												KneadplanActivity.this,
												Integer.valueOf(mhelp.get(i).kENADID
														+ day[j]), intent,
												0);

								StringBuffer bufftime = new StringBuffer(
										mhelp.get(i).Time);
								// Time must be "HH:mm" with two-digit fields: "07:30" gives hour 7
								// and minute 30; a shorter form would make substring throw.
								String Hour = bufftime.substring(0, 2);
								String minute = bufftime.substring(3, 5);
								// Plan days start at Monday as 1, while Calendar counts Sunday as
								// 1 and Monday as 2, so one is added: day "1" becomes 2.
								int DAY_OF_WEEK = Integer.valueOf(day[j]) + 1;

								Calendar calendar = Calendar
										.getInstance(Locale.CHINA);
								calendar.set(Calendar.DAY_OF_WEEK,
										DAY_OF_WEEK);
								calendar.set(Calendar.HOUR_OF_DAY,
										Integer.valueOf(Hour));
								calendar.set(Calendar.MINUTE,
										Integer.valueOf(minute));
								// If that weekday and time in the current week has already passed,
								// the trigger moves seven days ahead so it lies in the future.
								if (System.currentTimeMillis() > calendar
										.getTimeInMillis()) {
									calendar.set(Calendar.DAY_OF_YEAR,
											calendar.get(Calendar.DAY_OF_YEAR) + 7);
								}
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								// isevery "0" means repeat weekly from the first trigger; any
								// other value fires once.
								if ("0".equals(mhelp.get(i).isevery)) {
									alarmManager.setRepeating(
											AlarmManager.RTC_WAKEUP,
											calendar.getTimeInMillis(),
											INTERVAL, pendingIntent);
								} else {
									alarmManager.set(AlarmManager.RTC_WAKEUP,
											calendar.getTimeInMillis(),
											pendingIntent);
								}
							}
						}else {
							// A single day without commas takes the same steps, with the request
							// code built from kENADID and the whole Weeks string.
							Intent intent = new Intent();
							intent.setClass(KneadplanActivity.this,
									AlarmReceiver.class);
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(
											KneadplanActivity.this,
											Integer.valueOf(mhelp
													.get(i).kENADID
													+ mhelp
															.get(i).Weeks),
											intent, 0);

							Calendar calendar = Calendar
									.getInstance(Locale.CHINA);
						//获得当前的数据，便于判断
							int DAY_OF_WEEK = Integer
									.valueOf(mhelp.get(i).Weeks) + 1;
						//先把当前的天数设置到日历中去
							Log.e("当前是", calendar.get(Calendar.DAY_OF_WEEK)+"");
							Log.e("当前是sss", DAY_OF_WEEK+"");
							calendar.set(Calendar.DAY_OF_WEEK, DAY_OF_WEEK);
							StringBuffer bufftime = new StringBuffer(
									mhelp.get(i).Time);
							String Hour = bufftime.substring(0, 2);
							String minute = bufftime.substring(3, 5);
							calendar.set(Calendar.HOUR_OF_DAY,
									Integer.valueOf(Hour));
							calendar.set(Calendar.MINUTE,
									Integer.valueOf(minute));
							Log.e("ffff", Hour+"");
							Log.e("eeee", minute+"");
							// 这里是决定第几天到时候执行
							if (System.currentTimeMillis() > calendar
									.getTimeInMillis()) {
								Log.e("ffff2", calendar.get(Calendar.DAY_OF_YEAR)+"");
								calendar.set(Calendar.DAY_OF_YEAR,
										calendar.get(Calendar.DAY_OF_YEAR) + 7);
								Log.e("eeee2", calendar.get(Calendar.DAY_OF_YEAR)+"");
							}
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							if ("0".equals(mhelp.get(i).isevery)) {
								Log.e("重复", "重复");
								alarmManager.setRepeating(
										AlarmManager.RTC_WAKEUP,
										calendar.getTimeInMillis(),
										INTERVAL, pendingIntent);
							} else {
								Log.e("一次", "一次");
								alarmManager.set(AlarmManager.RTC_WAKEUP,
										calendar.getTimeInMillis(),
										pendingIntent);
							}
						}
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kneadplan);
		AddplanActivity.setUpDateListener(this);
		// Preference file "ALARMFIRST" holds two flags: "isfirst", read here, and "alarm", read in
		// getDate.
		sp = getSharedPreferences("ALARMFIRST", 0);
		edit = sp.edit();
		// All setup below runs only while isfirst is true; it defaults to true when nothing is
		// stored.
		isfirst = sp.getBoolean("isfirst", true);// 默认本地不存在按摩房案情况
		if (isfirst) {
			boolean isNetwork = isNetworkAvailable(this);
			if (isNetwork) {
				// Online path: the database is opened first so getDate can rewrite the table once
				// the response arrives.
				Kneadsql.generateDB();
				initview();
				initSwipemenu();
				getDate();
			} else {
				initview();
				initSwipemenu();

				// Offline path: plans are read from the local table on a worker thread so the
				// query does not block the UI.
				new Thread() {

					public void run() {

						String sql = "SELECT * FROM KNEADPLAN_PROGRAM";
						if (db == null)
							db = Kneadsql.generateDB();
						Cursor c = db.rawQuery(sql, null);
						final ArrayList<MyHelper.data> rows = new ArrayList<MyHelper.data>();

						for (int i = 0; i < c.getCount(); i++) {
							Log.e("c的长度", c.getCount() + "");
							c.moveToPosition(i);
							int kENADIDf = c.getInt(c
									.getColumnIndex("KENADID"));
							String MassageProgramIdf = c.getString(c
									.getColumnIndex("MassageProgramId"));
							String MassageProgramName = c.getString(c
									.getColumnIndex("MassageProgramName"));
							String weeksf = c.getString(c
									.getColumnIndex("Weeks"));
							String timef = c.getString(c
									.getColumnIndex("Time"));
							String isOpenf = c.getString(c
									.getColumnIndex("IsOpen"));
							String Id = c.getString(c.getColumnIndex("Id"));

							String iSALWAYSf = c.getString(c
									.getColumnIndex("ISALWAYS"));
							rows.add(new MyHelper.data(MassageProgramIdf,
									MassageProgramName, weeksf, timef, isOpenf,
									iSALWAYSf, kENADIDf, Id));
						}
						Log.e("mhelp", rows.size() + "");
						// Rows are collected off the UI thread and only added to mhelp on it,
						// since the adapter reads mhelp while drawing.
						runOnUiThread(new Runnable() {
							public void run() {
								mhelp.addAll(rows);
								mAdapter.notifyDataSetChanged();// 更新数据列表
							}
						});
					};
				}.start();
			}

		}
	}

	/**
	 * Fetches all plans from the server; only a reply with ResultCode 1 replaces mhelp and
	 * rebuilds the local table, and any other reply leaves both as they were.
	 */
	private void getDate() {
		String url = "https://service.example//api/usermessageplan/getlists?token="
				+ MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				MyHelper myHelper = gson.fromJson(arg0.result, MyHelper.class);
				Log.e("arg0", arg0.result + "");
				if (myHelper.ResultCode == 1) {

					List<MyHelper.data> Helper = myHelper.Data;

					mhelp.clear();
					list.clear();
					mhelp.addAll(Helper);
					// kENADID is reset to the 1-based position, so after each reload the first
					// plan has 1 and the second has 2; the handler's alarm request codes are built
					// from it.
					for (int i = 0; i < mhelp.size(); i++) {

						mhelp.get(i).setkENADID(i + 1);
					}
					for (int i = 0; i < mhelp.size(); i++) {
						ContentValues values = new ContentValues();
						values.put("MassageProgramId",
								mhelp.get(i).MassageProgramId);
						values.put("MassageProgramName",
								mhelp.get(i).MassageProgramName);
						values.put("Weeks", mhelp.get(i).Weeks);
						values.put("Time", mhelp.get(i).Time);
						values.put("Id", mhelp.get(i).Id);
						values.put("IsOpen", mhelp.get(i).IsOpen);
						values.put("ISALWAYS", "1");
						list.add(values);
					}
					// The table is recreated before the inserts so the local copy holds exactly
					// the fetched plans, with no rows left from earlier loads.
					Kneadsql.reCreatTable();
					for (int i = 0; i < list.size(); i++) {

						Kneadsql.insert("KNEADPLAN_PROGRAM", list.get(i));
					}

					// "alarm" defaults to true, so alarms are created from server data only on the
					// first successful fetch; the flag is then stored as false and later fetches
					// leave alarms alone.
					boolean alarm_first = sp.getBoolean("alarm", true);
					if (alarm_first) {
						for (int i = 0; i < mhelp.size(); i++) {
							ContentValues values = new ContentValues();
							values.put("MassageProgramId",
									mhelp.get(i).MassageProgramId);
							values.put("IsOpen", mhelp.get(i).IsOpen);
							values.put("ISALWAYS", "1");
							if ("0".equals(mhelp.get(i).IsOpen))
								list.add(values);
							// Each plan is passed with its own IsOpen, Time, Weeks and isevery
							// values.
							new AlarmOperate().CreateAlarm(KneadplanActivity.this, mhelp.get(i).IsOpen,
									mhelp.get(i).Time, mhelp.get(i).Weeks, mhelp.get(i).isevery);
						}
						edit.putBoolean("alarm", false).commit();
					}

					mAdapter.notifyDataSetChanged();// 更新数据列表
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure only a toast is shown; mhelp and the table keep their
				// previous contents.
				showToast();
			}

		});

	}

	/**
	 * Builds the list view and adapter, wires the add-plan text to onOtherViewClick, and gives
	 * each row a swipe menu with one red delete item.
	 */
	private void initSwipemenu() {
		mAppList = getPackageManager().getInstalledApplications(0);
		mListView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView1);
		mAdapter = new AppAdapter();
		TextView addplan =(TextView) findViewById(R.id.tv_add_plan);
		addplan.setOnClickListener(this);
		mListView.setAdapter(mAdapter);// 开始加载listView，与一般的ListView无异
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(getResources()
						.getDrawable(R.color.red));
				deleteItem.setWidth(dp2px(60));
				deleteItem.setHeight(dp2px(54));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only menu item, the delete button, and sends the delete
						// request for that row without a confirmation dialog.
						switch (index) {
						case 0:
							delete(position);
							break;

						default:
							break;
						}
						return false;
					}
				});}

	/**
	 * Converts dp to pixels for the current screen density, e.g. 60 dp at density 2.0 gives 120
	 * px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	private void initview() {

		initTitleBar(getString(R.string.keadplan), true, true);
		// The right title icon is the edit toggle, starting as "编辑"; its click handler is attached
		// in the adapter's getView.
		iconRight.setText("编辑");
		iconRight.setTextColor(0xff26c9d3);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater()
				.inflate(com.brinevan.ogawa.R.menu.kneadplan, menu);

		return true;
	}

	@Override
	public void onLeftIconClick(View view) {
		finish();
	}

	@Override
	public void onRightIconClick(View view) {

	}

	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_plan://添加方案
			Intent intent =new Intent(this, AddplanActivity.class);
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
		
	}

	@Override
	public void onBackClick() {
	
		
	}

	/**
	 * Adapter over mhelp: each row shows the plan's days and time and an on/off toggle, and in
	 * edit mode the delete controls.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mhelp.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view gets a ViewHolder that stores itself as the view's tag, and recycled
			// views read it back from the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.knead_im, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.im_delete = ((RelativeLayout) convertView
					.findViewById(R.id.im_delete));
			holder.knead_tv_time = ((TextView) convertView
					.findViewById(R.id.knead_tv_time));
			holder.knead_tv_day = ((TextView) convertView
					.findViewById(R.id.knead_tv_day));

			holder.toggle_btn = ((ToggleButton) convertView
					.findViewById(R.id.toggle_btn));
			holder.Layout = (RelativeLayout) convertView
					.findViewById(R.id.mainRelativeLayout);
			holder.delete_layout = (RelativeLayout) convertView
					.findViewById(R.id.delete_layout);

			// isDelete is the edit-mode flag, and delete icons show only while it is set.
			if (isDelete) {
				holder.im_delete.setVisibility(View.VISIBLE);
			} else {
				holder.im_delete.setVisibility(View.GONE);
			}
			holder.im_delete.setTag(holder.delete_layout);
			holder.im_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isDelete) {
						// Both delete controls ask for confirmation first; button index 1 is "确定"
						// and deletes, while index 0, "取消", closes without action.
						new AlertView("提示", "确定删除该记录吗", null, new String[] {
								"取消", "确定" }, null, KneadplanActivity.this,
								AlertView.Style.Alert, new OnItemClickListener() {

									@Override
									public void onItemClick(Object o, int Position) {
										switch (Position) {

										case 1:

											delete(position);
											break;

										default:
											break;

										}

									}

								}).show();

					}
				}
			});
			holder.delete_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isDelete) {
						new AlertView("提示", "确定删除该记录吗", null, new String[] {
								"取消", "确定" }, null, KneadplanActivity.this,
								AlertView.Style.Alert, new OnItemClickListener() {

									@Override
									public void onItemClick(Object o, int Position) {
										switch (Position) {

										case 1:

											delete(position);
											break;

										default:
											break;

										}

									}

								}).show();

					}
				}
			});
			holder.Layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode tapping a row opens AddplanActivity with the plan's fields and
					// UpdateUserMassagePlan set to true.
					if (isDelete) {
						Intent intent = new Intent(KneadplanActivity.this,
								AddplanActivity.class);
						intent.putExtra("weeek", mhelp.get(position).Weeks);
						intent.putExtra("MassageProgramName",
								mhelp.get(position).MassageProgramName);
						intent.putExtra("MassageProgramId",
								mhelp.get(position).MassageProgramId);
						intent.putExtra("id", mhelp.get(position).Id);
						intent.putExtra("Time", mhelp.get(position).Time);
						intent.putExtra("IsOpen", mhelp.get(position).IsOpen);
						intent.putExtra("UpdateUserMassagePlan", true);
						startActivity(intent);

					}
				}
			});

			// IsOpen "0" means on and "1" off; the toggle is redrawn from mhelp on every bind.
			if ("0".equals(mhelp.get(position).IsOpen)){

				holder.toggle_btn.setToggleOn();
			}else {
				holder.toggle_btn.setToggleOff();
			}
			// The edit button's listener is reattached on every bind; each click flips iseditor
			// and isDelete together and redraws the list so delete controls appear or hide.
			iconRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iseditor = !iseditor;
					if (iseditor) {
						iconRight.setText("完成");

						isDelete = true;
						mAdapter.notifyDataSetChanged();// 更新数据列表
					} else {
						iconRight.setText("编辑");
						isDelete = false;
						mAdapter.notifyDataSetChanged();// 更新数据列表
					}
				}
			});

			holder.toggle_btn
					.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

						@Override
						public void onToggle(boolean on) {
							// The change is sent to the server and the alarm is changed at once,
							// without waiting for the reply; a failed reply reverts the alarm.
							changeNote(position, on);
							changealarm(on,position);

						}

						private void changealarm(boolean on,int position) {
							String week = mhelp.get(position).Weeks;
							String time =mhelp.get(position).Time;
							String isOpen=mhelp.get(position).IsOpen;
							// Cancelling builds the key strings passed to CancleAlarm from the
							// days and the time with its colon removed.
							if (!on) {//取消闹钟
								if(week.contains(",")){
									String NeedString="";
									String[] NeedWeek=week.split(",");
									String[] NeedTime=time.split(":");
									// For Weeks "1,3" and Time "07:30", the joined days are "13",
									// and each day then yields a key: "1310730" for day 1 and
									// "1330730" for day 3.
									for (int n= 0; n < NeedWeek.length; n++) {
										NeedString=NeedString+NeedWeek[n];
									}								
									String AllWeek=NeedString;
									for (int h =0; h < NeedWeek.length; h++) {
										NeedString=AllWeek+NeedWeek[h];
										for (int m =0; m < NeedTime.length; m++) {
											Log.e("NeedTime", NeedTime[m]+"");
											NeedString=NeedString+NeedTime[m];
										}
										Log.e("NeedString", NeedString+"");
										new AlarmOperate().CancleAlarm(
												KneadplanActivity.this,NeedString);

									}
									
								}else{
									// A single day is written twice before the time: Weeks "5" and
									// Time "07:30" give "550730".
									String[] NeedTime=time.split(":");
									String NeedString=week+week;
									for (int i =0; i < NeedTime.length; i++) {
										NeedString=NeedString+NeedTime[i];
									}
									new AlarmOperate().CancleAlarm(
											KneadplanActivity.this,NeedString);
								}

							} else {//打开闹钟
								// Turning on passes IsOpen "0" and isevery "1", whatever isevery
								// the plan holds.
								new AlarmOperate().CreateAlarm(KneadplanActivity.this,"0", time, week, "1");
								
							}
						}

						// Posts the plan Id and the new IsOpen value, "0" for on and "1" for off.
						private void changeNote(final int position, boolean isopen) {
							String url = "https://service.example//api/usermessageplan/update?token="
									+ MainActivity.LOGIN_TOKEN;							

							
							TreeMap<String, String> requestParams = new TreeMap<String, String>();
							
							requestParams.put("Id", mhelp.get(position).Id);
							if (isopen) {
								requestParams.put("IsOpen", "0");
								
							}else {
								
								requestParams.put("IsOpen", "1");
							}
								
							
							try {
								MyHttpUtil.sendPostRequest(url, requestParams,
										new RequestCallBack<String>() {

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												// On failure the alarm change is undone and the list
												// redrawn; mhelp was not changed, so the toggle
												// shows its previous state again.
												showToast();
												changealarm(!isopen, position);
												mAdapter.notifyDataSetChanged();
											}

											@Override
											public void onSuccess(ResponseInfo<String> arg0) {
												BaseGson base = new Gson().fromJson(arg0.result, BaseGson.class);
												// A reply with ResultCode other than 1 is handled
												// like a failure, with the server's message shown.
												if (base.ResultCode != 1) {
													Toast.makeText(KneadplanActivity.this, base.Message, Toast.LENGTH_SHORT).show();
													changealarm(!isopen, position);
													mAdapter.notifyDataSetChanged();
													return;
												}
												// mhelp changes only after a confirmed update, so
												// later binds show the new state.
												if (isopen) {
													mhelp.get(position).setIsOpen("0");
												}else{
													mhelp.get(position).setIsOpen("1");

												}
												
											}
										});
							} catch (UnsupportedEncodingException e) {
								
								e.printStackTrace();
							}
							
						}
						

					});

			// Day numbers 1 to 7 map to Monday through Sunday; several days are joined with
			// trailing spaces, e.g. "1,3" shows as "周一 周三 ".
			if (mhelp.get(position).Weeks.contains(",")) {
				StringBuffer buffer = new StringBuffer();

				String[] day = mhelp.get(position).Weeks.split(",");
				for (int i = 0; i < day.length; i++) {
					if ("1".equals(day[i])) {
						buffer.append("周一 ");
					}
					if ("2".equals(day[i])) {
						buffer.append("周二 ");
					}
					if ("3".equals(day[i])) {
						buffer.append("周三 ");
					}
					if ("4".equals(day[i])) {
						buffer.append("周四 ");
					}
					if ("5".equals(day[i])) {
						buffer.append("周五 ");
					}
					if ("6".equals(day[i])) {
						buffer.append("周六 ");
					}
					if ("7".equals(day[i])) {
						buffer.append("周日 ");
					}

				}
				holder.knead_tv_day.setText(buffer.toString());
			} else {
				if ("1".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周一");
				}
				if ("2".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周二");
				}
				if ("3".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周三");
				}
				if ("4".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周四");
				}
				if ("5".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周五");
				}
				if ("6".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周六");
				}
				if ("7".equals(mhelp.get(position).Weeks)) {
					holder.knead_tv_day.setText("周日");
				}

			}

			holder.knead_tv_time.setText(mhelp.get(position).Time);
			return convertView;
		}

	}

	/**
	 * Holds a row's child views; the constructor looks them up once and sets the holder as the
	 * view's tag, which getView reads back.
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			this.im_delete = (RelativeLayout) view.findViewById(R.id.im_delete);
			this.knead_tv_time = (TextView) view
					.findViewById(R.id.knead_tv_time);
			this.knead_tv_day = (TextView) view.findViewById(R.id.knead_tv_day);

			this.toggle_btn = (ToggleButton) view.findViewById(R.id.toggle_btn);
			this.Layout = (RelativeLayout) view
					.findViewById(R.id.mainRelativeLayout);
			this.delete_layout = (RelativeLayout) view
					.findViewById(R.id.delete_layout);
			view.setTag(this);

		}

		RelativeLayout im_delete;
		TextView knead_tv_time;
		TextView knead_tv_day;
		ToggleButton toggle_btn;
		RelativeLayout Layout;
		RelativeLayout delete_layout;
	}

	/**
	 * Edit-mode flag read by the adapter, set together with iseditor by the edit button.
	 */
	boolean isDelete = false;
	boolean is = false;

	@Override
	public void onNetDis() {
	}

	/**
	 * Callback from AddplanActivity through the listener registered in onCreate; opens the
	 * database and reloads plans from the server.
	 */
	@Override
	public void Clean() {
		Kneadsql.generateDB();
		getDate();
	}

	/**
	 * Deletes the plan at position on the server, cancels its alarms when the server confirms,
	 * then rebuilds the table and refetches.
	 */
	public void delete(int position) {
		String url = "https://service.example//api/usermessageplan/delete?token="
				+ MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("Id", mhelp.get(position).Id);

		try {
			MyHttpUtil.sendPostRequest(url, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							showToast();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// 删除成功则取消该计划的闹钟
							if (new Gson().fromJson(arg0.result, BaseGson.class).ResultCode == 1)
								new AlarmOperate().CanclePlanAlarms(KneadplanActivity.this, mhelp.get(position).Weeks, mhelp.get(position).Time);
							// The table is recreated and the list refetched for any reply,
							// whatever its ResultCode.
							Kneadsql.reCreatTable();
							getDate();

						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
