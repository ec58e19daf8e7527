/*
 * Shows a wall of messages for one product serial number, each drawn as a square note, and lets
 * the user post a new message. Notes sit in a two-column grid with a random offset per note. Every
 * fetch goes through GetMessagesByProductSn. A pull-down or a successful post loads the newest
 * page; a pull-up loads the entries after the last item's Version. Callers clear main_layout and
 * mreList before fetching, so each response redraws every note from messageList, and isloadmore
 * tells the callback whether to append or replace.
 */
package com.brinevan.ogawa.sidekicker.mood;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.GetMessagesByProductSn;
import com.brinevan.ogawa.model.GetMessagesByProductSn.date;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.Pulltofreshview.PullToRefreshView;
import com.brinevan.ogawa.widget.Pulltofreshview.PullToRefreshView.OnFooterRefreshListener;
import com.brinevan.ogawa.widget.Pulltofreshview.PullToRefreshView.OnHeaderRefreshListener;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class Sidekicker_Mood extends BaseFragment implements OnClickListener,OnHeaderRefreshListener,OnFooterRefreshListener{
	
	private View layout;
	RelativeLayout main_layout;
	int width;
	int height;
	int index=0;
	/**
	 * Note views in the order they were drawn; clickfloat re-adds them in this order, so position
	 * i must stay the view of message i.
	 */
	ArrayList<RelativeLayout> mreList=new ArrayList<RelativeLayout>();
	/**
	 * Gets one entry appended for each note drawn; setfalse resets every entry to false.
	 */
	ArrayList<isclick> clickStates=new ArrayList<isclick>();
	/**
	 * Messages loaded so far; the last entry's Version is the cursor sent when loading more.
	 */
	List<date> messageList = new ArrayList<GetMessagesByProductSn.date>();
	/**
	 * Size of messageList after the last successful load; the failure path redraws this many
	 * notes.
	 */
	int number;
	private TextView mTime,mContent,mName;
	PullToRefreshView mPullToRefreshView;
	private String productSn;
	private EditText ed_Addmood;		//输入框
	private TextView tv_release;        //“发布”——点击事件
	int headSize;
	/**
	 * Input text captured when the release button is clicked, then sent by SubmitProductMessage.
	 */
	String enter;
	private RelativeLayout layouts;
	private RelativeLayout none_reagment;
    private RoundedImageView image_user;	//用户圆头像
    public String BROADCAST_ACTION="com.zznnet.Mood";
    /**
     * True only between a pull-up and the handling of its response, so that response appends
     * instead of replacing.
     */
    boolean isloadmore=false;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The product serial and token must be restored before the first fetch, because the
		// request URL is built from both.
		if(savedInstanceState!=null){
			productSn=savedInstanceState.getString("productSn");
			MainActivity.LOGIN_TOKEN=savedInstanceState.getString("TOKEN");
		}
		layout = inflater.inflate(R.layout.activity_mood_wall,null);
		layouts=(RelativeLayout) layout.findViewById(R.id.request_layout);
		none_reagment=(RelativeLayout) layout.findViewById(R.id.none_reagment);
		initview();
		mPullToRefreshView=(PullToRefreshView) layout.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		main_layout=(RelativeLayout) layout.findViewById(R.id.ScrollView_rela);

		  // Screen size in pixels; the width fixes the note size (half the width) and the offsets
		  // of text and avatar inside each note.
		  WindowManager wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
	      height=wm.getDefaultDisplay().getHeight();
	      width=wm.getDefaultDisplay().getWidth();
	           // First load asks for the newest page with timestamp "0".
	           GetMessagesByProductSn("new", "0");	    
	        // Avatar side of 30dp converted to pixels, e.g. 90 px at density 3.
	        headSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("productSn", productSn);
		outState.putString("TOKEN", MainActivity.LOGIN_TOKEN);
	}
	
	//心情列表获取
		private void GetMessagesByProductSn(String dataType,String timestamp){
			// Paging is chosen by dataType: "new" with "0" for the latest page, "old" with the
			// last item's Version when loading more.
			String url="https://newapi.example//api/proumessage/getlistsbysn?productSn="+productSn+"&dataType="+dataType+"&timestamp="+timestamp+"&token="+MainActivity.LOGIN_TOKEN;
			MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Callers removed all notes before requesting, so the previous messageList is
					// drawn again; number is unchanged here. Both refresh indicators and
					// isloadmore are also reset.
					showToast();
					mPullToRefreshView.onFooterRefreshComplete();
		              mPullToRefreshView.onHeaderRefreshComplete();
		              isloadmore=false;
					//刷新前已清空心情墙，失败时按原列表重新画出
					for(int i=0;i<number;i++){
					   setview(main_layout,width,height,i);
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					GetMessagesByProductSn json = gson.fromJson(responseInfo.result, GetMessagesByProductSn.class);
					// Only ResultCode 1 counts as success; any other code goes to onFailure with
					// the server message, which redraws the old list.
					if (json.ResultCode == 1) {
						List<date> data=json.Data;
						if(!isloadmore){
						  messageList.clear();	
						}
						messageList.addAll(data);
						number=messageList.size();
						if(isloadmore){
							// Pages are taken as 10 items: if the total is not a multiple of 10
							// after a load-more, the footer is hidden, which stops onFooterRefresh
							// from requesting again. E.g. 20 + 7 = 27 hides it; 20 + 10 = 30 keeps
							// it.
							if(messageList.size()%10!=0){
								Toast.makeText(getActivity(), "已显示全部内容", Toast.LENGTH_SHORT).show();
								mPullToRefreshView.mFooterView.setVisibility(View.GONE);
							}
						}
						// Shows the empty placeholder only when no message is loaded.
						if(messageList.size()==0){
							none_reagment.setVisibility(View.VISIBLE);
						}else{
							none_reagment.setVisibility(View.GONE);
						}
				       mPullToRefreshView.onFooterRefreshComplete();
		               mPullToRefreshView.onHeaderRefreshComplete();
		               isloadmore=false;
						// Redraws every message, since the notes were all removed before the
						// request.
						for(int i=0;i<number;i++){
						   setview(main_layout,width,height,i);
						}
					}else{
						onFailure(null, json.Message);
					}

				}
			});
		}
	
	/**
	 * 初始化输入框和发布按钮
	 */
	public void initview(){
	
		ed_Addmood = (EditText) layout.findViewById(R.id.ed_addmood);
		tv_release = (TextView) layout.findViewById(R.id.bt_release);
		tv_release.setOnClickListener(new OnClickListener() { //提交按钮事件		
			@Override
			public void onClick(View v) {
				enter = ed_Addmood.getText().toString();
				// Only an exactly empty string is rejected; spaces alone pass.
				if("".equals(enter)){
					Toast.makeText(getActivity(),"你没输入内容",Toast.LENGTH_SHORT).show();
				
				}else{
					new AlertView("确认发送", "发布后将烙下你的印记，系统暂不做修改和删除功能，确定发送？",
							null, new String[]{"取消","确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							// Position 1 is the second button; any other position closes the
							// dialog without posting.
							switch(position){
							   case 1:
								   SubmitProductMessage();
								   break;
							}
						}
					}).show();
				   
				}
			
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		 // Loads more only while the footer is shown and a cursor item exists; otherwise the
		 // footer spinner is just stopped.
		 if(mPullToRefreshView.mFooterView.getVisibility()!=View.GONE && !messageList.isEmpty()){
		        // Cleared before fetching because a successful response redraws all messages, old
		        // ones included.
		        main_layout.removeAllViews();
				mreList.clear();
		        isloadmore=true;
		        GetMessagesByProductSn("old", messageList.get(messageList.size()-1).Version);
		 }else{
			 mPullToRefreshView.onFooterRefreshComplete();
		 }
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		main_layout.removeAllViews();
		mreList.clear();
		GetMessagesByProductSn("new", "0");
		// Shows the footer again so paging can resume after an earlier load-more hid it.
		mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
	}
	
	public void setproductSn(String productSn){
		this.productSn=productSn;
	}
	
	//心情提交
	public void SubmitProductMessage() {
		
		String url = "https://newapi.example//api/productmessage/add?token="+MainActivity.LOGIN_TOKEN;
		// A TreeMap keeps the parameters ordered by key.
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("ProductSn",productSn);
		requestParams.put("Content", enter);
		try {
			MyHttpUtil.sendPostRequest(url,requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A result code other than 1 is handled like a network failure: toast only,
					// wall unchanged.
					if(new Gson().fromJson(responseInfo.result, BaseGson.class).ResultCode!=1){
						onFailure(null, null);
						return;
					}
					Toast toast=Toast.makeText(getActivity(), "发表成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
			     	// Resets isloadmore so the newest page replaces the list, then clears the
			     	// input and closes the keyboard.
			     	isloadmore=false;
					main_layout.removeAllViews();
					mreList.clear();
		            GetMessagesByProductSn("new", "0");
					ed_Addmood.setText("");
					closeKeyBoard();
					 
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast toast=Toast.makeText(getActivity(),"发表失败", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
   /**
    * Builds note i and adds it to the wall. Each note is b = width/2 square; row a = i/2; even i
    * go in the left column, odd i are shifted right by b, and both take a fresh random offset.
    * E.g. width 1080, i = 3: a = 1, b = 540, left margin = offset + 540, top margin = offset +
    * 540.
    */
   public void setview(RelativeLayout main_layout,int width,int height,int i){
	   int getwidth=getlength();
	   int getheight=getlength();
	   int a=i/2;
	   int b=width/2;
	   Log.e("getwidth", getwidth+"");
	   Log.e("getheight", getheight+"");
	   Log.e("a", a+"");
	   Log.e("b", b+"");
	   RelativeLayout second_layout=new RelativeLayout(getActivity());
	   
	   clickfloat(main_layout,i,second_layout);
	   second_layout.setBackgroundResource(R.drawable.post);
	   RelativeLayout.LayoutParams layout_note=new RelativeLayout.LayoutParams(b,b);
	   if(i%2==0){
		  int Myheight=getheight+b*a;
		  Log.e("Myheight", Myheight+"");
	      layout_note.setMargins(getwidth, Myheight, 0, 0);
	      second_layout.setLayoutParams(layout_note);
	   }
	   if(i%2==1){
		  int Myheight=getheight+b*a;
		  int Mywidth=getwidth+b;
		  Log.e("Myheight", Myheight+"");
		  Log.e("Mywidth", Mywidth+"");
	      layout_note.setMargins(Mywidth, Myheight, 0, 0);
	      second_layout.setLayoutParams(layout_note);
	   }
	   
	   mTime=new TextView(getActivity());
	   mContent=new TextView(getActivity());
	   mName=new TextView(getActivity());
	   image_user=new RoundedImageView(getActivity());
	   
	   mTime.setText(messageList.get(i).CreateTime);
	   mTime.setTextSize(10);
	   mTime.setTextColor(0xffc8c8c8);
	   mContent.setText(messageList.get(i).Content);
	   mContent.setMaxLines(2);
	   mContent.setMaxEms(11);
	   mContent.setTextSize(12);
	   mContent.setTextColor(0xffc8c8c8);
	  
	   RelativeLayout.LayoutParams layout_name=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   // Falls back to the mobile number when the user name is an empty string.
	   if("".equals(messageList.get(i).UserName)){
		   mName.setText(messageList.get(i).UserMobile);
	   }else{
		   mName.setText(messageList.get(i).UserName);
	   }
	   mName.setTextSize(10);
	   mName.setTextColor(0xffc8c8c8);
	   mName.setLayoutParams(layout_name);
	   
	   RelativeLayout.LayoutParams layout_picture=new RelativeLayout.LayoutParams(headSize, headSize);
	   // Offsets scale with screen width: at 1080 px the avatar sits at 216, 360 and the name
	   // padding (line below) is 360 left, 432 top.
	   layout_picture.setMargins(width/5, width/6*2, 0, 0);
	   image_user.setBorderColor(getResources().getColor(R.color.image_bg));
	   // An empty image URL shows the default head icon; otherwise ImageLoader fills the view.
	   if("".equals(messageList.get(i).UserImage)){
		   image_user.setBackgroundResource(R.drawable.my_icon_head);
	   }else{
		   ImageLoader.getInstance().displayImage(messageList.get(i).UserImage,image_user);
	   }
	   image_user.setLayoutParams(layout_picture);
	   
	   image_user.setCornerRadius(30);
	   image_user.setOval(true);
	   image_user.setScaleType(ScaleType.CENTER_CROP);
	   
	   mTime.setPadding(30, 50, 0, 0);
	   mContent.setPadding(30, 80, 20, 0);
	   mName.setPadding(width/3, width/5*2, 0, 0);
	   
	   second_layout.addView(mTime);
	   second_layout.addView(mContent);
	   second_layout.addView(mName);
	   second_layout.addView(image_user);
	
	   // Both lists grow in step with the views added to main_layout.
	   mreList.add(second_layout);
	   clickStates.add(new isclick(false));

	   main_layout.addView(second_layout);
	 
   }
   
  //点击后将该便签移到最上层显示
  private void clickfloat(final RelativeLayout main_layout, final int i, RelativeLayout second_layout) {
	 // Re-adding all views from mreList first restores drawing order, so index i again points at
	 // note i. Moving it to the end then draws it above the rest, since RelativeLayout draws later
	 // children over earlier ones.
	 second_layout.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			main_layout.removeAllViews();
			for(int h=0;h<mreList.size();h++){
				main_layout.addView(mreList.get(h));
			}
			
			View remove_Layout=main_layout.getChildAt(i);
			main_layout.removeViewAt(i);
			main_layout.addView(remove_Layout);
		}
	 }); 
 }

 public int getlength(){
	 // Random offset from -15 to 34 dp, converted to pixels.
	 int dp=new Random().nextInt(50)-15;
	 return GetSize(dp);
 }
 
 public int GetSize(int size){
	// Converts dp to pixels with the current display density.
	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
 }

 public String gettime(){
	  // Current local time as year-month-day hours:minutes:seconds.
	  SimpleDateFormat sf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  return sf.format(new Date());
 }
 
 public void setfalse(){
	 for(int h=0;h<clickStates.size();h++){
		 clickStates.get(h).setIsclick(false);
	 }
 }
/**
 * Mutable click flag held per note in clickStates.
 */
class isclick{
	boolean isclick;
	public isclick(boolean isclick) {
		this.isclick = isclick;
	}
	public  boolean  isIsclick() {
		return isclick;
	}
	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}
}

}
