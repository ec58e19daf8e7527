/*
 * Free-mode control panel that turns taps and held presses into chair command frames and shows the
 * levels the chair reports back. onCreate binds and starts BluetoothService. When the connection
 * arrives, myService is stored and accepter and the voice-state listener are registered, so the
 * command methods need that connection first. Buttons send one frame per tap and the heat toggle
 * sends on or off. Holding a body image starts a thread that resends a move frame until the finger
 * lifts, coordinated through the static flag and the moving field. Incoming frames go first to
 * reciver; two status frame types are then parsed and posted to handler, which updates the
 * indicator images and the toggle.
 */
package com.brinevan.ogawa.massagecenter.freemode;

import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.ARMRESS;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.CLOSECHAIR;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.DOWNBOTTOM;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.DOWNTOP;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.FOOTPRESS;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.GASBAGADD;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.GASBAGREDUCE;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.HOTOFF;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.HOTOPEN;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.POWERADD;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.POWERREDUCE;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.ROLLERFORWARD;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.ROLLERREVERSE;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.SHOULDERPRESS;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.STOPCHAIR;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.TURNOFF;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.UPBOTTOM;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.UPTOP;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.VOICECLOSE;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.VOICEOPEN;
import static com.brinevan.ogawa.massagecenter.bluetooth.StringConstant.WAISTPRESS;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.MenuFragment;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.onDataReciver;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;

public class FreeLeftMenuFragment extends MenuFragment implements
		View.OnClickListener, View.OnTouchListener {

	protected static final String TAG = FreeLeftMenuFragment.class.getCanonicalName();
	/**
	 * Static, so it is shared by every instance. It keeps a hold-to-move loop in oprateChair
	 * running until a finger is lifted or the touch is cancelled.
	 */
	public static boolean flag = false;
	/**
	 * The hold-to-move thread of the latest press; an older one stops at its next check.
	 */
	private volatile Thread moving;

	View view;
	/**
	 * 电机机起升降Ⅰ
	 */
	ImageView upMachine;

	/**
	 * 电机机起升降Ⅱ
	 */
	ImageView upMachine2;

	/**
	 * 电机机起升降Ⅰ
	 */
	ImageView downMachine;

	/**
	 * 电机机起升降Ⅱ
	 */
	ImageView downMachine2;

	ImageView reducePower;
	ImageView reduceGasbag;
	ImageView addPower;
	ImageView addGasbag;

	ImageView power1;
	ImageView power2;
	ImageView power3;
	ImageView power4;
	ImageView power5;

	ImageView gasbag1;
	ImageView gasbag2;
	ImageView gasbag3;

	// 开关按钮
	ToggleButton toggleBtn;

	// 滾輪
	LinearLayout rollerLayout;

	/**
	 * msg.what codes for handler: power carries a level from 1 to 5, Gasbagpower a level from 0 to
	 * 3, and hot and nohot set the heat toggle.
	 */
	public final int power = 10;
	public final int Gasbagpower = 20;
	public final int roller = 30;
	public final int GasbagContoller = 40;
	public final int hot = 77;
	public final int nohot = -77;

	// 动力档位
	int powerCount = 1;

	// 气囊档位
	int gasbagCount = 1;

	// 用于startService，使服务保持开启
	Intent intentBs;

	/**
	 * Optional listener set through setDataReciver; when it is null, incoming frames are only
	 * parsed here.
	 */
	private onDataReciver reciver;

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "服务开启成功绑定成功======");
			BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
			myService = binder.getService();
			// Frames reach accepter only from this point on, after binding completes.
			myService.setDataReciver(accepter);
			setYuYinListener();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
	}

	/**
	 * Binding gives access to the service object, and startService also keeps the service running
	 * apart from the binding. unBindService undoes both.
	 */
	public void bindService() {
		intentBs = new Intent(getActivity(), BluetoothService.class);
		getActivity().bindService(intentBs, connection, getActivity().BIND_AUTO_CREATE);
		getActivity().startService(intentBs);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unBindService();
	}

	public void unBindService() {
		// myService stays null if the connection never arrived, and stopForce is skipped in that
		// case.
		getActivity().unbindService(connection);
		getActivity().stopService(intentBs);
		if (myService != null)
			myService.stopForce();
	}

	private BluetoothService myService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragemnt_free_leftmenu, null);
		initView();
		return view;
	}

	private void initView() {

		upMachine = (ImageView) view.findViewById(R.id.imageView_body_up1);
		upMachine2 = (ImageView) view.findViewById(R.id.imageView_body_up2);
		downMachine = (ImageView) view.findViewById(R.id.imageView_body_down1);
		downMachine2 = (ImageView) view.findViewById(R.id.imageView_body_down2);

		reducePower = (ImageView) view.findViewById(R.id.reduce_power);
		reduceGasbag = (ImageView) view.findViewById(R.id.reduce_gasbag);
		addPower = (ImageView) view.findViewById(R.id.add_power);
		addGasbag = (ImageView) view.findViewById(R.id.add_gasbag);

		power1 = (ImageView) view.findViewById(R.id.the_power_index1);
		power2 = (ImageView) view.findViewById(R.id.the_power_index2);
		power3 = (ImageView) view.findViewById(R.id.the_power_index3);
		power4 = (ImageView) view.findViewById(R.id.the_power_index4);
		power5 = (ImageView) view.findViewById(R.id.the_power_index5);

		gasbag1 = (ImageView) view.findViewById(R.id.the_gasbag_index1);
		gasbag2 = (ImageView) view.findViewById(R.id.the_gasbag_index2);
		gasbag3 = (ImageView) view.findViewById(R.id.the_gasbag_index3);

		toggleBtn = (ToggleButton) view.findViewById(R.id.toggle_btn);

		toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				toggle(on);
			}
		});

		// The four body images use touch for hold-to-repeat; the power and gasbag buttons use
		// single clicks.
		upMachine.setOnTouchListener(this);
		upMachine2.setOnTouchListener(this);
		downMachine.setOnTouchListener(this);
		downMachine2.setOnTouchListener(this);

		reducePower.setOnClickListener(this);
		reduceGasbag.setOnClickListener(this);
		addGasbag.setOnClickListener(this);
		addPower.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch shows the current count clamped to its range and then sends one step. The
		// bars themselves move only when the chair's status frame arrives through handler.
		// Example: with powerCount 3, a tap on add_power keeps three bars lit and sends POWERADD;
		// a later report of 4 lights the fourth bar.
		switch (v.getId()) {
		case R.id.reduce_power:
			if (powerCount >= 1) {
				showPowerLevel(powerCount);
			} else if (powerCount < 1) {
				showPowerLevel(1);
			}
			reduce(0);
			break;
		case R.id.add_power:
			if (powerCount <= 5) {
				showPowerLevel(powerCount);
			} else if (powerCount > 5) {
				showPowerLevel(5);
			}
			add(0);
			break;
		case R.id.reduce_gasbag:
			if (gasbagCount >= 1) {
				showGasbagLevel(gasbagCount);
			} else if (gasbagCount < 1) {
				showGasbagLevel(1);
			}
			reduce(1);
			break;
		case R.id.add_gasbag:
			if (gasbagCount <= 3) {
				showGasbagLevel(gasbagCount);
			} else if (gasbagCount > 3) {
				showGasbagLevel(3);
			}
			add(1);
			break;
		}
	}

	/**
	 * Stores level before drawing, so a value outside 1 to 5, such as 0, is kept in powerCount
	 * while the images stay as they were.
	 */
	public void showPowerLevel(int level) {
		powerCount = level;
		switch (level) {
		case 1:
			power1.setImageResource(R.drawable.massage_vigor_yes);
			power2.setImageResource(R.drawable.massage_vigor_no);
			power3.setImageResource(R.drawable.massage_vigor_no);
			power4.setImageResource(R.drawable.massage_vigor_no);
			power5.setImageResource(R.drawable.massage_vigor_no);
			break;
		case 2:
			power1.setImageResource(R.drawable.massage_vigor_yes);
			power2.setImageResource(R.drawable.massage_vigor_yes);
			power3.setImageResource(R.drawable.massage_vigor_no);
			power4.setImageResource(R.drawable.massage_vigor_no);
			power5.setImageResource(R.drawable.massage_vigor_no);
			break;
		case 3:
			power1.setImageResource(R.drawable.massage_vigor_yes);
			power2.setImageResource(R.drawable.massage_vigor_yes);
			power3.setImageResource(R.drawable.massage_vigor_yes);
			power4.setImageResource(R.drawable.massage_vigor_no);
			power5.setImageResource(R.drawable.massage_vigor_no);
			break;
		case 4:
			power1.setImageResource(R.drawable.massage_vigor_yes);
			power4.setImageResource(R.drawable.massage_vigor_yes);
			power2.setImageResource(R.drawable.massage_vigor_yes);
			power3.setImageResource(R.drawable.massage_vigor_yes);
			power5.setImageResource(R.drawable.massage_vigor_no);
			break;
		case 5:
			power1.setImageResource(R.drawable.massage_vigor_yes);
			power4.setImageResource(R.drawable.massage_vigor_yes);
			power2.setImageResource(R.drawable.massage_vigor_yes);
			power3.setImageResource(R.drawable.massage_vigor_yes);
			power5.setImageResource(R.drawable.massage_vigor_yes);
			break;
		}
	}

	/**
	 * Same pattern for three bars; a reported gasbag level of 0 is stored but changes no image.
	 */
	public void showGasbagLevel(int level) {
		gasbagCount = level;
		switch (level) {
		case 1:
			gasbag1.setImageResource(R.drawable.massage_vigor_yes);
			gasbag2.setImageResource(R.drawable.massage_vigor_no);
			gasbag3.setImageResource(R.drawable.massage_vigor_no);
			break;
		case 2:
			gasbag1.setImageResource(R.drawable.massage_vigor_yes);
			gasbag2.setImageResource(R.drawable.massage_vigor_yes);
			gasbag3.setImageResource(R.drawable.massage_vigor_no);
			break;
		case 3:
			gasbag1.setImageResource(R.drawable.massage_vigor_yes);
			gasbag2.setImageResource(R.drawable.massage_vigor_yes);
			gasbag3.setImageResource(R.drawable.massage_vigor_yes);
			break;
		}
	}

	/**
	 * Uses the Looper of the thread that creates the fragment, so views change on that thread
	 * whatever thread posts the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == power) {
				powerCount = (Integer) msg.obj;
				showPowerLevel((Integer) msg.obj);
			}
			if (msg.what == Gasbagpower) {
				gasbagCount = (Integer) msg.obj;
				showGasbagLevel((Integer) msg.obj);
			}

			// Checked separately from the level codes; each message carries one what value, so
			// only one branch fires.
			if (msg.what == hot) {
				toggleBtn.setToggleOn();
			} else if (msg.what == nohot) {
				toggleBtn.setToggleOff();
			}
		};
	};

	/**
	 * Single-step commands pass true as the second argument of writeData; the repeating move loop
	 * passes false.
	 */
	public void toggle(boolean on) {
		if (on) {
			myService.writeData(HexUtils.hexStringToBytes(HOTOPEN), true);
		} else {
			myService.writeData(HexUtils.hexStringToBytes(HOTOFF), true);
		}
	}

	public void reduce(int which) {
		if (which == 0) {
			myService.writeData(HexUtils.hexStringToBytes(POWERREDUCE), true);
		} else {
			myService.writeData(HexUtils.hexStringToBytes(GASBAGREDUCE), true);
		}
	}

	public void add(int which) {
		if (which == 0) {
			myService.writeData(HexUtils.hexStringToBytes(POWERADD), true);
		} else {
			myService.writeData(HexUtils.hexStringToBytes(GASBAGADD), true);
		}
	}

	/**
	 * Each call starts its own thread. It resends the chosen frame every 200 ms while flag stays
	 * true and no later call has started another, so holding for 1 s sends about 5 frames. Here 0
	 * is UPTOP, 1 is UPBOTTOM, 2 is DOWNTOP, and anything else is DOWNBOTTOM.
	 */
	public void oprateChair(final int which) {
		// Assigning moving takes over from the previous thread, so an older loop fails moving ==
		// this and exits at its next check.
		moving = new Thread() {
			public void run() {
				while (flag && moving == this) {
					if (which == 0) {
						myService.writeData(HexUtils.hexStringToBytes(UPTOP), false);
					} else if (which == 1) {
						myService.writeData(HexUtils.hexStringToBytes(UPBOTTOM), false);
					} else if (which == 2) {
						myService.writeData(HexUtils.hexStringToBytes(DOWNTOP), false);
					} else {
						myService.writeData(HexUtils.hexStringToBytes(DOWNBOTTOM), false);
					}
					try {
						// An interrupt is only printed; the loop keeps going until flag clears or
						// a newer thread takes over.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		moving.start();
	}

	/**
	 * A state of 1 sends forward rotation; any other value sends reverse.
	 */
	public void openRoller(int state) {
		if (state == 1) {
			myService.writeData(HexUtils.hexStringToBytes(ROLLERFORWARD), true);
		} else {
			myService.writeData(HexUtils.hexStringToBytes(ROLLERREVERSE), true);
		}
	}

	/**
	 * Positions 0 to 3 map to foot, shoulder, arm and waist; other values send nothing.
	 */
	public void openGasBag(int position) {
		switch (position) {
			case 0:
				myService.writeData(HexUtils.hexStringToBytes(FOOTPRESS), true);
				break;
			case 1:
				myService.writeData(HexUtils.hexStringToBytes(SHOULDERPRESS), true);
				break;
			case 2:
				myService.writeData(HexUtils.hexStringToBytes(ARMRESS), true);
				break;
			case 3:
				myService.writeData(HexUtils.hexStringToBytes(WAISTPRESS), true);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returning true keeps this view receiving the ACTION_UP or ACTION_CANCEL that ends the repeat
	 * loop. Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change flag.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// flag is set before the thread starts, so its first loop check passes and the first
			// frame goes out at once.
			flag = true;
			switch (v.getId()) {
			// 上升
			case R.id.imageView_body_up2:
				oprateChair(1);
				break;
			case R.id.imageView_body_up1:
				oprateChair(0);
				break;
			// 下降
			case R.id.imageView_body_down1:
				oprateChair(2);
				break;
			case R.id.imageView_body_down2:
				oprateChair(3);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing flag ends the running loop within one 200 ms sleep.
			flag = false;
			break;
		}
		return true;
	}

	@Override
	public void close() {
		myService.writeData(HexUtils.hexStringToBytes(TURNOFF), true);
	}

	@Override
	public void setDataReciver(onDataReciver reciver) {
		this.reciver = reciver;
	}

	@Override
	public void changePower(int power) {
		// The parameter hides the power field; 1 sends one power decrease and any other value
		// sends one increase.
		if(power == 1){
			reduce(0);
		}else{
			add(0);
		}
	}

	/**
	 * 1降，其他升
	 */
	@Override
	public void changeHight(int height) {
		// The move loop sends nothing unless flag is already true, and it then repeats until flag
		// is cleared.
		if(height == 1){
			oprateChair(2);
		}else{
			oprateChair(0);
		}
	}

	/**
	 * true开false关
	 */
	@Override
	public void changeYuYinState(boolean flag) {
		if(flag){
			myService.writeData(HexUtils.hexStringToBytes(VOICEOPEN), true);
		}else{
			myService.writeData(HexUtils.hexStringToBytes(VOICECLOSE), true);
		}
	}

	@Override
	public void setYuYinListener() {
		// Passes each voice state change from the service on to changeYuYinListener.
		myService.setYuYinStateListener(new BluetoothService.YuYinState() {

			@Override
			public void change(boolean flag) {
				changeYuYinListener.changeTo(flag);
			}
		});
	}

	@Override
	public void stopUrgent() {
		// Sends the same frame value as STOP_URGENT.
		myService.writeData(HexUtils.hexStringToBytes(STOPCHAIR), true);
	}

	private IDataAccept accepter = new IDataAccept() {

		@Override
		public void onRecivedData(String data) {
			// Every frame goes to reciver first, whether or not it is parsed below.
			if (reciver != null) {
				reciver.recieveData(data);
			}
			if (data.startsWith("7BB10C")) {

				byte[] buffer = HexUtils.hexStringToBytes(data);
				// The low three bits of byte 6 give the power level; 1 to 5 are posted and 0, 6
				// and 7 are ignored. Example: a byte 6 of 0x1B gives 0x1B & 0x07 = 3, so level 3
				// is shown.
				switch (buffer[6] & 0x07) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					handler.obtainMessage(power, buffer[6] & 0x07)
							.sendToTarget();
					break;
				case 6:
					break;
				case 7:
					break;
				}

			} else if (data.startsWith("7BB20C")) {
				byte[] buffer = HexUtils.hexStringToBytes(data);
				int bit1 = buffer[3] & 0x01;

				int bit3 = buffer[3] & 0x08;
				// Heat counts as on only when both bit 0 and bit 3 of byte 3 are set. A value of
				// 0x09 gives 1 and 8, so hot; 0x01 gives nohot.
				if (bit1 == 1 && bit3 == 8) {

					handler.obtainMessage(hot).sendToTarget();
				} else {
					handler.obtainMessage(nohot).sendToTarget();
				}
				// The top two bits of byte 3 give the gasbag level from 0 to 3. Example: 0x89 &
				// 0xc0 = 0x80, and shifting right by 6 gives 2.
				handler.obtainMessage(Gasbagpower,
						((buffer[3] & 0xc0) >>> 6)).sendToTarget();
			}
		}

		@Override
		public void onCloseListen() {
			if (reciver != null) {
				reciver.recieveData(CLOSECHAIR);
			}
		}

	};
}
