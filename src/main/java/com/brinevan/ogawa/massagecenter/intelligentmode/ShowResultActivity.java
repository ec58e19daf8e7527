/*
 * Shows the result of a body check: six region values arrive as an int array in the launching
 * Intent, each region is drawn as a no, mild or severe image, and on a fresh start the values are
 * posted to a web API when the user is logged in. It binds a Bluetooth service, used to follow the
 * voice-control state and to send a turn-off command, and a TV service, used to find TVs over UDP,
 * link to one and send it the levels. TV discovery fills tvList from the UDP callback, restarts a
 * 30-second timeout for each new device and posts TVGET to handler, which shows a picker; link
 * state changes arrive in linkState and are also posted to handler. The same raw-to-level rule (1
 * → 1, 3 → 2, anything else → 0) is used in sendDataToTV, showPain and newIntParams.
 */
package com.brinevan.ogawa.massagecenter.intelligentmode;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.TVadapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.massagecenter.BtMenu;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.tvservice.TVConfig;
import com.brinevan.ogawa.massagecenter.tvservice.TVDevice;
import com.brinevan.ogawa.massagecenter.tvservice.TVHandler;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.massagecenter.tvservice.UDPDataReceiver;
import com.brinevan.ogawa.utils.BaiDuYuYinUtil;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Implements TVHandler.LinkListener so the shared TVHandler reports link success, error and close
 * to linkState while this activity is registered.
 */
public class ShowResultActivity extends BaseActivity implements TVHandler.LinkListener {
	private static final String TAG = ShowResultActivity.class
			.getCanonicalName();
	// 检测颈痛、垂肩、背部中间线左右两侧加、肩胛骨内侧、外侧
	// 、腰痛结果
	private int[] painIndex;
	ImageView linkTV;

	ImageView neck;
	ImageView shoulderIn1;
	ImageView shoulderOut1;
	ImageView shoulderBelow;
	ImageView shoulderBack;
	ImageView shoulderWaist;
	/**
	 * Fixed size for the TV list inside the picker, full width and 200 pixels high, reused for
	 * each ListView built in handler.
	 */
	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
	BtMenu btMenu;
	/**
	 * 结果下一步
	 */
	TextView nextStep;
	ImageView back;

	ImageView stopProgram;
	BaiDuYuYinUtil util;
	/**
	 * 首页左边按钮语音控制
	 */
	ToggleButton toggleBtn;

	/**
	 * Six rows of three drawable ids filled by initDrawble: the row is the body region, columns 0,
	 * 1 and 2 are no, mild and severe pain.
	 */
	int[][] allPoints;
    private BluetoothService myService;
    /**
     * Once connected, the Bluetooth service pushes voice on/off changes to toggleBtn; myService
     * stays null until this callback has run.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
            myService = binder.getService();
            myService.setYuYinStateListener(new BluetoothService.YuYinState() {
                @Override
                public void change(boolean isOpen) {
                    if (isOpen) {
                        toggleBtn.setToggleOn();
                    } else {
                        toggleBtn.setToggleOff();
                    }
                }
            });
        }
    };
	public ShowResultActivity() {		
	}
	public int once=1;
	ActivityFinishAccepter receiver;
    /**
     * Builds "!" + SHOWRESULT + ":" plus one digit per region and sends it only while a TV is
     * linked; for example painIndex {1,3,0,2,7,1} gives the digits "120001". It runs both when
     * TVService binds and on each successful link, so a TV linked later still receives the current
     * result.
     */
    public void sendDataToTV(){
        StringBuilder builder = new StringBuilder();
        if (TVConfig.ISTVLINKED) {
            if (builder.length()!=0) {
                builder.delete(0, builder.length());
            }
            builder.append("!");
            builder.append(TVConfig.SHOWRESULT);
            builder.append(":");
            for (int pain : painIndex) {
                switch (pain) {
                    case 0:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        builder.append("0");
                        break;
                    case 1:
                        builder.append("1");
                        break;
                    case 3:
                        builder.append("2");
                        break;
                    default:
                        builder.append("0");
                        break;
                }
            }
            if (builder.length()!=0) {
                tvService.sendOrder(builder.toString());
            }
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			painIndex = savedInstanceState.getIntArray("PainIndex");
		}
		setContentView(R.layout.activity_showcheckresult);
		painIndex = getIntent().getIntArrayExtra("painIndex");
        bindService();
		initDrawble();
		initView();
		showPonit();
		// The record is posted only on a fresh start; a recreation from saved state keeps the same
		// result and does not submit it again.
		if (savedInstanceState == null) {
			try {
				submitPainTest();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	    receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.ZZ);
        receiver.register(receiver);
	}

	public void initDrawble() {
		allPoints = new int[6][3];
		// 颈
		allPoints[0][0] = R.drawable.body_neck_no;
		allPoints[0][1] = R.drawable.body_neck_mild;
		allPoints[0][2] = R.drawable.body_neck_severe;
		// 垂肩
		allPoints[1][0] = R.drawable.body_shouldersin_no;
		allPoints[1][1] = R.drawable.body_shouldersin_mild;
		allPoints[1][2] = R.drawable.body_shouldersin_severe;
		// 背部中间线左右两侧
		allPoints[2][0] = R.drawable.body_shouldersout_no;
		allPoints[2][1] = R.drawable.body_shouldersout_mild;
		allPoints[2][2] = R.drawable.body_shouldersout_severe;
		// 肩胛骨内侧
		allPoints[3][0] = R.drawable.body_shoulders_no;
		allPoints[3][1] = R.drawable.body_shoulders_mild;
		allPoints[3][2] = R.drawable.body_shoulders_severe;
		// 肩胛骨外侧
		allPoints[4][0] = R.drawable.body_back_no;
		allPoints[4][1] = R.drawable.body_back_mild;
		allPoints[4][2] = R.drawable.body_back_severe;
		// 腰
		allPoints[5][0] = R.drawable.body_waist_no;
		allPoints[5][1] = R.drawable.body_waist_mild;
		allPoints[5][2] = R.drawable.body_waist_severe;
	}

	/**
	 * Sets the i-th region image from showPain in painIndex order; positions past 5 are ignored,
	 * and an array shorter than six leaves the later images as laid out.
	 */
	private void showPonit() {
		for (int i = 0; i < painIndex.length; i++) {
			switch (i) {
			case 0:
				neck.setImageResource(showPain(0, painIndex[i]));
				break;
			case 1:
				shoulderIn1.setImageResource(showPain(1, painIndex[i]));
				break;
			case 2:
				shoulderOut1.setImageResource(showPain(2, painIndex[i]));
				break;
			case 3:
				shoulderBelow.setImageResource(showPain(3, painIndex[i]));
				break;
			case 4:
				shoulderBack.setImageResource(showPain(4, painIndex[i]));
				break;
			case 5:
				shoulderWaist.setImageResource(showPain(5, painIndex[i]));
				break;
			default:
				break;
			}
		}
	}

	public void showBtnMenu(View view) {
		btMenu.open();
	}

	/**
	 * 提交无痛记录
	 *
	 * @throws UnsupportedEncodingException
	 */
	public void submitPainTest() throws UnsupportedEncodingException {
		// Sends only for a logged-in user; the values are joined as "v0,v1,...," and the delete
		// drops the trailing comma, so {1,3,0} becomes "1,3,0". The response is not used here.
		if (StringConstant.LOGINMODE == StringConstant.LOGINED) {
			StringBuilder builder = new StringBuilder();
			for (int pain : painIndex) {
				builder.append(pain + ",");
			}
			builder.delete(builder.length() - 1, builder.length());
			String dataList = builder.toString();
			String url = "https://api.example//api/paintest/add?token="
					+ MainActivity.LOGIN_TOKEN;
			TreeMap<String, String> requestParams = new TreeMap<String, String>();
			requestParams.put("DataList", dataList);
			requestParams
					.put("ProTypeId", "c3f89fda-2a4f-4762-8d2d-ad5a93536f91");
			MyHttpUtil.sendPostRequest(url, requestParams, new MyCallBack() {

				@Override
				public void getSuccess(String data) {
				}

				@Override
				public void getFail(String reson) {
				}
			});
		}
	}

	/**
	 * Chooses a column of allPoints for one region: 1 → mild, 3 → severe, 2 and 4–7 → no pain; 0
	 * and any other value hit default and return 0, which is not an id from the table.
	 */
	private int showPain(int whichPoint, int pointState) {
		int stateImg = 0;
		switch (pointState) {
		case 1:
			stateImg = allPoints[whichPoint][1];
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
			stateImg = allPoints[whichPoint][0];
			break;
		case 3:
			stateImg = allPoints[whichPoint][2];
			break;
		default:
			break;
		}
		return stateImg;
	}

	private void initView() {
		stopProgram = (ImageView) findViewById(R.id.goto_stop);
		stopProgram.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		neck = (ImageView) findViewById(R.id.check_ok_neck);
		shoulderIn1 = (ImageView) findViewById(R.id.check_ok_shoulder_in1);
		shoulderOut1 = (ImageView) findViewById(R.id.check_ok_shoulder_out1);
		shoulderBelow = (ImageView) findViewById(R.id.check_ok_shoulder_below);
		shoulderBack = (ImageView) findViewById(R.id.check_ok_back);
		shoulderWaist = (ImageView) findViewById(R.id.check_ok_waist);
		nextStep = (TextView) findViewById(R.id.show_result_next);
		nextStep.setOnClickListener(this);
		toggleBtn = (ToggleButton) findViewById(R.id.toggle_btn);
		// The toggle starts from the static ControllYUYIN flag and each flip writes the flag back,
		// so any other reader of that flag sees the change.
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
					toggleBtn.setToggleOn();
				} else {
					BaiDuYuYinUtil.ControllYUYIN = false;
					toggleBtn.setToggleOff();
				}
			}
		});
		linkTV = (ImageView) findViewById(R.id.goto_tv);
		linkTV.setOnClickListener(this);
		// Clearing and then setting makes this activity the link listener of the TVHandler
		// singleton, replacing any earlier one; onDestroy clears it again.
		TVHandler.getInstance().setLinkListener(null);
		TVHandler.getInstance().setLinkListener(this);
		// The icon reflects a link made before this screen opened.
		if (TVConfig.ISTVLINKED) {
			linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
		}
		// The adapter is built over tvList, the same list udpReceiver fills during a search.
		tvAdapter = new TVadapter(this, tvList);
		btMenu = (BtMenu) findViewById(R.id.btmenu);
	}

	@Override
	public void onLeftIconClick(View v) {
	}

	@Override
	public void onRightIconClick(View v) {
	}

	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.show_result_next:
			Intent in = new Intent(this, ShowResultParamsActivity.class);
			// a copy is remapped, so each tap turns the chair's values into levels
			int[] levels = painIndex.clone();
			newIntParams(levels);
			in.putExtra("paintIndex", levels);
			startActivity(in);
			break;
		case R.id.goto_stop:
            // When a TV is linked, closeLinkTV holds this click for about a second (two 500 ms
            // sleeps) before the turn-off bytes are written over Bluetooth; myService must already
            // be bound here.
            closeLinkTV();
            myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
			finish();
			break;
		case R.id.goto_tv:
			// Not linked: start a new search by clearing earlier results, showing the searching
			// dialog, routing UDP replies to udpReceiver and arming the 30-second timeout. Linked:
			// the same button disconnects.
			if (!TVConfig.ISTVLINKED) {
				TVHandler.getInstance().setLinkListener(this);
				tvList.clear();
				dialog = new RecordLoadingDialog(this, R.style.dialog);
				dialog.setPromptMessage("TV搜索中....");
				dialog.startAnimation();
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
	/**
	 * When linked, sends the close order twice through sendTVClose and then waits another 500 ms
	 * before tvService.closeTV; the icon is reset whether or not a link existed.
	 */
	public void closeLinkTV() {
		if (TVConfig.ISTVLINKED) {
			sendTVClose();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (tvService !=null) {
			tvService.closeTV();
		}
		linkTV.setImageResource(R.drawable.massage_tvpattern_normal);
	}

	/**
	 * Sends TVCLOSE, sleeps 500 ms on the calling thread and sends it again; an interrupt during
	 * the sleep skips the second send.
	 */
	public void sendTVClose(){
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

	/**
	 * Each call creates a new Timer whose task, 30 seconds later, stops UDP reception and
	 * dismisses the search dialog. udpReceiver cancels the old timer first, so each newly found TV
	 * moves the deadline 30 seconds further out.
	 */
	public void startTimes() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				tvService.stopReceive();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, 30 * 1000);

	}

	/**
	 * Cancelling drops the pending timeout; nulling the field makes a repeat call do nothing.
	 */
	public void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 改变放到Intent中的节点索引 变量
	 *
	 * @param params
	 */
	public void newIntParams(int[] params) {
		int result = 0;
		for (int i = 0; i < params.length; i++) {
			switch (params[i]) {
			case 0:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				result = 0;
				break;
			case 1:
				result = 1;
				break;
			case 3:
				result = 2;
				break;
			default:
				result = 0;
				break;
			}
			params[i] = result;
		}
	}

    /**
     * Both bindings use BIND_AUTO_CREATE, so each service is created if needed; myService and
     * tvService are set only later, in the connection callbacks.
     */
    private void bindService() {
        Intent intent = new Intent(this, BluetoothService.class);
        bindService(intent, connection, Service.BIND_AUTO_CREATE);
	    Intent intentTv = new Intent(this, TVService.class);
	    bindService(intentTv, tvConnection, Service.BIND_AUTO_CREATE);
    }

    private void unBindService() {
        unbindService(connection);
	    unbindService(tvConnection);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving it lets onCreate recognise a recreation, in which case submitPainTest is skipped.
		outState.putIntArray("PainIndex", painIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the TVHandler singleton and the TV service's UDP callback
		// before unbinding, so neither keeps a callback into the destroyed activity.
		TVHandler.getInstance().setLinkListener(null);
		if (tvService != null) {
			tvService.setUDPDataReceiver(null);
		}
		receiver.unregister();
		unBindService();
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onNetDis() {
	}

	/*-----------------------tv----------------------*/
	/**
	 * tv列表
	 */
	private List<TVDevice> tvList = new ArrayList<>();
	/**
	 * 计时
	 */
	private Timer timer;
	/**
	 * tv进度对话框
	 */
	RecordLoadingDialog dialog;
	/**
	 * Message code for "a new TV was added to tvList", kept apart from STATE_TV_OPEN and
	 * STATE_TV_CLOSE handled by the same handler.
	 */
	private final int TVGET = 105;
	private boolean hasTheSameTV = false;
	/**
	 * Called for each UDP reply during a search. Devices are told apart by MAC: only a new one is
	 * added, restarts the 30-second timeout and posts TVGET, so repeated replies from one TV do
	 * not rebuild the picker. The empty-list branch does the same as the not-found case.
	 */
	private UDPDataReceiver udpReceiver = new UDPDataReceiver() {
		@Override
		public void udpReceive(String ipAddress, String port, String mac) {
			if (tvList.size() != 0) {
				hasTheSameTV = false;
				for (int j = 0; j < tvList.size(); j++) {
					if (tvList.get(j).TVMac.equals(mac)) {
						hasTheSameTV = true;
						break;
					}
				}
				if (!hasTheSameTV) {
					stopTime();
					tvList.add(new TVDevice(ipAddress, port, mac));

					handler.obtainMessage(TVGET).sendToTarget();
					startTimes();
				}
			} else {
				stopTime();
				tvList.add(new TVDevice(ipAddress, port, mac));
				handler.obtainMessage(TVGET).sendToTarget();
				startTimes();
			}
		}
	};
	private TVadapter tvAdapter;
	private ListView tvListView;
	private AlertView tvAlert;
    /**
     * Created with the activity on the main thread, so its messages run on the UI thread;
     * udpReceiver and linkState post here rather than touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_TV_OPEN:
                    linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
                    break;
                case STATE_TV_CLOSE:
                    linkTV.setImageResource(R.drawable.massage_tvpattern_normal);
                    break;
                // Builds a picker over the current tvList: position -1 closes it and detaches
                // udpReceiver, -2 clears the list and listens again with a new searching dialog,
                // and any other position stops reception and links each entry marked isSelect.
                case TVGET:
                    if (tvList.size() > 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        final AlertView alertView = new AlertView("选择设备", null, "取消",
                                new String[]{"确定"}, null, ShowResultActivity.this, AlertView.Style.Alert,
                                "刷新", new OnItemClickListener() {

                            @Override
                            public void onItemClick(Object tag, int position) {
                                if (position == -1) {
                                    AlertView alerView = (AlertView) tag;
                                    alerView.dismiss();
                                    tvService.setUDPDataReceiver(null);
                                } else if (position == -2) {
                                    tvList.clear();
                                    dialog = new RecordLoadingDialog(
                                            ShowResultActivity.this, R.style.dialog);
                                    dialog.setPromptMessage("TV搜索中....");
                                    dialog.startAnimation();
                                    tvService.startReceive();
                                    AlertView alerView = (AlertView) tag;
                                    alerView.dismiss();
                                } else {
                                    for (int p = 0; p < tvList.size(); p++) {
                                        if (tvList.get(p).isSelect) {
                                            tvService.stopReceive();
                                            // TVConfig carries the chosen address and port to
                                            // linkToTv; if several entries are marked, each is
                                            // linked in turn.
                                            TVConfig.ipAdress = tvList.get(p).TVIp;
                                            TVConfig.port = tvList.get(p).port;
                                            tvService.linkToTv();
                                        }
                                    }
                                    AlertView alerView = (AlertView) tag;
                                    alerView.dismiss();
                                }
                            }
                        });
                        tvListView = new ListView(ShowResultActivity.this);
                        tvListView.setLayoutParams(p);
                        tvListView.setAdapter(tvAdapter);
                        tvAdapter.notifyChange(tvList);
                        alertView.addExtView(tvListView);
                        // a picker of the full list replaces the one shown for an earlier TV
                        if (tvAlert != null) {
                            tvAlert.dismiss();
                        }
                        tvAlert = alertView;
                        alertView.show();
                    }
                    break;
                default:
                    break;
            }
        }

    };
	/**
	 * On binding, tvService becomes usable and sendDataToTV runs at once, which sends the result
	 * only if a TV link already exists.
	 */
	private ServiceConnection tvConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TVService.TVBinder tvBinder = (TVService.TVBinder) service;
			tvService = tvBinder.getService();
            sendDataToTV();
		}
	};
	/**
	 * tv服务
	 */
	private TVService tvService;
	private final int STATE_TV_CLOSE = 0x33;
	private final int STATE_TV_OPEN = 0x31;
	@Override
	public void linkState(int state) {
		switch (state) {
			case LINKSUCC:
				handler.obtainMessage(STATE_TV_OPEN).sendToTarget();
                sendDataToTV();
				break;
        case LINKERROR:
			case LINKCLOSE:
                handler.obtainMessage(STATE_TV_CLOSE).sendToTarget();
				break;
        default:
			break;
		}
	}
}
