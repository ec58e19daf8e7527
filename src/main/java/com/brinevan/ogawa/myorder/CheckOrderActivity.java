/*
 * Shows paged usage records with a running total of usage time. GetUserMassageUseRecords fetches
 * one page, using "new" with timestamp "0" for the first page and refresh, or "old" with the last
 * record's Version for older pages. Its callback then either replaces or appends to mArrayList
 * depending on isload, recomputes total, toggles pull-to-load, and updates the label. onRefresh
 * and onLoadMore set isload and total right after starting the request, and the callback reads
 * both. getUserTime turns a minute count into an HH:MM:SS string.
 */
package com.brinevan.ogawa.myorder;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.UserMassageUseRecords;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class CheckOrderActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView useListview;
	private TextView useTime;
	private MyUseList myUseList;
	
	ArrayList<UserMassageUseRecords.MyUserMassageUserRecord> mArrayList=new ArrayList<UserMassageUseRecords.MyUserMassageUserRecord>();
	
	/**
	 * Sum of UseTimes in minutes over all loaded records; it is reset to 0 before each reload
	 * because the callback sums the whole list again.
	 */
	int total=0;
	
	/**
	 * When true, the next response is appended to mArrayList; when false, the list is cleared
	 * first.
	 */
	boolean isload=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_judge);
		initTitleBar("使用清单", true, false);

		useTime=(TextView)findViewById(R.id.UseTime);
		useListview=(XListView)findViewById(R.id.xListView1);
		useListview.setXListViewListener(this);
		// Load-more stays off until a response shows a full page.
		useListview.setPullLoadEnable(false);
		
		myUseList=new MyUseList();
		useListview.setAdapter(myUseList);

		// Initial load: newest records, with timestamp "0" as the starting cursor.
		GetUserMassageUseRecords("new", "0");
	}

	//从后台获取使用清单
	public void GetUserMassageUseRecords(String dataType,String timestamp){
		
		
		// dataType and timestamp are inserted into the query string as they are, without encoding.
		String url = "https://api.backend.example//api/usermassagerecord/getlists?type=1&dataType="+dataType+"&timestamp="+timestamp+"&token="+MainActivity.LOGIN_TOKEN;
		
		Log.e("url", url.replaceAll("token=[^&]*", "token=***")+"");
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			   
               Gson gs =new Gson();
               UserMassageUseRecords mUserRecords = gs.fromJson(responseInfo.result, UserMassageUseRecords.class);
               if(mUserRecords.ResultCode==1){

            	   List<UserMassageUseRecords.MyUserMassageUserRecord> myUseRecords = mUserRecords.Data;
            	   
            	   // A refresh replaces the list, while a load-more adds the older page after the
            	   // rows already shown.
            	   if(!isload){
            		   mArrayList.clear();
            	   }
            	   
            	   mArrayList.addAll(myUseRecords);
            	  
            	   myUseList.notifyDataSetChanged();
            	   
            	   
            	   // Sums every record in the list, not just the new page. For example, 10 records
            	   // of 5 minutes each give a total of 50, shown as 00:50:00.
            	   for(int i=0;i<mArrayList.size();i++){
            		   
            		   total=mArrayList.get(i).UseTimes+total;
            	   }
            	   
            	   // A non-empty list whose size is a multiple of 10 is taken to mean more pages
            	   // may exist: 20 rows turn load-more on, while 23 or 0 turn it off.
            	   if(mArrayList.size()%10==0&&mArrayList.size()!=0){
            		   
            		  
            		   useListview.setPullLoadEnable(true);
            	   }else{
            		   
            		   useListview.setPullLoadEnable(false);
            	   }
                   useTime.setText("累计使用时间："+getUserTime(total));
            	   
               }
               // Both indicators are stopped whatever the ResultCode, so neither spinner is left
               // running.
               useListview.stopRefresh();
               useListview.stopLoadMore();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// After a failure, load-more is disabled until a later successful response turns
				// it back on.
				useListview.setPullLoadEnable(false);
				useListview.stopRefresh();
				useListview.stopLoadMore();
			}
		});
	}
	
	class ViewHolder{
		TextView StartTime,UseUserName,UseTimes;

		public ViewHolder(View view){
			
			 StartTime=(TextView)view.findViewById(R.id.StartTime);
			 UseUserName=(TextView)view.findViewById(R.id.UseUserName);
			 UseTimes=(TextView)view.findViewById(R.id.UseTimes);
			
		}
		
		
	}
	
	/**
	 * Adapter over mArrayList; each row shows the start time, the user name, and the duration
	 * formatted by getUserTime.
	 */
	class MyUseList extends BaseAdapter{

		@Override
		public int getCount() {
			return mArrayList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				
				convertView=getLayoutInflater().inflate(R.layout.checkorder_im, null);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				
				viewHolder=(ViewHolder)convertView.getTag();
			}
           
			viewHolder.StartTime.setText(mArrayList.get(position).StartTime);
			
			viewHolder.UseUserName.setText("使用人："+mArrayList.get(position).UseUserName);
			
			viewHolder.UseTimes.setText(getUserTime(mArrayList.get(position).UseTimes));
			
			return convertView;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.judge, menu);
		return true;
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

	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onRefresh() {
		// Total is zeroed and isload cleared so the next response replaces the list and totals
		// from scratch.
		GetUserMassageUseRecords("new", "0");
		total=0;
		isload=false;
	}

	@Override
	public void onLoadMore() {
		// With an empty list there is no cursor, so no request is sent, yet isload and total are
		// still updated.
		if(mArrayList.size()!=0){
			
			// The Version field of the last loaded record serves as the cursor for the older page.
			GetUserMassageUseRecords("old", mArrayList.get(mArrayList.size()-1).Version);
		}
		isload=true;
		total=0;
	}


	//传入分钟数，转换成时分秒
	public String getUserTime(int time){

		String NeedTime="";
		// The minute count is turned into seconds, so the seconds field always comes out as 00 for
		// non-negative input. For example, 75 becomes 4500 seconds, Hour 1, 15 minutes, and the
		// result "01:15:00".
		int useTimes=time*60;
		int Hour=useTimes/3600;
		int minute=useTimes/60;

		// Each branch pads the hour, minute and second fields to two digits by hand with a leading
		// "0".
		if(Hour!=0){

			// Hours of 10 or more are printed as they are, so 100 hours shows as "100:00:00"; 605
			// minutes gives "10:05:00".
			if(Hour>=10){

				int result_time=useTimes-(Hour*3600);
				int result_minute=result_time/60;
				int result_mill=result_time%60;

				if(result_minute>=10){

					if(result_mill>=10){

						NeedTime=Hour+":"+result_minute+":"+result_mill;
					}else{
						NeedTime=Hour+":"+result_minute+":0"+result_mill;
					}

				}else{

					if(result_mill>=10){

						NeedTime=Hour+":0"+result_minute+":"+result_mill;
					}else{
						NeedTime=Hour+":0"+result_minute+":0"+result_mill;
					}

				}
			}else{

				// Hours 1 to 9 get one leading zero.
				int result_time=useTimes-(Hour*3600);
				int result_minute=result_time/60;
				int result_mill=result_time%60;

				if(result_minute>=10){

					if(result_mill>=10){

						NeedTime="0"+Hour+":"+result_minute+":"+result_mill;
					}else{
						NeedTime="0"+Hour+":"+result_minute+":0"+result_mill;

					}

				}else{

					if(result_mill>=10){

						NeedTime="0"+Hour+":0"+result_minute+":"+result_mill;
					}else{
						NeedTime="0"+Hour+":0"+result_minute+":0"+result_mill;
					}
				}

			}

		}else{
			// Here the total is under an hour, so minute is between 1 and 59 and the hour field is
			// a fixed "00".
			if(minute!=0){

				int result_mill=useTimes-(minute*60);

				if(minute>=10){

					if(result_mill>=10){

						NeedTime="00:"+minute+":"+result_mill;
					}else{
						NeedTime="00:"+minute+":0"+result_mill;
					}
				}else{
					if(result_mill>=10){

						NeedTime="00:0"+minute+":"+result_mill;
					}else{
						NeedTime="00:0"+minute+":0"+result_mill;
					}
				}

			}else{

				// Reached only for a zero minute count when the input is non-negative, which
				// yields "00:00:00".
				if(useTimes>=10){
					NeedTime="00:00:"+useTimes;
				}else{
					NeedTime="00:00:0"+useTimes;
				}
			}

		}
		return  NeedTime;
	}

	@Override
	public void onNetDis() {
		
	}
}
