/*
 * Drives the screen shown while a massage program runs. Chair frames arrive through recieveData
 * from the menu fragment and are routed by dealWithData to the remaining-time display, the close
 * and error alerts, the side and back fragments, and a linked TV. The sliding left menu holds
 * either the free or the intelligent menu fragment, chosen by the cached evaluation source. TV
 * discovery binds TVService, collects UDP announcements into tvList and offers them in a selection
 * dialog until 30 seconds pass with no new device. Callbacks post numbered messages to one
 * Handler, which does the dialog and icon work, while static StringConstant fields carry session
 * state in and out.
 */
package com.brinevan.ogawa.massagecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.TVadapter;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.freemode.FreeLeftMenuFragment;
import com.brinevan.ogawa.massagecenter.intelligentmode.IntelligentMenuFragment;
import com.brinevan.ogawa.massagecenter.tvservice.TVConfig;
import com.brinevan.ogawa.massagecenter.tvservice.TVDevice;
import com.brinevan.ogawa.massagecenter.tvservice.TVHandler;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.massagecenter.tvservice.UDPDataReceiver;
import com.brinevan.ogawa.model.ProgramGson;
import com.brinevan.ogawa.utils.BaiDuYuYinUtil;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.slidingmenu.SlidingFragmentActivity;
import com.brinevan.ogawa.widget.slidingmenu.SlidingMenu;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, chair-data, voice-toggle and TV-link callbacks itself, so each
 * collaborator is handed this activity as its listener.
 */
public class ExecuteActivity extends SlidingFragmentActivity implements
		View.OnClickListener, onDataReciver, MenuFragment.ChangeYuYinListener, TVHandler.LinkListener {
	protected static final String TAG = ExecuteActivity.class
			.getCanonicalName();
	/**
	 * Static, and copied from StringConstant.CACHEID in initView; both end-of-massage paths put
	 * this value into the feedback intent.
	 */
	public static String MassageProgramId = "";
	ImageView TopFace;
	TextView back;
	BackFragment backFragment;
	RecordLoadingDialog dialog;
	MenuFragment fragment;
	FragmentManager fragmentManager;
	ImageView linkTV;
	BtMenu menu;
	ImageButton openMenu;

	boolean initPointOnce = false;
	public int once = 1;
	/**
	 * Starts at 1 and becomes 2 after the first close frame, so SubmitMassageDataEnd(0) runs at
	 * most once per activity instance.
	 */
	int finishOnce = 1;
	List<String> voiceList = new ArrayList<String>();
	BtDisReciver reciver = new BtDisReciver(this);

	/**
	 * Copied from StringConstant.CACHEEVENTSORCE in initView. "3" picks the free menu, "8" skips
	 * the evaluation prompt, and "1", "2", "3" and "8" are copied back to StringConstant.flag when
	 * leaving through the center button.
	 */
	String EvaluationSource = "";
	/**
	 * 0 selects the side fragment and 1 the back fragment; it is saved under "POSITION" so a
	 * recreated activity can restore the tab.
	 */
	int position = 0;
	/**
	 * Height of 200 pixels for the ListView that is placed inside the TV selection dialog.
	 */
	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 200);
	// 用于存储TV设备信息的链接
	private List<TVDevice> tvList = new ArrayList<TVDevice>();
	//获取到电视的消息
	private final int TVGET = 105;
	// true代表list中已经存在了对应的设备了 false代表没有相同设备
	private boolean hasTheSameTV = false;
	FragmentTransaction transaction;
	SideFragment sideFragment;
	TextView side;
	ImageView stopProgram;
	TextView textLeave;
	ToggleButton toggleBtn;
	LinearLayout tab;
	/**
	 * Holds the current 30-second discovery window; stopTime cancels it and sets it to null before
	 * startTimes creates a new one.
	 */
	private  Timer timer;
	
	private UDPDataReceiver udpReceiver = new UDPDataReceiver(){

		@Override
		public void udpReceive(String ip, String port, String mac) {
			// Devices are told apart by MAC. A repeated announcement leaves tvList unchanged,
			// while a new one restarts the 30-second window, appends the device and posts TVGET so
			// the picker is shown again. The empty-list branch does the same as a new device but
			// skips the duplicate scan.
			if(tvList.size()!=0){
				for (int i = 0; i < tvList.size(); i++) {
					if (tvList.get(i).TVMac.equals(mac)) {
						hasTheSameTV = true;
						break;
					}
				}
					if(!hasTheSameTV){
						stopTime();
						tvList.add(new TVDevice(ip, port, mac));
						handler.obtainMessage(TVGET).sendToTarget();						
						startTimes();
					}
			}else {
				stopTime();
				tvList.add(new TVDevice(ip, port, mac));
				handler.obtainMessage(TVGET).sendToTarget();						
				startTimes();
			}	
					// Reset after every announcement so the next scan starts from false.
					hasTheSameTV = false;
			
		}
	};
	private ListView tvListView;
	private TVadapter tvAdapter;
	private TVService tvService;
	/**
	 * tvService stays null until onServiceConnected runs after the asynchronous bind in onCreate;
	 * dealWithData checks for null before forwarding.
	 */
	private ServiceConnection tvConnection  = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TVService.TVBinder tvBinder = (TVService.TVBinder) service;
			tvService = tvBinder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	};
	// 按摩椅关闭的提示只弹出一次
	private boolean isCloseOnce = false;
	/**
	 * Each what value selects one UI action. 1 updates the remaining time, -28 and -29 show an
	 * alert that finishes the activity, 59 also calls stopUrgent on the menu fragment, TVGET shows
	 * the device picker, and 51/49 swap the TV icon. The no-argument Handler binds to the looper
	 * of the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				byte[] data = (byte[]) msg.obj;
				// msg.obj is a one-element array holding index 8 of the frame, built in
				// dealWithData.
				showSurplusTime(data[0]);

				break;
			case -28:
				new AlertView("提示", "按摩椅已经关闭！", null,
						new String[] { "确定" }, null, ExecuteActivity.this,
						AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								StringConstant.flag="";
								finish();
							}
						}).show();
				break;
			case -29:
				new AlertView("提示", "连接失败！", null, new String[] { "确定" },
						null, ExecuteActivity.this,
						AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								StringConstant.flag="";
								finish();
							}
						}).show();
				break;
			case 59:
				new AlertView("提示", "未检测到用户,检测关闭", null,
						new String[] { "是" }, null, ExecuteActivity.this,
						AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								AlertView alerView = (AlertView) o;
								alerView.dismiss();
								fragment.stopUrgent();
								finish();
								StringConstant.flag="";
							}
						}).show();
				break;
			case TVGET:
				if(tvList.size()>0){
					// The loading dialog dismissed here is the one created by the TV button or by
					// the refresh choice below.
					dialog.dismiss();
					AlertView alertView = new AlertView("选择设备", null, "取消",
							new String[] { "确定" }, null, ExecuteActivity.this,
							AlertView.Style.Alert, "刷新", new OnItemClickListener() {

								@Override
								public void onItemClick(Object o, int position) {
									// Position -1 dismisses the dialog and detaches the UDP
									// receiver. Position -2 empties tvList and restarts discovery
									// behind a new loading dialog, keeping the receiver attached
									// so new devices post TVGET again. Any other position links
									// the selected devices.
									if(position==-1){
										AlertView alerView = (AlertView) o;
										alerView.dismiss();
										tvService.setUDPDataReceiver(null);
									}else if(position==-2){
										tvList.clear();								
										 dialog = new RecordLoadingDialog(
												ExecuteActivity.this,
												R.style.dialog);
										dialog.setPromptMessage("TV搜索中....");
										dialog.startAnimation();
										tvService.startReceive();
										AlertView alerView = (AlertView) o;
										alerView.dismiss();
									}else{
										// Every device whose isSelect flag is set is written to
										// TVConfig and linked in turn; with none selected the
										// dialog just closes.
										for(int p=0;p<tvList.size();p++){
											if(tvList.get(p).isSelect){
												TVConfig.ipAdress = tvList.get(p).TVIp;
												TVConfig.port = tvList.get(p).port;
												tvService.stopReceive();
												tvService.linkToTv();
											}
										}
										AlertView alerView = (AlertView) o;
										alerView.dismiss();
									}
									
									}
							});
					// Each TVGET builds a new dialog and ListView over the shared tvAdapter and
					// the full tvList.
					tvListView = new ListView(ExecuteActivity.this);
					tvListView.setLayoutParams(p);
					tvListView.setAdapter(tvAdapter);
					tvAdapter.notifyChange(tvList);
					alertView.addExtView(tvListView);
					alertView.show();
				}
				break;
			// The link icon changes only here, because linkState posts these messages instead of
			// touching the view.
			case STATE_TV_CLOSE:
				linkTV.setImageResource(R.drawable.massage_tvpattern_normal);
				break;
			case STATE_TV_OPEN:
				linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set by closeLinkTV and cleared on LINKSUCC. While it is true, dealWithData stops echoing
	 * frames to the TV even if TVConfig.ISTVLINKED is still set.
	 */
	private boolean isBreakToSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sbv_title_layout);
		// The bind is asynchronous, so tvService is still null after this call. initView must run
		// before initRightMenu because it loads EvaluationSource, which decides the menu fragment.
		bindService();
		reciver.register(reciver);
		initView();
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds the fragments under "side" and
		// "back". Putting them back in the fields lets initFragment show them rather than add
		// second copies. The saved tab is shown, then initFragment(0) runs in every case.
		if (savedInstanceState != null) {
			sideFragment = (SideFragment) fragmentManager
					.findFragmentByTag("side");
			backFragment = (BackFragment) fragmentManager
					.findFragmentByTag("back");
			position = savedInstanceState.getInt("POSITION");
			initFragment(position);
		}
		initFragment(0);
		initRightMenu(EvaluationSource);
		// TVConfig.ISTVLINKED is static, so a link made before this activity started is reflected
		// in the icon.
		if(TVConfig.ISTVLINKED){
			linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
		}
		// Makes this activity TVHandler's link listener so linkState receives link changes;
		// onDestroy sets it back to null.
		TVHandler.getInstance().setLinkListener(null);
		TVHandler.getInstance().setLinkListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// once guards against showing the end-of-massage prompt or finishing twice. It is shared
		// with showSurplusTime and only ever incremented, as soon as either of them acts.
		if (StringConstant.isNormalFinish && once == 1) {
			once++;
			// Unlogged sessions and source "8" leave without the feedback prompt; "8" also calls
			// EndstartCharge first.
			if (StringConstant.LOGINMODE == StringConstant.UNLOGINED) {
				StringConstant.flag="";
				finish();
			} else if ("8".equals(EvaluationSource)) {
				StringConstant.EndstartCharge();
				StringConstant.flag="";
				finish();
			} else
				new AlertView("提示", "按摩结束，进入评价模式？", null,
						new String[] { "确定" }, null, ExecuteActivity.this,
						AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								Intent in = new Intent(ExecuteActivity.this,
										MassageFeedBackActivity.class);
								in.putExtra("MassageProgramId",
										MassageProgramId);
								in.putExtra("EvaluationSource", EvaluationSource);
								startActivity(in);	
								StringConstant.flag="";
								finish();
							}
						}).show();
		}
	}

	/**
	 * 初始化Fragment
	 * 
	 * @param position
	 */
	private void initFragment(int position) {
		// Both existing fragments are hidden first, so only the requested one is visible. A
		// fragment is added under its tag on first use and only shown afterwards. Positions other
		// than 0 and 1 commit a transaction that only hides.
		transaction = fragmentManager.beginTransaction();
		hideFragment(transaction);
		switch(position){
		case 0:
			if(sideFragment == null){
				sideFragment = new SideFragment();
				transaction.add(R.id.fragmentWraper, sideFragment, "side");
			}else {
				transaction.show(sideFragment);
			}		
			break;
		case 1:
			if(backFragment ==null){
				backFragment = new BackFragment();
				transaction.add(R.id.fragmentWraper, backFragment, "back");				
			}else{
				transaction.show(backFragment);
			}
			break;		
		}
		transaction.commit();
	}

	public void hideFragment(FragmentTransaction transaction) {
		if(sideFragment!=null){transaction.hide(sideFragment);	}
		if(backFragment!=null){transaction.hide(backFragment);};
	}
	
	/**
	 * 初始化数据
	 */

	private void initView() {
		MassageProgramId = StringConstant.CACHEID;
		EvaluationSource = StringConstant.CACHEEVENTSORCE;
		// When BtDisReciver calls disDeal, the session is ended with EndstartCharge and the screen
		// closes.
		reciver.setBtListener(new BtDisReciver.BtDisListener() {

			@Override
			public void disDeal() {
				StringConstant.flag="";
				StringConstant.EndstartCharge();
				finish();
			}
		});
		toggleBtn = (ToggleButton) findViewById(R.id.toggle_btn);
		// The toggle starts from the static BaiDuYuYinUtil.ControllYUYIN. Flipping it updates that
		// flag, the menu fragment and the toggle's own look. The listener reads fragment, which
		// initRightMenu assigns later in onCreate.
		if (BaiDuYuYinUtil.ControllYUYIN) {
			toggleBtn.setToggleOn();
		} else {
			toggleBtn.setToggleOff();
		}
		toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					BaiDuYuYinUtil.ControllYUYIN = true;
					fragment.changeYuYinState(true);
					toggleBtn.setToggleOn();
				} else {
					BaiDuYuYinUtil.ControllYUYIN = false;
					fragment.changeYuYinState(false);
					toggleBtn.setToggleOff();
				}
			}
		});
		menu = (BtMenu) findViewById(R.id.btmenu);
		openMenu = (ImageButton) findViewById(R.id.openMenu);
		openMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.open();
			}
		});
		textLeave = (TextView) findViewById(R.id.show_leave_time);
		stopProgram = (ImageView) findViewById(R.id.goto_stop);
		stopProgram.setOnClickListener(this);
		// The adapter wraps the same tvList instance that udpReceive appends to; TVGET also passes
		// it to notifyChange.
		tvAdapter = new TVadapter(this, tvList);
		linkTV = (ImageView) findViewById(R.id.goto_tv);
		linkTV.setOnClickListener(this);
		TopFace = (ImageView) findViewById(R.id.goto_center);
		TopFace.setOnClickListener(this);
		side = (TextView) findViewById(R.id.side_tab);
		side.setOnClickListener(this);
		back = (TextView) findViewById(R.id.back_tab);
		back.setOnClickListener(this);
		tab = (LinearLayout) findViewById(R.id.execute_tab);
	}

	/**
	 * Reads the whole massageprogram.txt asset into a buffer sized by available(), decodes it as
	 * UTF-8 and parses it with Gson into ProgramGson. If opening or reading throws, the trace is
	 * printed and text is still null when handed to Gson.
	 */
	public ProgramGson getAssetProgram() {
		String text = null;
		try {
			InputStream is = getAssets().open("massageprogram.txt");

			int size = is.available();
			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		ProgramGson programGson = gson.fromJson(text, ProgramGson.class);
		return programGson;
	}

	private void initRightMenu(String source) {
		// "3" selects FreeLeftMenuFragment and any other source selects the intelligent menu.
		// Registering this activity as the data receiver is what routes chair frames into
		// recieveData and dealWithData.
		if (source.equals("3"))
			fragment = new FreeLeftMenuFragment();
		else
			fragment = new IntelligentMenuFragment();
		fragment.setDataReciver(this);
		fragment.setChangeYuYinListener(this);
		// set the Behind View
		setBehindContentView(R.layout.left_menu_frame);
		// The behind layout must be set first so that id_left_menu_frame exists when
		// setLeftMenuView replaces its content.
		setLeftMenuView();
		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(.35f);
	}

	/**
	 * 处理蓝牙过来的数据
	 * 
	 * @param data
	 */
	private void dealWithData(String data) {
		// A frame is echoed to the TV only while linked, bound and not broken off by closeLinkTV.
		// The shared builder is emptied and then filled as "!" + TVConfig.MASSCENTER + ":" + data,
		// so each send carries only the current frame.
		if(TVConfig.ISTVLINKED&&tvService!=null&&!isBreakToSend){
				if(builder.length()!=0){
					builder.delete(0, builder.length());
				}
				builder.append("!");
				builder.append(TVConfig.MASSCENTER);
				builder.append(":");
				builder.append(data);
				tvService.sendOrder(builder.toString());
		}
		// "error" posts -29. Any other frame is still checked against the close code and the frame
		// prefixes below.
		if (data.equals("error"))
			handler.obtainMessage(-29).sendToTarget();
		else {
			if (data.equals(StringConstant.CLOSECHAIR)) {
				// isCloseOnce limits the alert and finishOnce limits SubmitMassageDataEnd(0), so
				// repeated close frames produce one alert and one submission.
				if(!isCloseOnce){
					handler.obtainMessage(-28).sendToTarget();					
					isCloseOnce = true;
				}
				if (finishOnce == 1) {
					try {
						StringConstant.SubmitMassageDataEnd(0);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					finishOnce++;
				}
			}
			// 第8字节的高5位为剩余分钟数
			if(data.startsWith("7BB10C")){
				byte[] dataBuffer = HexUtils.hexStringToBytes(data);
				handler.obtainMessage(1, new byte[] { dataBuffer[8] })
				.sendToTarget();
				if ((dataBuffer[8] & 0xF9) >>> 3 == 0)
					StringConstant.isNormalFinish = true;
				// Posts message 59 when the low six bits of index 13 equal 0x1F. For example 0x5F
				// & 0x3F = 0x1F triggers it, and 0x5E does not.
				if ((dataBuffer[13] & 0x3F) == 0x1F)
					handler.obtainMessage(59).sendToTarget();
			}
			// Every frame goes to the side fragment, but only frames starting with 7BB20C go to
			// the back fragment. Either fragment is skipped while it has not been created.
			if (sideFragment != null)
				sideFragment.dealData(data);
			if (data.startsWith("7BB20C")
					&& backFragment != null)
				backFragment.dealData(data);
		}
	}
	/**
	 * Reused by dealWithData for every TV message.
	 */
	StringBuilder builder = new StringBuilder();
	/**
	 * 设置侧边栏
	 */
	private void setLeftMenuView() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace leaves only the current menu fragment in the frame.
		transaction.replace(R.id.id_left_menu_frame, fragment).commit();
	}

	public void showMenu(View view) {
		getSlidingMenu().showMenu();
	}

	private void showSurplusTime(byte data) {
		// Whole minutes are shown with seconds fixed at "00", so 0x50 shows "10: 00". The byte is
		// sign-extended to int, but the 0xF9 mask drops those bits, so the minute value stays
		// between 0 and 31.
		int minute = (data & 0xF9) >>> 3;
		textLeave.setText(minute + ": " + "00");
		if ((data & 0xF9) >>> 3 == 0) {
			// Every zero-minute frame reaches here, so once limits the evaluation prompt to one
			// time: it is counted when the prompt is shown, not when it is tapped.
			if (once == 1) {
				once++;
				// Source "8" and unlogged users finish without feedback. Others get the prompt,
				// whose button opens MassageFeedBackActivity with the program id and the source.
				if ("8".equals(EvaluationSource) || StringConstant.LOGINMODE == StringConstant.UNLOGINED){
					finish();
					StringConstant.flag="";
				}
				else
					new AlertView("提示", "按摩结束，进入评价模式！", null,
							new String[] { "确定" }, null, ExecuteActivity.this,
							AlertView.Style.Alert, new OnItemClickListener() {

								@Override
								public void onItemClick(Object o, int position) {
									Intent in = new Intent(ExecuteActivity.this,
											MassageFeedBackActivity.class);
									in.putExtra("MassageProgramId",
											MassageProgramId);
									in.putExtra("EvaluationSource",
											EvaluationSource);
									startActivity(in);	
									StringConstant.flag="";
									finish();
								}
							}).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.side_tab:
			initFragment(0);
			position = 0;
			// The tab background follows the selected tab, and position is recorded for
			// onSaveInstanceState.
			tab.setBackgroundResource(R.drawable.icon_back);
			break;
		case R.id.back_tab:
			initFragment(1);
			position = 1;
			tab.setBackgroundResource(R.drawable.icon_transverse);
			break;
		case R.id.goto_center:	
			// Only these four sources are copied into flag; any other value leaves flag as it was.
			if("1".equals(EvaluationSource))
				StringConstant.flag="1";
			else if("2".equals(EvaluationSource))
				StringConstant.flag="2";
			else if("8".equals(EvaluationSource))
				StringConstant.flag="8";
			else if("3".equals(EvaluationSource))
				StringConstant.flag="3";
			finish();
			break;
		case R.id.goto_stop:
			new AlertView("提示", "你是否要强制终止本次的按摩程序？", "否",
					new String[] { "是" }, null, ExecuteActivity.this,
					AlertView.Style.Alert, new OnItemClickListener() {

						@Override
						public void onItemClick(Object o, int position) {
							// Position -1 only dismisses. Any other position closes the menu
							// fragment's program, ends the session with EndstartCharge and
							// finishes; the TV link is then closed by onDestroy.
							if (position == -1) {
								AlertView alerView = (AlertView) o;
								alerView.dismiss();
							} else {
								fragment.close();
								StringConstant.EndstartCharge();
								finish();
							}
						}
					}).show();
			break;
		case R.id.goto_tv:
			// When not linked, starts discovery: clears old results, re-registers as link
			// listener, shows the loading dialog, attaches udpReceiver and starts the 30-second
			// window. This uses tvService directly, so the bind must have completed. When already
			// linked, the button disconnects instead.
			if(!TVConfig.ISTVLINKED){
				tvList.clear();
				TVHandler.getInstance().setLinkListener(this);
			dialog = new RecordLoadingDialog(ExecuteActivity.this,
						R.style.dialog);
				dialog.setPromptMessage("TV搜索中....");
				dialog.startAnimation();
				tvService.setUDPDataReceiver(udpReceiver);
				tvService.startReceive();
				startTimes();
			}else{
				closeLinkTV();
			}
			break;
		}
	}
	
	public void closeLinkTV(){
		// isBreakToSend is set first so dealWithData stops forwarding at once. The close order is
		// sent only while still linked, and then the service closes its TV connection. Both the
		// back-key confirmation and onDestroy call this.
		isBreakToSend = true;
		if(TVConfig.ISTVLINKED)
			sendTVClose();
		if(tvService!=null)
			tvService.closeTV();
	}
	
	/**
	 * 关闭连接电视
	 */
	public void sendTVClose(){
		// TVCLOSE is sent twice, 500 ms apart, and the sleep blocks whichever thread calls this
		// method. An interrupt skips the second send.
		if(TVConfig.ISTVLINKED){
			tvService.sendOrder(TVConfig.TVCLOSE);
			try {
				Thread.sleep(500);
				tvService.sendOrder(TVConfig.TVCLOSE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void linkState(int state) {
		// Success clears isBreakToSend so frames are forwarded again; error and close both show
		// the off icon. Icon updates go through the handler rather than touching linkTV here.
		switch (state) {
		case LINKSUCC:
			isBreakToSend = false;
			handler.obtainMessage(STATE_TV_OPEN).sendToTarget();
			break;
		case LINKERROR:
		case LINKCLOSE:
			handler.obtainMessage(STATE_TV_CLOSE).sendToTarget();
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the getInt in onCreate.
		outState.putInt("POSITION", position);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and only a confirmation dialog is shown; other keys go to the
		// superclass. The confirm path also closes the TV link before ending the session.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertView("提示", "你是否要强制终止本次的按摩程序？", "否",
					new String[] { "是" }, null, ExecuteActivity.this,
					AlertView.Style.Alert, new OnItemClickListener() {

						@Override
						public void onItemClick(Object o, int position) {
							if (position == -1) {
								AlertView alerView = (AlertView) o;
								alerView.dismiss();
							} else {
								fragment.close();
								closeLinkTV();
								StringConstant.EndstartCharge();
								finish();
							}
						}
					}).show();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onDestroy() {
		// closeLinkTV and detaching the UDP receiver both use tvService, so they run before
		// unBindService releases the binding.
		super.onDestroy();
		closeLinkTV();
		TVHandler.getInstance().setLinkListener(null);
		tvService.setUDPDataReceiver(null);
		reciver.unregister();
		unBindService();
	}

	@Override
	public void recieveData(String data) {
		// Entry point for chair frames from the menu fragment registered in initRightMenu.
		dealWithData(data);
		// and send this data to another fragment to recieve
	}
	
	private void bindService(){
		Intent intentTv = new Intent(this,TVService.class);
		// BIND_AUTO_CREATE creates the service if needed. The same connection object is passed to
		// unbindService in onDestroy.
		bindService(intentTv, tvConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unBindService(){
		unbindService(tvConnection);
	}
	public void startTimes(){
		// Each call makes a new Timer whose task runs on the Timer's own thread. After 30 seconds
		// without a restart it stops receiving and dismisses the loading dialog. udpReceive calls
		// stopTime before each restart.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				tvService.stopReceive();
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		}, 1000*30);
	}
	public void stopTime(){
		// cancel drops the pending task; setting the field to null makes repeated calls do
		// nothing.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		
	}
	@Override
	public void changeTo(boolean flag) {
		if(flag)
			toggleBtn.setToggleOn();
		else
			toggleBtn.setToggleOff();
		
	}
	/**
	 * These codes share the handler's switch with 1, -28, -29, 59 and TVGET (105), so any new code
	 * must differ from all of them.
	 */
	private final int STATE_TV_CLOSE = 51;
	private final int STATE_TV_OPEN = 49;
}
