/*
 * Shows a user's massage usage as a line chart with week, month and year views, plus a
 * pull-to-refresh list of pain test reports. onCreate starts a loading dialog and requests the
 * usage records. Whether that request succeeds or fails, it then requests the first page of
 * reports and runs ProcessDate, which sums the records' use times by day, week-of-month and month
 * into three Massage lists. shownMassage points at one of those lists and Xcount at its bucket
 * count; the tab clicks swap both and redraw the chart through initline. The reports live in
 * mMyGetPainTestReports, which the Mychecklist adapter reads and GetPainTestReports replaces on
 * refresh or extends on load-more.
 */
package com.brinevan.ogawa.myhelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.GetPainTestReports;
import com.brinevan.ogawa.model.GetUserMassageUseRecords;
import com.brinevan.ogawa.model.GetUserMassageUseRecordsDatum;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.MPAndroidChat.Entry;
import com.brinevan.ogawa.widget.MPAndroidChat.Legend;
import com.brinevan.ogawa.widget.MPAndroidChat.LineChart;
import com.brinevan.ogawa.widget.MPAndroidChat.LineData;
import com.brinevan.ogawa.widget.MPAndroidChat.LineDataSet;
import com.brinevan.ogawa.widget.MPAndroidChat.XAxis;
import com.brinevan.ogawa.widget.MPAndroidChat.YAxis;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyhelperActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView tv_week;
	private TextView tv_month;
	private TextView tv_year;
	LineChart mLineChart;
	private TextView knead_hour;
	/**
	 * Chart buckets filled by ProcessDate: 7 days for the week, 5 seven-day runs for the month and
	 * 12 months for the year, each holding whole hours as its value.
	 */
	ArrayList<Massage> MassageWeek=new ArrayList<MyhelperActivity.Massage>();
	ArrayList<Massage> MassageMonth=new ArrayList<MyhelperActivity.Massage>();
	ArrayList<Massage> MassageYear=new ArrayList<MyhelperActivity.Massage>();
	/**
	 * Aliases MassageWeek, so the week data that ProcessDate appends is already what initline
	 * draws before any tab is clicked.
	 */
	ArrayList<Massage> shownMassage=MassageWeek;
	/**
	 * Scratch sum of one bucket's use times; each loop in ProcessDate sets it back to 0 after
	 * emitting a bucket.
	 */
	int MassageTime;
	/**
	 * Unrounded totals for the week, month and year, which gettime formats for knead_hour.
	 */
	int usetimeWeed=0;
	int usetimeMonth=0;
	int usetimeYear=0;
	private String alltime;
	private String monthtime;
	private String yeartime;
	ArrayList<GetUserMassageUseRecordsDatum> mUserMassage=new ArrayList<GetUserMassageUseRecordsDatum>();
	ArrayList<GetPainTestReports.MyGetPainTestReports> mMyGetPainTestReports=new ArrayList<GetPainTestReports.MyGetPainTestReports>();
	/**
	 * Bucket count of the shown range (7, 5 or 12), kept in step with shownMassage by the tab
	 * clicks.
	 */
	int Xcount=7;
	private XListView checklist;
	RecordLoadingDialog dialog;
	private Mychecklist mychecklist;
	private View progress;
	boolean isempty=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhelper);
		// The loading animation stays up until a report request ends or ProcessDateEmpty runs;
		// every outcome of GetPainTestReports dismisses it.
		dialog = new RecordLoadingDialog(this, R.style.dialog);
		dialog.startAnimation();
		checklist = (XListView) this
				.findViewById(R.id.checklist);
		checklist.setXListViewListener(this);
		checklist.setPullRefreshEnable(true);
		// Load-more starts off; GetPainTestReports turns it on once a non-empty result holds a
		// multiple of 10 reports.
		checklist.setPullLoadEnable(false);
		mychecklist = new Mychecklist();
		checklist.setAdapter(mychecklist);
		// init has to run before the request returns, because ProcessDate makes mLineChart visible
		// and initline draws into it.
		init();
		GetUserMassageUseRecords();
		// Runs now with usetimeWeed still 0 so the tabs are wired at once; ProcessDate calls it
		// again with the real week total.
		initview();
	}
	public void init(){
		mLineChart = (LineChart) findViewById(R.id.lineChart1);
		YAxis leftAxis = mLineChart.getAxisLeft();
		XAxis xAxis = mLineChart.getXAxis();
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setAxisLineColor(Color.WHITE);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setLabelsToSkip(0);	
		xAxis.setAvoidFirstLastClipping(true);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setAxisLineColor(Color.WHITE);
		leftAxis.setLabelCount(4, true);
		leftAxis.setGridColor(0x55EEEEEE);	
		leftAxis.setGridLineWidth(1);
	}
	private void initline(){
		     
      // Rebuilds the data from whatever list shownMassage points at, so a tab switch only has to
      // reassign it before calling here.
      LineData mLineData = getLineData(Xcount);
      
      showChart(mLineChart, mLineData, Color.rgb(114, 188, 223));
	}
	/**
	 * Applies fixed styling with touch, drag and scale turned off, attaches lineData and replays
	 * the x-axis animation over 5000 ms.
	 */
	private void showChart(LineChart lineChart,LineData lineData,int color){
		lineChart.setDrawBorders(false);  //是否在折线图上添加边框
        lineChart.setDescription("");
        lineChart.fitScreen();
		lineChart.setTouchEnabled(false); // 设置是否可以触摸
		lineChart.setDragEnabled(false);// 是否可以拖拽
		lineChart.setScaleEnabled(false);// 是否可以缩放 
		lineChart.setPinchZoom(true);
		lineChart.getAxisRight().setEnabled(false);
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		lineChart.getXAxis().setGridColor(0);
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x55EEEEEE);
        lineChart.setData(lineData);// 设置数据 
        Legend mLegend = lineChart.getLegend(); // 设置比例图标示  		
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        mLegend.setFormSize(0);
        mLegend.setTextColor(Color.BLUE);//颜色
		lineChart.animateX(5000); // 立即执行的动画,x轴
	}
    /**
     * Builds one white line whose x labels are each bucket's Use string and whose y values are its
     * whole hours, using the list index as the x position; the week view gives 7 points at x =
     * 0..6.
     */
    private LineData getLineData(int count) {
        ArrayList<String> lable = new ArrayList<String>();//  这里的lable 是X轴的标签
        for(int i=0;i<shownMassage.size();i++){//设置X轴标题
        	lable.add(shownMassage.get(i).Use);
        }
        
        ArrayList<Entry> values = new ArrayList<Entry>();   //数据点的坐标
		for (int i = 0; i < shownMassage.size(); i++) {		
			values.add(new Entry(shownMassage.get(i).time, i));
		}	
        
        LineDataSet dataSet = new LineDataSet(values, "");
        dataSet.setLineWidth(2.6f);
        dataSet.setCircleSize(2.5f);
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setHighLightColor(Color.WHITE);
        ArrayList<LineDataSet> Line_Data_Sets = new ArrayList<LineDataSet>();
        Line_Data_Sets.add(dataSet);
        LineData mLineData = new LineData(lable, Line_Data_Sets);
        mLineData.setDrawValues(true);
        mLineData.setValueTextColor(Color.WHITE);
        return mLineData;

    }
	/**
	 * 获取用户历史按摩记录列表
	 */
	private void GetUserMassageUseRecords() {
		final String url="https://api.massage.example//api/usermassagerecord/getlists?type=0&token="+MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result=arg0.result;
				Gson gson=new Gson();
				GetUserMassageUseRecords Json=gson.fromJson(result, GetUserMassageUseRecords.class);
				// mUserMassage is replaced only when ResultCode is 1; otherwise the earlier list,
				// empty on first load, is what ProcessDate buckets.
				if(Json.getResultCode()==1){
					List<GetUserMassageUseRecordsDatum> ml=Json.getData();
					mUserMassage.clear();
					mUserMassage.addAll(ml);
				}
				// Reports are requested before ProcessDate here but after it on failure; both
				// paths end with the chart built and a report request sent.
				GetPainTestReports("new","0",1,true);
				ProcessDate();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the records stay as they were, so on a first load ProcessDate draws
				// all-zero buckets.
				ProcessDate();
				GetPainTestReports("new","0",1,true);
			}});
	}
	/**
	 * 获取用户健康测量表
	 */
	public void GetPainTestReports( String dataType, String timestamp,
			int type, final boolean isload) {
		// userid comes from SPUtils with a null default; dataType is "new" with timestamp "0" for
		// the first page, or "old" with a report's Version to fetch the next page.
		final String url=	"https://api.massage.example//api/paintestreport/getlists?userId="+SPUtils.getString("userid", null)+"&type="+type+"&dataType="+dataType+"&timestamp="+timestamp+"&token="+MainActivity.LOGIN_TOKEN;
		// the token is left out of the log
		Log.e("======", "" + url.substring(0, url.lastIndexOf("&token=")));
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast();
				dialog.dismiss();
				checklist.stopLoadMore();
				checklist.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Gson gson = new Gson();
				GetPainTestReports Json = gson.fromJson(result,
						GetPainTestReports.class);
				if (Json.ResultCode == 1) {
					List<GetPainTestReports.MyGetPainTestReports> mMyGetCheckList = Json.Data;
					// isload true (refresh) replaces the list; false (load more) appends the next
					// page to it.
					if(isload){
						mMyGetPainTestReports.clear();
					}
					mMyGetPainTestReports.addAll(mMyGetCheckList);
					// An empty list after this result swaps the list view for the no-record text
					// and image.
					if (mMyGetPainTestReports.size() == 0) {
						TextView nocheckrecode = (TextView) findViewById(R.id.nocheckrecode);
						ImageView nocheckrecode_image = (ImageView) findViewById(R.id.nocheckrecode_image);
						nocheckrecode.setVisibility(View.VISIBLE);
						nocheckrecode_image.setVisibility(View.VISIBLE);
						checklist.setVisibility(View.GONE);
						dialog.dismiss();
					} else {
						checklist.stopLoadMore();
						checklist.stopRefresh();
						mychecklist.notifyDataSetChanged();
						dialog.dismiss();
						// Treats 10 as the page size: a total that is a multiple of 10, such as
						// 20, may have more, so load-more is enabled; 23 means the last page was
						// short and it is disabled.
						if ((mMyGetPainTestReports.size()) % 10 != 0) {
							checklist.setPullLoadEnable(false);
						} else {
							checklist.setPullLoadEnable(true);
						}
					}
				} else {
					// A ResultCode other than 1 shows the server's Message and leaves the list as
					// it was.
					Toast.makeText(MyhelperActivity.this, Json.Message, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					checklist.stopLoadMore();
					checklist.stopRefresh();
				}

			}
		});
	}
	/**
	 * 处理按摩时间
	 */
	public void ProcessDate(){
		// Buckets mUserMassage by matching each record's StartTime date part, the text before the
		// first space, against keys built as year/month/day with a 1-based month and no zero
		// padding, so only records in that same format are counted. Results are appended to the
		// three lists and added to the totals, which start empty and at 0.
		Date date=new Date();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int Cmonth=calendar.get(Calendar.MONTH )+1;
		int Cyear=calendar.get(Calendar.YEAR);
		int Cweekday=calendar.get(Calendar.DAY_OF_WEEK);
		int Cday=calendar.get(Calendar.DAY_OF_MONTH );
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (Cweekday+5)%7 is the number of days
		// since Monday: Monday 2 gives 0 and Sunday 1 gives 6. On a Sunday the 3rd this sets day
		// 3-6 = -3, which the lenient calendar moves back into the previous month.
		calendar.set(Calendar.DAY_OF_MONTH, Cday-(Cweekday+5)%7);// 本周一，可能在上个月
		for(int i=0;i<7;i++){
			int time=calendar.get(Calendar.DAY_OF_MONTH);
			alltime=calendar.get(Calendar.YEAR)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+time;
			final String usetime=(calendar.get(Calendar.MONTH)+1)+"/"+time;
			for(int j=0;j<mUserMassage.size();j++){
				String startTime=mUserMassage.get(j).getStartTime();
				String[] st=startTime.split(" ");
				if(st[0].equals(alltime)){
					MassageTime=mUserMassage.get(j).getUseTimes()+MassageTime;
				}
			}
			// Integer division floors to whole hours for the chart, so 150 gives 2; the unrounded
			// sum still goes into usetimeWeed.
			int Hour=MassageTime/60;
			// Only the first point, Monday, carries the month, as "M月d日"; the other six are
			// labeled by the day number alone.
			if(i!=0){
				String[] split = usetime.split("/");
				MassageWeek.add(new Massage(Hour, alltime, split[1]));
			}else{
				String[] split = usetime.split("/");
				MassageWeek.add(new Massage(Hour, alltime, split[0]+"月"+split[1]+"日"));
			}
			usetimeWeed+=MassageTime;
			MassageTime=0;	
			// 下一天，跨月跨年由日历处理
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		MassageTime=0;
		// Sums days 1 to 31 of the current month in runs of seven; days a shorter month lacks
		// simply match no record.
		for(int i=1;i<32;i++){
			monthtime=Cyear+"/"+Cmonth+"/"+i;
			for(int j=0;j<mUserMassage.size();j++){
				String startTime=mUserMassage.get(j).getStartTime();
				String[] st=startTime.split(" ");
				if(st[0].equals(monthtime)){
					MassageTime=mUserMassage.get(j).getUseTimes()+MassageTime;
				}
			}
			// Days 7, 14, 21 and 28 close buckets 1 to 4, so each bucket is a fixed 7-day run
			// counted from the 1st, not a calendar week.
			if(i%7==0){
				int weekOfMonth=i/7;
				int Hour=MassageTime/60;
				MassageMonth.add(new Massage(Hour, null, "第"+weekOfMonth+"周" ));
				usetimeMonth+=MassageTime;
				MassageTime=0;
			}
			// Days 29 to 31 form the fifth bucket, giving the 5 points that Xcount 5 expects;
			// MassageTime is zeroed right after the loop.
			if(i==31){
				int Hour=MassageTime/60;
				usetimeMonth+=MassageTime;
				MassageMonth.add(new Massage(Hour, null, "第5周"));
			}
		}
		Log.e("usetimeMonth", ""+usetimeMonth);
		MassageTime=0;
		for(int i=1;i<13;i++){
			yeartime=Cyear+"/"+i;
			for(int j=0;j<mUserMassage.size();j++){
				String startTime=mUserMassage.get(j).getStartTime();
				String[] st=startTime.split(" ");
				// Keeps the date part up to its last slash, year/month, so a record whose date
				// ends in "/3/15" counts toward month 3.
				String TIME=st[0].substring(0,st[0].lastIndexOf("/")) ;
				if(TIME.equals(yeartime)){
					MassageTime=mUserMassage.get(j).getUseTimes()+MassageTime;
				}
			}
			int Hour=MassageTime/60;
			MassageYear.add(new Massage(Hour, null, i+"月" ));
			usetimeYear+=MassageTime;
			MassageTime=0;
			
		}
		// The chart is shown and the title total refreshed only now that the week total is known;
		// initline draws the list shownMassage currently points at.
		mLineChart.setVisibility(View.VISIBLE);
		initview();
		initline();
	}
	/**
	 * 处理按摩时间
	 */
	public void ProcessDateEmpty(){
		// Fills the same bucket layout with zeros without reading any records, then dismisses the
		// loading dialog and draws. Its week labels are "M/d" for every day rather than the split
		// labels ProcessDate uses.
		Date date=new Date();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int Cmonth=calendar.get(Calendar.MONTH )+1;
		int Cyear=calendar.get(Calendar.YEAR);
		int Cweekday=calendar.get(Calendar.DAY_OF_WEEK);
		int Cday=calendar.get(Calendar.DAY_OF_MONTH );
		calendar.set(Calendar.DAY_OF_MONTH, Cday-(Cweekday+5)%7);// 本周一，可能在上个月
		for(int i=0;i<7;i++){
			int time=calendar.get(Calendar.DAY_OF_MONTH);
			alltime=calendar.get(Calendar.YEAR)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+time;
			final String usetime=(calendar.get(Calendar.MONTH)+1)+"/"+time;
			MassageWeek.add(new Massage(0, alltime, usetime));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		for(int i=1;i<32;i++){
			monthtime=Cyear+"/"+Cmonth+"/"+i;
			if(i%7==0){
				int weekOfMonth=i/7;
				MassageMonth.add(new Massage(0, null, "第"+weekOfMonth+"周" ));
			}
			if(i==31){
				MassageMonth.add(new Massage(0, null, "第5周"));
			}
		}
		for(int i=1;i<13;i++){
			yeartime=Cyear+"/"+i;
			MassageYear.add(new Massage(0, null, i+"月" ));
		}
		dialog.dismiss();
		initline();
	}
	
	/**
	 * Sets the title bar, hides its right icon, shows the week total and registers this activity
	 * as click listener for the three range tabs and the plan button; it runs again from
	 * ProcessDate and sets the same listeners once more.
	 */
	private void initview() {
		initTitleBar(getString(R.string.healthyhelper), true, false);
		iv_iconRight.setVisibility(View.GONE);
		knead_hour=(TextView)findViewById(R.id.knead_hour);
		knead_hour.setText(gettime(usetimeWeed));
		tv_week=(TextView)findViewById(R.id.tv_week);
		tv_month=(TextView)findViewById(R.id.tv_month);
		tv_year=(TextView)findViewById(R.id.tv_year);
		tv_week.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		findViewById(R.id.knead_plan).setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myhelper, menu);
		return true;
	}
	/**
	 * One chart point: time is the whole-hour y value, date the year/month/day key for week points
	 * and null for the others, and Use the x-axis label.
	 */
	class Massage{
		int time;
		String date;
		String Use;
		
		
		public Massage(int time, String date, String use) {
			super();
			this.time = time;
			this.date = date;
			Use = use;
		}
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getUse() {
			return Use;
		}
		public void setUse(String use) {
			Use = use;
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
	public void onOtherViewClick(View v) {
		// Each tab case restyles all three tabs so only the chosen one is white with teal text,
		// then points shownMassage, Xcount and knead_hour at the matching range and redraws; the
		// lists are shared, not copied, so the chart shows whatever ProcessDate put in them.
		switch (v.getId()) {
		case R.id.tv_week:
			tv_week.setBackgroundResource(R.drawable.shape_left_white);
			tv_week.setTextColor(0xFF00CED1);
			tv_month.setBackgroundColor(getResources().getColor(R.color.little_gree));
			tv_month.setTextColor(0xFFFFFFFF);
			tv_year.setBackgroundResource(R.drawable.shape_text_myhelper);
			tv_year.setTextColor(0xFFFFFFFF);
			Xcount=7;
			shownMassage=MassageWeek;
			knead_hour.setText(gettime(usetimeWeed));
			initline();
			break;
		case R.id.tv_month:
			tv_month.setBackgroundColor(getResources().getColor(R.color.white));
			tv_month.setTextColor(0xFF00CED1);
			tv_week.setBackgroundResource(R.drawable.shape_left_gree);
			tv_week.setTextColor(0xFFFFFFFF);
			tv_year.setBackgroundResource(R.drawable.shape_text_myhelper);
			tv_year.setTextColor(0xFFFFFFFF);
			Xcount=5;
			shownMassage=MassageMonth;
			knead_hour.setText(gettime(usetimeMonth));
			initline();
			break;
		case R.id.tv_year:
			tv_year.setBackgroundColor(getResources().getColor(R.color.white));
			tv_year.setTextColor(0xFF00CED1);
			tv_week.setBackgroundResource(R.drawable.shape_left_gree);
			tv_week.setTextColor(0xFFFFFFFF);
			tv_month.setBackgroundColor(getResources().getColor(R.color.little_gree));
			tv_month.setTextColor(0xFFFFFFFF);
			Xcount=12;
			shownMassage=MassageYear;
			knead_hour.setText(gettime(usetimeYear));
			initline();
			break;
		case R.id.knead_plan:
			// Opens the plan screen with a plain startActivity, leaving this screen on the back
			// stack.
			startActivity(new Intent(this, KneadplanActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackClick() {
		
	}
	/**
	 * Splits a total into hours and leftover minutes, treating it as minutes: 135 gives "2小时15分"
	 * and 0 gives "0小时0分".
	 */
	public String gettime(int time){
		String times;
		int Hour=time/60;
		int Minute=time%60;
		times=Hour+"小时"+Minute+"分";
		return times;
		
	}
	/**
	 * Adapter over mMyGetPainTestReports; its row count is that list's size, read each time the
	 * list view asks, while getItem and getItemId return fixed placeholders.
	 */
	class Mychecklist extends BaseAdapter {
		@Override
		public int getCount() {
			return mMyGetPainTestReports.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CheckMassage checkMassage;
			// Rows are recycled: a new row gets a CheckMassage tag and a reused one keeps its tag,
			// while the date text is looked up and set again on every bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.checklist_im, null);
				checkMassage = new CheckMassage();
				convertView.setTag(checkMassage);
			} else {
				checkMassage = (CheckMassage) convertView.getTag();
			}
			TextView tv_data = (TextView) convertView.findViewById(R.id.Data);
			tv_data.setText(mMyGetPainTestReports.get(position).TestTime);
			// A fresh listener is set on each bind so the captured position matches the report a
			// recycled row now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				// 用户健康评测列表的详细HealthActivity
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyhelperActivity.this,
							HealthActivity.class);
					Bundle b = new Bundle();
					// The report goes into a Bundle under "Check_Key", and that Bundle goes into
					// the intent under the same key, so the receiver has to read the bundle first.
					b.putSerializable("Check_Key", mMyGetPainTestReports.get(position));
					intent.putExtra("Check_Key", b);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Tag object that getView attaches to each row it inflates.
	 */
	class CheckMassage {
		String AllDay;
		String time;
	}
	@Override
	public void onNetDis() {
		
	}
	@Override
	public void onRefresh() {
		// Pull-down reloads the newest page and replaces the list.
		GetPainTestReports("new", "0", 1, true);
	}
	@Override
	public void onLoadMore() {
		// Requests the page older than the last shown report, passing its Version as the
		// timestamp, and appends it. This reads the last element, and pull-load is switched on
		// only in the non-empty branch of GetPainTestReports.
		GetPainTestReports("old", mMyGetPainTestReports.get(mMyGetPainTestReports.size() - 1).Version,
				1, false);
	}
}
