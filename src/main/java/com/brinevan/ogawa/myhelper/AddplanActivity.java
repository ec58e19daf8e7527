/*
 * Lets the user create a new reminder plan or edit an existing one by picking weekdays, a 24-hour
 * time, an on/off switch, a weekly-repeat checkbox and one of the user's massage programs loaded
 * from the server. onCreate starts the program download, fills seven unselected day slots, sets up
 * the title bar and popups, then binds views and, in edit mode, replays the passed plan into them.
 * The day views, mdaylist and count change together through clickday. Tapping save posts the plan
 * to the add or update endpoint as a sorted map of fields. On a ResultCode of 1 the alarms are
 * rebuilt through AlarmOperate and the static kneadDownload listener is told to clean.
 */
package com.brinevan.ogawa.myhelper;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.GetUserMassagePrograms;
import com.brinevan.ogawa.model.MyHelper;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.timepicker.OptionsPopupWindow;
import com.brinevan.ogawa.widget.timepicker.TimePopupWindow;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 添加计划
 * 
 */
public class AddplanActivity extends BaseActivity {
	/**
	 * 选中的提醒时间
	 */
	Date Alarmtime;
	/**
	 * In edit mode, the plan's original comma-separated day numbers as passed in; they are never
	 * overwritten, so after an update they still describe the old alarms to cancel.
	 */
	String week;
	StringBuffer buffer;
	public static String Path = Environment.getExternalStorageDirectory().getPath()
			+ "/Kneadsql";
	String id;
	/**
	 * Original HH:mm of the edited plan, kept apart from tv_time so the old alarms' request codes
	 * can be rebuilt for cancelling even after the user picks a new time.
	 */
	String Time;
	String IsOpen;

	// 设置是星期几
	boolean Ismonday = true;
	boolean Isthesday = true;
	boolean Iswednesday = true;
	boolean Isthursday = true;
	boolean Isfriday = true;
	boolean Issaturday = true;
	boolean Isweekday = true;
	/**
	 * Number of selected days, raised and lowered by clickday; saving is refused while it is zero.
	 */
	int count = 0;
	// 是否开启
	int Toggle = 1;
	// 存放具体天数的集合
	ArrayList<Day> mdaylist = new ArrayList<Day>();
	SQLiteDatabase db;
	SharedPreferences.Editor edit;
	public String BROADCAST_ACTION = "com.zznnet.ogawa";
	AlarmManager alarmManager = null;
	ArrayList<MyHelper.data> mhelp = new ArrayList<MyHelper.data>();
	ArrayList<GetUserMassagePrograms.MyMassageProgram> myMassagePrograms = new ArrayList<GetUserMassagePrograms.MyMassageProgram>();

	/**
	 * 星期
	 */
	private TextView monday;
	private TextView thesday;
	private TextView wednesday;
	private TextView thursday;
	private TextView friday;
	private TextView saturday;
	private TextView weekday;

	/**
	 * 专属按摩师
	 */
	private RelativeLayout massagePrograms;
	private TextView massageProgramsname;
	/**
	 * 时间Build对话框
	 */
	private RelativeLayout timepick;

	/**
	 * 是否打开的控件
	 */
	private ToggleButton toggleButton;
	private TextView tv_time;
	/**
	 * 简单时间设置
	 */
	TimePopupWindow pwTime;

	private SharedPreferences sp;

	RecordLoadingDialog dialog;
	private StringBuffer result;
	private CheckBox isrepeat;

	/**
	 * 按摩方案选项
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();

	/**
	 * 按摩方案选择弹窗
	 */
	OptionsPopupWindow pwOptions;
	private String massageId;
	/**
	 * "0" when the repeat box is checked, making every alarm repeat weekly; "1" schedules one-time
	 * alarms.
	 */
	String ISevery="1";
	private boolean isfirst;
	/**
	 * True when the screen was opened to edit a plan; it selects the update endpoint in save and
	 * the prefill in click.
	 */
	private boolean updateUserMassagePlan;
	
	private int INTERVAL = 604800000;//ms  一周

	// 选中的按摩方案下标，-1 表示沿用传入的方案
	int Whichoptions1Items = -1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.e("11111", "1111");
				setAlarm();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addplan);

		// initDate must run before click, because click's edit-mode replay writes into the seven
		// mdaylist slots; the program list arrives asynchronously, so the picker can still find it
		// empty right after start.
		GetUserMassagePrograms();
		initDate();
		initview();
		click();
	}

	/**
	 * Fetches the user's massage programs with the login token and replaces myMassagePrograms only
	 * when ResultCode is 1; any other code leaves the list as it was.
	 */
	private void GetUserMassagePrograms() {
		String url = "https://newapi.massage-service.example//api/usermassageprogram/getlists?token="
				+ MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						GetUserMassagePrograms json = gson.fromJson(
								arg0.result, GetUserMassagePrograms.class);
						if (json.ResultCode == 1) {
							List<GetUserMassagePrograms.MyMassageProgram> list = json.Data;
							myMassagePrograms.clear();
							myMassagePrograms.addAll(list);
						}
					}
				});
	}

	/**
	 * One unselected slot per weekday; slot i holds day number i + 1, so slot 0 is day 1 and slot
	 * 6 is day 7.
	 */
	private void initDate() {
		for (int i = 0; i < 7; i++) {
			mdaylist.add(i, new Day(false));
		}
	}

	private void click() {
		// Binds the views and listeners, then in edit mode copies the passed plan into them.
		Intent intent=getIntent();
		updateUserMassagePlan=intent.getBooleanExtra("UpdateUserMassagePlan", false);
		monday = (TextView) findViewById(R.id.monday);
		thesday = (TextView) findViewById(R.id.thesday);
		wednesday = (TextView) findViewById(R.id.wednesday);
		thursday = (TextView) findViewById(R.id.thursday);
		friday = (TextView) findViewById(R.id.friday);
		saturday = (TextView) findViewById(R.id.saturday);
		weekday = (TextView) findViewById(R.id.weekday);
		massagePrograms = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		massageProgramsname = (TextView) findViewById(R.id.tv_doctor);

		timepick = (RelativeLayout) findViewById(R.id.rela_timepick);
		toggleButton = (ToggleButton) findViewById(R.id.toggle_btn);
		tv_time = (TextView) findViewById(R.id.tv_howlong);
		isrepeat = (CheckBox) findViewById(R.id.checkBox_zhifubaopay);
		timepick.setOnClickListener(this);
		// Switch on stores 0 and off stores 1, the same values sent as IsOpen; AlarmOperate
		// schedules alarms only for "0".
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					Toggle = 0;
				} else {
					Toggle = 1;
				}
			}
		});
		
		isrepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ISevery="0";
				} else {
					ISevery="1";
				}
			}
		});
		monday.setOnClickListener(this);
		thesday.setOnClickListener(this);
		wednesday.setOnClickListener(this);
		thursday.setOnClickListener(this);
		friday.setOnClickListener(this);
		saturday.setOnClickListener(this);
		weekday.setOnClickListener(this);
		massagePrograms.setOnClickListener(this);
		//修改传递过来的数据
		if(updateUserMassagePlan){
			// Day digits are replayed through clickday exactly as taps would be, so highlight,
			// mdaylist, count and the next-tap flags all match; for example "1,3" selects days 1
			// and 3 and leaves count at 2. Tokens other than 1 to 6 select day 7.
			week=intent.getStringExtra("weeek");
			id=intent.getStringExtra("id");
			Time=intent.getStringExtra("Time");
			IsOpen=intent.getStringExtra("IsOpen");
			massageId=intent.getStringExtra("MassageProgramId");
			String MassageProgramName=intent.getStringExtra("MassageProgramName");
			tv_time.setText(Time);
			massageProgramsname.setText(MassageProgramName);
		// IsOpen "0" means on, so the switch and Toggle are set together to stay in step.
		if("0".equals(IsOpen)){
			toggleButton.toggle(true);Toggle=0;
		}else{
			toggleButton.toggle(false);Toggle=1;
		}
		String[]split=week.split(",");
		for (int i = 0; i < split.length; i++) {
			if("1".equals(split[i])){
				clickday(Ismonday,monday,1);
				Ismonday=!Ismonday;
			}else if("2".equals(split[i])){
				clickday(Isthesday,thesday,2);
				Isthesday=!Isthesday;
			}else if("3".equals(split[i])){
				clickday(Iswednesday,wednesday,3);
				Iswednesday=!Iswednesday;
			}else if("4".equals(split[i])){
				clickday(Isthursday,thursday,4);
				Isthursday=!Isthursday;
			}else if("5".equals(split[i])){
				clickday(Isfriday,friday,5);
				Isfriday=!Isfriday;
			}else if("6".equals(split[i])){
				clickday(Issaturday,saturday,6);
				Issaturday=!Issaturday;
			}else{
				clickday(Isweekday,weekday,7);
				Isweekday=!Isweekday;
			}
		}
		}
	}

	private void initview() {
		initTitleBar(getString(R.string.addplan), true, true);
		iconRight.setText("保存");
		// Both popups are built once and reused; onOtherViewClick shows them and attaches their
		// listeners.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
		pwOptions = new OptionsPopupWindow(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addplan, menu);
		return true;
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onLeftIconClick(View view) {
		finish();
	}

	/**
	 * Saving needs a chosen time and at least one selected day; the loading dialog started here is
	 * dismissed by save's callbacks.
	 */
	@Override
	public void onRightIconClick(View view) {
		if (tv_time.getText().length() == 0 || count == 0) {
			Toast.makeText(this, "请填写资料", Toast.LENGTH_SHORT).show();
		} else {
			dialog = new RecordLoadingDialog(this, R.style.dialog);
			dialog.startAnimation();
			save();
		}
	}
	
	/**
	 * Both branches join the selected slots into day numbers, e.g. slots 0 and 2 give "1,3," and
	 * dropping the last comma leaves "1,3"; this is sent as Weeks and kept in result for the alarm
	 * request codes. MassageProgramId comes from the passed massageId until the user picks from
	 * the list, then from that index in myMassagePrograms.
	 */
	private void save() {
		if(updateUserMassagePlan){
			buffer = new StringBuffer();
			//修改
			String url = "https://newapi.massage-service.example//api/usermessageplan/update?token="
					+ MainActivity.LOGIN_TOKEN;
			TreeMap<String, String> requestParams = new TreeMap<String, String>();
			if(Whichoptions1Items==-1){
				requestParams.put("MassageProgramId", massageId);
			}else{
				requestParams.put("MassageProgramId", myMassagePrograms.get(Whichoptions1Items).MassageProgramId);
			}
			requestParams.put("Id", id);
			requestParams.put("Time", tv_time.getText().toString());
			requestParams.put("IsOpen", Toggle + "");
		for (int i = 0; i < mdaylist.size(); i++) {
			if (mdaylist.get(i).day) {
				buffer.append((i + 1) + "");
				buffer.append(",");
			}
		}
			Log.e("buffer",buffer.toString()+"");
			result = buffer.deleteCharAt(buffer.lastIndexOf(","));
			requestParams.put("Weeks", result.toString());
		try {
			MyHttpUtil.sendPostRequest(url,requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						showToast();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseGson base = new Gson().fromJson(arg0.result, BaseGson.class);
						if (base.ResultCode != 1) {
							dialog.dismiss();
							Toast.makeText(AddplanActivity.this, base.Message, Toast.LENGTH_SHORT).show();
							return;
						}
						// 取消旧计划的闹钟，按新计划设置
						new AlarmOperate().CanclePlanAlarms(AddplanActivity.this, week, Time);
						// CreateAlarm schedules only when Toggle is 0, so switching a plan off
						// here just cancels; the new request codes come from result, the day list
						// that was sent.
						new AlarmOperate().CreateAlarm(AddplanActivity.this, Toggle + "", tv_time.getText() + "", result.toString(), ISevery);
						// The listener is static and has to be registered through
						// setUpDateListener before a save succeeds.
						updateListener.Clean();
						dialog.dismiss();
						new AlertView("提示", "修改成功", null,
								new String[] { "确定" }, null,
								AddplanActivity.this, AlertView.Style.Alert,
								new OnItemClickListener() {
									@Override
									public void onItemClick(Object o,int position) {
										finish();
									}
								}).show();
					}
				});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}else{
		StringBuffer buffer = new StringBuffer();
		String url = "https://newapi.massage-service.example//api/usermessageplan/add?token="
		+ MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		if(Whichoptions1Items==-1){
			requestParams.put("MassageProgramId", massageId);
		}else{
			requestParams.put("MassageProgramId", myMassagePrograms.get(Whichoptions1Items).MassageProgramId);
		}
		for (int i = 0; i < mdaylist.size(); i++) {
			if (mdaylist.get(i).day) {
				buffer.append((i + 1) + "");
				buffer.append(",");
			}
		}
		result = buffer.deleteCharAt(buffer.lastIndexOf(","));
		requestParams.put("Weeks", result.toString());
		requestParams.put("Time", tv_time.getText() + "");
		requestParams.put("IsOpen", Toggle + "");
		try {
			MyHttpUtil.sendPostRequest(url,requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					BaseGson base = new Gson().fromJson(arg0.result, BaseGson.class);
					if (base.ResultCode != 1) {
						dialog.dismiss();
						Toast.makeText(AddplanActivity.this, base.Message, Toast.LENGTH_SHORT).show();
						return;
					}
					updateListener.Clean();
					dialog.dismiss();
					// Unlike the update path, the add path creates the alarms only when the user
					// taps the confirm button of this dialog, just before the screen closes.
					new AlertView("提示", "设置成功", null,
							new String[] { "确定" }, null,
							AddplanActivity.this, AlertView.Style.Alert,
							new OnItemClickListener() {
								@Override
								public void onItemClick(Object o,
										int position) {
									new AlarmOperate().CreateAlarm( AddplanActivity.this,
											Toggle + "",
											tv_time.getText() + "",
											result.toString(), ISevery);
									finish();
								}
							}).show();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					showToast();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * Each day tap paints or clears that day through clickday and then flips its flag so the next
	 * tap does the opposite.
	 */
	@Override
	public void onOtherViewClick(View view) {
		switch (view.getId()) {
		case R.id.monday:
			clickday(Ismonday, monday, 1);
			Ismonday =!Ismonday;
			break;
		case R.id.thesday:
			clickday(Isthesday, thesday, 2);
			Isthesday = !Isthesday;
			break;
		case R.id.wednesday:
			clickday(Iswednesday, wednesday, 3);
			Iswednesday =!Iswednesday;
			break;
		case R.id.thursday:
			clickday(Isthursday, thursday, 4);
			Isthursday = !Isthursday;
			break;
		case R.id.friday:
			clickday(Isfriday, friday, 5);
			Isfriday =!Isfriday;
			break;
		case R.id.saturday:
			clickday(Issaturday, saturday, 6);
			Issaturday =!Issaturday;
			break;
		case R.id.weekday:
			clickday(Isweekday, weekday, 7);
			Isweekday =!Isweekday;
			break;
		case R.id.RelativeLayout1:

			// Labels are rebuilt from myMassagePrograms in the same order on every open, so the
			// chosen index stays valid for myMassagePrograms.get in save.
			if (isNetworkAvailable(this)) {
				if (myMassagePrograms.size() == 0) {
					Toast.makeText(this, "你没有预定医生", Toast.LENGTH_SHORT).show();
				} else {
					options1Items.clear();
					for (int i = 0; i < myMassagePrograms.size(); i++) {
						options1Items.add(myMassagePrograms.get(i).MassageProgramName + "-" + myMassagePrograms.get(i).DoctorName);
					}
					pwOptions.setPicker(options1Items);
					pwOptions.setSelectOptions(0);
					pwOptions.showAtLocation(massagePrograms, Gravity.BOTTOM, 0,
							0);
					pwOptions
							.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
								@Override
								public void onOptionsSelect(int options1,
										int option2, int options3) {
									
									String tx = options1Items.get(options1);
									Whichoptions1Items=options1;
									massageProgramsname.setText(tx);

								}
							});
				}
			} else {
				showToast();
			}
			break;
		case R.id.rela_timepick:
			Log.e("是否有弹出", pwTime.isShowing() + "");
			// The picker opens at the current time; the chosen time is shown through getTime as
			// zero-padded HH:mm, the format AlarmOperate reads at fixed character offsets.
			pwTime.showAtLocation(timepick, Gravity.BOTTOM, 0, 0, new Date());
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					tv_time.setText(getTime(date));
					Alarmtime=date;
					Log.e("tv_time", tv_time.getText().toString() + "");
				}
			});
			break;
		}
	}

	/**
	 * Applies one selection state to a day: true paints the selected background with white text,
	 * marks slot week - 1 and raises count; false restores the plain background with black text,
	 * clears the slot and lowers count.
	 */
	private void clickday(boolean isclick, TextView dayView, int week) {
		if (isclick) {
			dayView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.border_add_day));
			dayView.setTextColor(0xFFFFFFFF);
			mdaylist.get(week - 1).day = true;
			count++;
		} else {
			dayView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.border_add));
			dayView.setTextColor(0xFF000000);
			mdaylist.get(week - 1).day = false;
			count--;
		}
	}
	/**
	 * Formats only hour and minute in 24-hour form with leading zeros, e.g. 7:05 in the evening
	 * gives "19:05".
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date);
	}
	/**
	 * Selected flag for one weekday slot in mdaylist.
	 */
	class Day {
		boolean day;

		public boolean isDay() {
			return day;
		}

		public void setDay(boolean day) {
			this.day = day;
		}

		public Day(boolean day) {
			super();
			this.day = day;
		}

	}

	public void setAlarm() {
	}

	/**
	 * kneadDownload更新接口
	 * 
	 */
	public interface kneadDownload {
		/**
		 * Called after a plan is saved with ResultCode 1, before the success dialog appears.
		 */
		public void Clean();
	}
	/**
	 * One static listener shared by every instance; setUpDateListener replaces any earlier one.
	 */
	public static kneadDownload updateListener;
	   public static void setUpDateListener(kneadDownload listener) {
			updateListener = listener;
	        }

	@Override
	public void onNetDis() {
		Log.e("网络断开", "网络断开");
	}
	}
