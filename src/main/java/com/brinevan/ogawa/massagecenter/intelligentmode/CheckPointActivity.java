/*
 * Runs a massage chair's pain-detection pass: it advances a progress bar and a per-region
 * animation as Bluetooth frames arrive, stores each region's pain value, and then opens
 * ShowResultActivity with the results. Frames reach the IDataAccept callback, which only records
 * data and posts numbered messages; the Handler then does all view work on the main thread. While
 * a TV link is up and isBreakToSend is false, each frame is also forwarded to the TV through
 * TVService. A TV is found by a UDP search that lists replies in a picker. myService and tvService
 * stay null until their service connections report, after binding in onCreate.
 */
package com.brinevan.ogawa.massagecenter.intelligentmode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.TVadapter;
import com.brinevan.ogawa.massagecenter.BtMenu;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.tvservice.TVConfig;
import com.brinevan.ogawa.massagecenter.tvservice.TVDevice;
import com.brinevan.ogawa.massagecenter.tvservice.TVHandler;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.massagecenter.tvservice.UDPDataReceiver;
import com.brinevan.ogawa.utils.BaiDuYuYinUtil;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.progressbar.NumberProgressBar;
import com.brinevan.ogawa.widget.progressbar.OnProgressBarListener;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckPointActivity extends BaseActivity implements OnProgressBarListener, TVHandler.LinkListener {
	protected static final String TAG = CheckPointActivity.class.getCanonicalName();
	BtMenu btMenu;
	public String sendTvData;
	boolean beganShow = false;
	/**
	 * Guards the "chair closed" alert (-28) so it is posted at most once. Either a CLOSECHAIR
	 * frame or onCloseListen can set it.
	 */
	private boolean closeOnce = false;
	/**
	 * Starts at 1 and is incremented when the result screen opens. This keeps onResume and message
	 * 7 from both starting ShowResultActivity.
	 */
	int once = 1;
	private int progress = 0;
	public boolean hasFinish = false;
	/**
	 * Set by a 0x08 result frame and cleared by a 0x0c frame. If an end frame (0x00) arrives while
	 * it is still set, the waist result is filled in and the finish is posted.
	 */
	private boolean needFinish = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	BtDisReciver reciver = new BtDisReciver(this);
	boolean yuyinOnce1 = true;
	boolean yuyinOnce2 = true;
	boolean yuyinOnce3 = true;
	boolean yuyinOnce4 = true;
	boolean yuyinOnce5 = true;
	boolean yuyinOnce6 = true;
	boolean yuyinOnce7 = true;

	/**
	 * Slots 0-3 hold result sub-codes 0x01-0x04, slot 4 holds 0x08 and slot 5 holds 0x0c. Each
	 * value is byte 13 of the frame, stored sign-extended, so a byte of 0xF0 is stored as -16.
	 */
	private int[] painIndex = new int[6];// 各部位酸痛检测结果

	// 检测部位动画
	ImageView neck1;

	TextView text;// 进度条状态显示

	/**
	 * Handler message codes posted by linkState. They must stay distinct from the other msg.what
	 * values: -29, -28, 1-7, 59 and TVGET.
	 */
	private final int STATE_TV_CLOSE = 0x33;
	private final int STATE_TV_OPEN = 0x31;

	// progressBar
	NumberProgressBar progressBar;
	/**
	 * The animation currently on neck1; each region message replaces it with a new one.
	 */
	AnimationDrawable drawble;
	ImageView linkTv;
	/**
	 * The TV list fills the dialog width with a fixed height of 200 px.
	 */
	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
	ImageView stopProgram;// 退出检测

	/**
	 * Loading dialog shown during a TV search. It is dismissed when the picker appears or when the
	 * 30-second search timer fires.
	 */
	RecordLoadingDialog dialog;
	ToggleButton toggleBtn;// 播报button

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkok);
		btMenu = (BtMenu) findViewById(R.id.btmenu);

		reciver.register(reciver);

		text = (TextView) findViewById(R.id.text_prompt);

		progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
		// With a maximum of 100, the progress value reads directly as a percentage.
		progressBar.setMax(100);
		myTimer = new Timer();
		// Runs immediately and then every 1000 ms, so without detection frames the bar reaches 10
		// after about ten seconds and onProgressChange cancels it.
		myTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the view update is moved onto the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.incrementProgressBy(1);
					}
				});
			}
		}, 0, 1000);

		progressBar.setOnProgressBarListener(CheckPointActivity.this);

		// Binding is asynchronous; myService and tvService are assigned only in the connection
		// callbacks.
		bindService();// 绑定Service
		initView();

		toggleBtn = (ToggleButton) findViewById(R.id.toggle_btn);
		if (BaiDuYuYinUtil.ControllYUYIN)
			toggleBtn.setToggleOn();
		else
			toggleBtn.setToggleOff();
		toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(final boolean on) {
				if (on) {
					BaiDuYuYinUtil.ControllYUYIN = true;
					// myService is set only once the Bluetooth service connects; a toggle before
					// that sends nothing.
					if (myService != null)
						myService.writeData(HexUtils.hexStringToBytes(StringConstant.VOICEOPEN), true);
					toggleBtn.setToggleOn();
				} else {
					BaiDuYuYinUtil.ControllYUYIN = false;
					if (myService != null)
						myService.writeData(HexUtils.hexStringToBytes(StringConstant.VOICECLOSE), true);
					toggleBtn.setToggleOff();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TVHandler.getInstance().setLinkListener(null);
		TVHandler.getInstance().setLinkListener(this);

		if (painIndex.length == 6 && painIndex[5] > 0 && once == 1) {
			Intent in = new Intent(this, ShowResultActivity.class);
			in.putExtra("painIndex", painIndex);
			startActivity(in);
			once++;

			TVHandler.getInstance().setLinkListener(null);
			// Stops frame forwarding to the TV before the activity goes away.
			isBreakToSend = true;
			finish();
		}
	}

	/**
	 * Both images use this activity as their click listener; onOtherViewClick switches on these
	 * same two ids.
	 */
	private void initView() {
		stopProgram = (ImageView) findViewById(R.id.goto_stop);
		stopProgram.setOnClickListener(this);

		linkTv = (ImageView) findViewById(R.id.goto_tv);
		linkTv.setOnClickListener(this);
		// ISTVLINKED is static, so a link made earlier shows the linked icon on entry.
		if (TVConfig.ISTVLINKED)
			linkTv.setImageResource(R.drawable.massage_tvpattern_pre);
		// The adapter and the picker share the same tvList object, which is later cleared and
		// refilled in place.
		tvAdapter = new TVadapter(this, tvList);
		neck1 = (ImageView) findViewById(R.id.imageView_point);
	}

	/**
	 * Builds a new drawable of four frames at 300 ms each, making one 1.2 s cycle. Positions 0-5
	 * follow the case comments: neck, inner shoulder, outer shoulder, below shoulder, back, waist.
	 * Any other position returns a drawable with no frames. Callers set looping and start it.
	 */
	public AnimationDrawable getFrameAnimation(int position) {
		AnimationDrawable drawble = new AnimationDrawable();
		switch (position) {
		case 0: // 脖子
			drawble.addFrame(getResources().getDrawable(R.drawable.neck_anim_1), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.neck_anim_2), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.neck_anim_3), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.neck_anim_4), 300);
			break;
		case 1:// 肩部内
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_in_1), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_in_2), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_in_3), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_in_4), 300);
			break;
		case 2:// 肩部外
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_out_1), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_out_2), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_out_3), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_out_4), 300);
			break;
		case 3:// 肩部下方
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_below_1), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_below_2), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_below_3), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.shoulder_below_4), 300);
			break;
		case 4:// 背部
			drawble.addFrame(getResources().getDrawable(R.drawable.back_anim_1), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.back_anim_2), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.back_anim_3), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.back_anim_4), 300);
			break;
		case 5:// 腰部
			drawble.addFrame(getResources().getDrawable(R.drawable.waist_1), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.waist_2), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.waist_3), 300);
			drawble.addFrame(getResources().getDrawable(R.drawable.waist_4), 300);
			break;
		default:
			break;
		}
		return drawble;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TVHandler.getInstance().setLinkListener(null);
		if (tvService != null)
			tvService.setUDPDataReceiver(null);
		unBindService();
		reciver.unregister();
	}

	@Override
	public void onLeftIconClick(View v) {
	}

	public void showBtnMenu(View view) {
		btMenu.open();
	}

	@Override
	public void onRightIconClick(View v) {
	}

	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.goto_stop:
			myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
			closeLinkTV();
			TVHandler.getInstance().setLinkListener(null);
			isBreakToSend = true;
			finish();
			break;
		case R.id.goto_tv:
			if (!TVConfig.ISTVLINKED) {
				TVHandler.getInstance().setLinkListener(this);
				// Drops devices from an earlier search so the picker lists only fresh replies.
				tvList.clear();
				dialog = new RecordLoadingDialog(this, R.style.dialog);
				dialog.setPromptMessage("TV搜索中....");
				dialog.startAnimation();
				// The receiver is attached before receiving starts, so replies go to udpReceiver.
				tvService.setUDPDataReceiver(udpReceiver);
				tvService.startReceive();
				startTimes();

			} else {
				closeLinkTV();
			}
			break;
		default:
			break;
		}
	}

	private Timer myTimer;

	/**
	 * Sets isBreakToSend first so that frames arriving during shutdown are not forwarded. It sends
	 * the close order only when linked, then resets the icon in every case.
	 */
	public void closeLinkTV() {
		isBreakToSend = true;
		if (TVConfig.ISTVLINKED)
			sendTVClose();
		if (tvService != null) {
			Log.e(TAG, "===tvService  CLOSE   TV");
			tvService.closeTV();
		}
		linkTv.setImageResource(R.drawable.massage_tvpattern_normal);
	}

	/**
	 * Sends the close order twice, 500 ms apart. The sleep runs on the caller's thread, and on the
	 * click and dialog paths that is the main thread.
	 */
	public void sendTVClose() {
		if (TVConfig.ISTVLINKED) {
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
		switch (state) {
		case LINKERROR:
		case LINKCLOSE:
			Log.e(TAG, "=========CLOSE   回调===");
			handler.obtainMessage(STATE_TV_CLOSE).sendToTarget();
			break;
		case LINKSUCC:
			Log.e(TAG, "=========succ   回调===");
			isBreakToSend = false;
			handler.obtainMessage(STATE_TV_OPEN).sendToTarget();
			break;
		}
	}

	/**
	 * True blocks forwarding of frames to the TV. It is set on every exit path and in closeLinkTV,
	 * and cleared only by LINKSUCC.
	 */
	private boolean isBreakToSend = false;

	@Override
	public void onProgressChange(int current, int max) {
		// The one-second timer only fills the bar up to 10. Once it reaches 10, or a detection frame
		// moves it past 10, the detection frames move the bar forward instead.
		if (current >= 10)
			myTimer.cancel();
	}

	/**
	 * Reused for every forwarded frame and emptied first. Frame "7BB10C..." is sent as "!" +
	 * CHECKPOINT + ":7BB10C...".
	 */
	StringBuilder builder = new StringBuilder();

	/**
	 * Each call gets one frame as a hex string. Forwarding to the TV happens first and then the
	 * frame is parsed, but only messages and stored values come out of it; all UI work waits for
	 * the handler.
	 */
	private IDataAccept accepter = new IDataAccept() {
		@Override
		public void onRecivedData(String data) {
			if (TVConfig.ISTVLINKED && tvService != null && !isBreakToSend) {
				if (builder.length() != 0)
					builder.delete(0, builder.length());
				builder.append("!");
				builder.append(TVConfig.CHECKPOINT);
				builder.append(":");
				builder.append(data);
				tvService.sendOrder(builder.toString());// 按摩过程中把检测结果数据发送给TV
			}
			// 连接出错
			if (data.equals("error")) {
				handler.obtainMessage(-29).sendToTarget();
			} else {
				if (data.equals(StringConstant.CLOSECHAIR) && !closeOnce) {
					handler.obtainMessage(-28).sendToTarget();

					closeOnce = true;
				}
				// 检测过程数据
				if (data.startsWith("7BB10C")) {
					byte[] dataBuffer = HexUtils.hexStringToBytes(data);
					// A frame that does not decode to exactly 16 bytes is ignored.
					if (dataBuffer.length == 16) {
						switch (dataBuffer[12] & 0x3f) {
						case 0x08:
							handler.obtainMessage(5).sendToTarget();
							break;
						case 0x0c:
							handler.obtainMessage(6).sendToTarget();
							break;
						case 0x03:
							if (yuyinOnce3) {
								yuyinOnce3 = false;
							}
							handler.obtainMessage(3).sendToTarget();
							break;
						case 0x04:
							handler.obtainMessage(4).sendToTarget();
							break;
						case 0x01:// 脖子
							handler.obtainMessage(1).sendToTarget();
							break;
						case 0x02:
							handler.obtainMessage(2).sendToTarget();
							break;
						default:
							break;
						}
					}
					// 未检测到用户
					if (dataBuffer.length == 16 && (dataBuffer[13] & 0x3f) == 0x1f) {
						handler.obtainMessage(59).sendToTarget();
					}
				}
				// 各部位酸痛检测结果
				if (data.startsWith("7BB20C")) {
					byte[] dataBuffer = HexUtils.hexStringToBytes(data);
					if (dataBuffer.length == 16) {
						switch (dataBuffer[12] & 0x3f) {
						case 0x08:
							painIndex[4] = dataBuffer[13];
							needFinish = true;
							break;
						case 0x0c:
							handler.obtainMessage(7).sendToTarget();
							needFinish = false;
							painIndex[5] = dataBuffer[13];
							break;
						case 0x00:// 检测结束
							// If a 0x08 result came with no 0x0c after it, the waist slot is set
							// to 7 so the result screen still has a positive final value.
							if (needFinish) {
								painIndex[5] = 7;
								handler.obtainMessage(7).sendToTarget();
								needFinish = false;
							}
							break;
						case 0x01:
							painIndex[0] = dataBuffer[13];
							break;
						case 0x02:
							painIndex[1] = dataBuffer[13];
							break;
						case 0x03:
							painIndex[2] = dataBuffer[13];
							break;
						case 0x04:
							painIndex[3] = dataBuffer[13];
							break;
						default:
							break;
						}
					}
				}
			}

		}

		@Override
		public void onCloseListen() {
			if (!closeOnce) {
				handler.obtainMessage(-28).sendToTarget();
				closeOnce = true;
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
			myService = binder.getService();
			myService.setDataReciver(accepter);
			myService.setYuYinStateListener(new BluetoothService.YuYinState() {
				@Override
				public void change(boolean on) {
					if (on) {
						toggleBtn.setToggleOn();
					} else {
						toggleBtn.setToggleOff();
					}
				}
			});
		}
	};

	private ServiceConnection tvConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TVService.TVBinder tvBinder = (TVService.TVBinder) service;
			tvService = tvBinder.getService();
		}
	};

	private BluetoothService myService;

	private TVService tvService;

	/**
	 * Handler message code meaning "a new TV was found".
	 */
	private final int TVGET = 0x69;

	// TV使用start
	private List<TVDevice> tvList = new ArrayList<TVDevice>();

	private TVadapter tvAdapter;
	private ListView tvListView;
	private AlertView tvAlert;

	/**
	 * Scratch flag, reset on each reply that is checked against the list.
	 */
	private boolean hasTheSameTV = false;

	private UDPDataReceiver udpReceiver = new UDPDataReceiver() {
		@Override
		public void udpReceive(String TVIp, String port, String TVMac) {
			if (tvList.size() != 0) {
				hasTheSameTV = false;
				for (int j = 0; j < tvList.size(); j++) {
					if (tvList.get(j).TVMac.equals(TVMac)) {
						hasTheSameTV = true;
						break;
					}
				}
				if (!hasTheSameTV) {
					stopTime();
					tvList.add(new TVDevice(TVIp, port, TVMac));// udp搜索获取ipAdress
					handler.obtainMessage(TVGET).sendToTarget();
					startTimes();
				}
			} else {
				stopTime();
				tvList.add(new TVDevice(TVIp, port, TVMac));// udp搜索获取ipAdress
				handler.obtainMessage(TVGET).sendToTarget();
				startTimes();
			}
		}
	};

	private Timer timer;

	/**
	 * One-shot 30-second timer that stops UDP receiving and dismisses the search dialog. Each call
	 * creates a new Timer and overwrites the field that stopTime cancels.
	 */
	public void startTimes() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				tvService.stopReceive();
				if (dialog != null)
					dialog.dismiss();
			}
		}, 30000);
	}

	/**
	 * Cancels the pending search timer, if any; does nothing when none is stored.
	 */
	public void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Built during activity construction on the main thread, so every case below runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -29:
				// Whatever button is pressed, the alert closes the TV link, stops forwarding and
				// finishes.
				new AlertView("提示", "连接失败！", null, new String[] { "确定" }, null,
						CheckPointActivity.this, AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								closeLinkTV();
								TVHandler.getInstance().setLinkListener(null);
								isBreakToSend = true;
								finish();
							}
						}).show();
				break;

			case -28:
				new AlertView("提示", "按摩椅已经关闭！", null, new String[] { "确定" }, null,
						CheckPointActivity.this, AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								closeLinkTV();
								TVHandler.getInstance().setLinkListener(null);
								isBreakToSend = true;
								finish();
							}
						}).show();
				break;
			case STATE_TV_CLOSE:// TV已经关闭
				linkTv.setImageResource(R.drawable.massage_tvpattern_normal);
				break;
			case STATE_TV_OPEN:
				linkTv.setImageResource(R.drawable.massage_tvpattern_pre);
				break;
			case TVGET:// 扫描TV得到的
				// Dismisses the search dialog and shows a device picker. Position -1 closes it and
				// detaches the UDP receiver, and -2 clears the list and searches again. Any other
				// position links to the selected device.
				if (tvList.size() > 0) {
					if (dialog != null)
						dialog.dismiss();
					AlertView alertView = new AlertView("选择设备", null, "取消", new String[] { "确定" },
							null, CheckPointActivity.this, AlertView.Style.Alert, "刷新",
							new OnItemClickListener() {
								@Override
								public void onItemClick(Object o, int position) {
									if (position == -1) {
										AlertView alerView = (AlertView) o;
										alerView.dismiss();
										tvService.setUDPDataReceiver(null);
									} else if (position == -2) {// 刷新
										tvList.clear();
										dialog = new RecordLoadingDialog(CheckPointActivity.this,
												R.style.dialog);
										dialog.setPromptMessage("TV搜索中....");
										dialog.startAnimation();
										tvService.startReceive();
										AlertView alerView = (AlertView) o;
										alerView.dismiss();
									} else {
										// Checks every device; each one marked isSelect writes its
										// address into the shared TVConfig and calls linkToTv, so
										// with several marked the last one's address remains.
										for (int p = 0; p < tvList.size(); p++) {
											if (tvList.get(p).isSelect) {
												tvService.stopReceive();
												TVConfig.ipAdress = tvList
														.get(p).TVIp;
												TVConfig.port = tvList
														.get(p).port;
												tvService.linkToTv();// 点击确定去连接tv
											}
										}
										AlertView alerView = (AlertView) o;
										alerView.dismiss();
									}
								}
							});
					// A new ListView is built for every picker, 200 px high through p.
					tvListView = new ListView(CheckPointActivity.this);
					tvListView.setLayoutParams(p);
					tvListView.setAdapter(tvAdapter);
					tvAdapter.notifyChange(tvList);
					alertView.addExtView(tvListView);
					// a picker of the full list replaces the one shown for an earlier TV
					if (tvAlert != null)
						tvAlert.dismiss();
					tvAlert = alertView;
					alertView.show();
				}
				break;
			// On confirm, stops the chair, closes the TV link and finishes.
			case 59:// 未检测到用户，关闭检测
				new AlertView("提示", "未检测到用户,检测关闭", null, new String[] { "是" }, null,
						CheckPointActivity.this, AlertView.Style.Alert, new OnItemClickListener() {

							@Override
							public void onItemClick(Object o, int position) {
								AlertView alerView = (AlertView) o;
								alerView.dismiss();
								myService.writeData(HexUtils.hexStringToBytes(StringConstant.STOPCHAIR), true);
								closeLinkTV();
								TVHandler.getInstance().setLinkListener(null);
								isBreakToSend = true;
								finish();
							}
						}).show();
				break;
			// Each region has a progress band: neck 10-25, inner shoulder 25-40, outer 40-55,
			// below 55-70, back 70-85, waist 85-99. Below the band's end, progress jumps to the
			// band's start if lower and then gains 1. For example, at 12 a message 2 sets 25 and
			// then 26; at 30 a message 1 changes nothing.
			case 1:
				if (progressBar.getProgress() < 25) {
					if (progressBar.getProgress() < 10)
						progressBar.setProgress(10);
					progressBar.incrementProgressBy(1);
				}
				// Only the neck message makes the image visible.
				neck1.setVisibility(View.VISIBLE);
				drawble = getFrameAnimation(0);
				neck1.setImageDrawable(drawble);
				drawble.setOneShot(false);
				drawble.start();
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setText("酸痛检测中....");
				break;
			case 2:
				if (progressBar.getProgress() < 40) {
					if (progressBar.getProgress() < 25)
						progressBar.setProgress(25);
					progressBar.incrementProgressBy(1);
				}
				drawble = getFrameAnimation(1);
				neck1.setImageDrawable(drawble);
				drawble.setOneShot(false);
				drawble.start();
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setText("酸痛检测中....");
				break;
			case 3:
				if (progressBar.getProgress() < 55) {
					if (progressBar.getProgress() < 40)
						progressBar.setProgress(40);
				}
				// This increment sits outside the band check, so a message 3 at 60 still moves the
				// bar to 61.
				progressBar.incrementProgressBy(1);
				drawble = getFrameAnimation(2);
				neck1.setImageDrawable(drawble);
				drawble.setOneShot(false);
				drawble.start();
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setText("酸痛检测中....");
				break;
			case 4:
				if (progressBar.getProgress() < 70) {
					if (progressBar.getProgress() < 55)
						progressBar.setProgress(55);
					progressBar.incrementProgressBy(1);
				}
				drawble = getFrameAnimation(3);
				neck1.setImageDrawable(drawble);
				drawble.setOneShot(false);
				drawble.start();
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setText("酸痛检测中....");
				break;
			case 5:
				if (progressBar.getProgress() < 85) {
					if (progressBar.getProgress() < 70)
						progressBar.setProgress(70);
					progressBar.incrementProgressBy(1);
				}
				drawble = getFrameAnimation(4);
				neck1.setImageDrawable(drawble);
				drawble.setOneShot(false);
				drawble.start();
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setText("酸痛检测中....");
				break;
			case 6:
				if (progressBar.getProgress() < 99) {
					if (progressBar.getProgress() < 85)
						progressBar.setProgress(85);
					progressBar.incrementProgressBy(1);
				}
				drawble = getFrameAnimation(5);
				neck1.setImageDrawable(drawble);
				drawble.setOneShot(false);
				drawble.start();
				text.setTextColor(getResources().getColor(R.color.blue));
				text.setText("酸痛检测中....");
				break;
			case 7:
				// The final step adds 1, then opens the result screen once, passing the whole
				// painIndex array.
				if (progressBar.getProgress() < 100) {
					progressBar.incrementProgressBy(1);
				}
				if (once == 1) {
					Intent in = new Intent(CheckPointActivity.this, ShowResultActivity.class);
					in.putExtra("painIndex", painIndex);
					startActivity(in);

					TVHandler.getInstance().setLinkListener(null);
					isBreakToSend = true;
					finish();

					once++;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertView("提示", "正在酸痛检测，是否关闭？", "取消", new String[] { "确定" }, null,
					CheckPointActivity.this, AlertView.Style.Alert,
					new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							if (position != -1) {
								closeLinkTV();
								myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
							}
						}
					}).show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void bindService() {
		Intent intent = new Intent(this, BluetoothService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. Each service has its own
		// connection, and both are released in unBindService.
		bindService(intent, connection, BIND_AUTO_CREATE);

		Intent intentTv = new Intent(this, TVService.class);
		bindService(intentTv, tvConnection, BIND_AUTO_CREATE);
	}

	private void unBindService() {
		unbindService(connection);
		unbindService(tvConnection);
	}

	@Override
	public void onNetDis() {

	}

	@Override
	public void onBackClick() {
		BackVisiblity = false;
	}
}
