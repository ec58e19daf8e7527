/*
 * Drives the massage-chair home screen: it binds to BluetoothService, registers receivers for
 * discovery, pairing and adapter state, and turns chair replies from the IDataAccept callback into
 * Handler messages that update the power icon and connection label. Each mode button first calls
 * doFirst, which makes sure a Bluetooth link exists and the chair is powered on. The button then
 * reads the shared StringConstant.flag and CURRENTCHAIRMODE to decide what to do: start the mode
 * screen, resume ExecuteActivity, or ask through forceToChange whether to leave the running mode.
 * Found devices fill mBtDevicesList for a chooser dialog, and the chosen device is connected on a
 * MyConnThread. Receivers and the service binding are set up in onCreateView and released in
 * onDestroyView.
 */
package com.brinevan.ogawa.massagecenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.BluetoothDeviceAdapter;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothConnector;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothManager;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDevice;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.freemode.QueryBodyActivity;
import com.brinevan.ogawa.massagecenter.inquirymode.AskQuestionActivity;
import com.brinevan.ogawa.massagecenter.intelligentmode.CheckPointActivity;
import com.brinevan.ogawa.massagecenter.intelligentmode.CheckingBodyActivity;
import com.brinevan.ogawa.massagecenter.usermode.UnLgUserModeActivity;
import com.brinevan.ogawa.massagecenter.usermode.UserModeActivity;
import com.brinevan.ogawa.utils.BaiDuYuYinUtil;
import com.brinevan.ogawa.utils.FileSaveUtil;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MassagecenterFragment extends BaseFragment implements View.OnClickListener
{
	private View view;
	ListView listView;
	AlertView devicesAlert;
	ImageView leftBtn;
	ImageView ziyouBtn;
	ImageView wzmsBtn;
	ImageView yongHuBtn;
	ImageView turnMachine;
	TextView openText;
	/**
	 * Static, so it outlives this fragment instance. The handler sets it true on message 1 and
	 * false on 10, FAILED, 101 and -29. onClick reads it to choose between the power-on and
	 * power-off command.
	 */
	static boolean isMachineOPen = false;
	private BluetoothService myService;
	/**
	 * Built by forceToChange and started only when the user confirms leaving the running mode.
	 */
	Intent tocontinueIntent = null;
	/**
	 * Recreated on every initBluetooth call around the bound service; discovery, the chooser
	 * dialog and MyConnThread all go through it.
	 */
	public static BluetoothManager mBtManager;
	ImageView zzmsBtn;
	private BluetoothDeviceAdapter mAdapter;
	protected boolean isOnce;
	BaiDuYuYinUtil yuyinUtil;
	Timer timer;
	private static final String TAG = MassagecenterFragment.class.getCanonicalName();
	/**
	 * Assigned together with mBluetoothAdapter from the same manager, so both always hold the same
	 * adapter.
	 */
	private static BluetoothAdapter mBtAdapter;
	/**
	 * Sent through BluetoothManager.setPin when a pairing request arrives for the device the user
	 * selected.
	 */
	private static final String PIN = "1234";
	/**
	 * Stays null until initBluetooth runs; the data accepter checks it before reporting a
	 * connection error.
	 */
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Replaced each time a search or a connect starts; it is dismissed when devices are listed,
	 * when no device is found, or on a CONNECTED or FAILED message.
	 */
	RecordLoadingDialog dialog;
	/**
	 * Set by doDiscovery just before it cancels a running search, so the DISCOVERY_FINISHED
	 * broadcast caused by that cancel does not show the no-device toast. DISCOVERY_STARTED clears
	 * it again.
	 */
	private boolean isCancle = false;
	public boolean isStart = false;
	/**
	 * Candidate chairs for the chooser dialog; cleared at each discovery and kept unique by device
	 * name.
	 */
	List<BtDevice> mBtDevicesList;
	ImageView redPoint;
	TimerDialog timeDialog;
	/**
	 * Address of the last device added. It is reset to null when a discovery starts, so a non-null
	 * value at finish means at least one device was listed.
	 */
	String cacheName = null;
	/**
	 * Fixed 200-pixel height for the device list inside the chooser dialog.
	 */
	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 200);
	int speakOnce = 1;
	protected boolean once = false;
	/**
	 * Once the binding completes, stores the service and registers the accepter so chair replies
	 * reach this fragment; a disconnect leaves myService unchanged.
	 */
	private ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{

			BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;

			myService = binder.getService();

			myService.setDataReciver(accepter);

		}
	};
	/**
	 * Sentinel passed to doFirst by all four mode buttons; any other value requires a login token
	 * first.
	 */
	private static final int NONEEDLOGINED = -100;
	/**
	 * Display name of the running mode, filled by forceToChange for its confirmation text.
	 */
	String model = "";
	/**
	 * Turns states posted from receivers, the accepter and the connect listener into UI changes,
	 * since those callbacks only post messages here.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Chair reported powered on.
			if (msg.what == 1)
			{
				isMachineOPen = true;
				turnMachine.setImageResource(R.drawable.icon_poweron);
			} else if (msg.what == 10)
			{
				isMachineOPen = false;
				turnMachine.setImageResource(R.drawable.icon_poweroff);
			}

			else if (msg.what == BluetoothManager.CONNECTED)
			{
				openText.setText("已连接");
				dialog.dismiss();

			} else if (msg.what == BluetoothManager.FAILED)
			{
				Toast.makeText(getActivity(), "连接失败请重连", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				turnMachine.setImageResource(R.drawable.icon_poweroff);
				openText.setText("未连接");
				isMachineOPen = false;
				// Clearing the flag forgets any running mode, so the next mode button starts fresh
				// instead of asking to switch.
				StringConstant.flag = "";

			}

			else if (msg.what == 101)
			{
				turnMachine.setImageResource(R.drawable.icon_poweroff);
				isMachineOPen = false;
				openText.setText("未连接");
				StringConstant.flag = "";
			} else if (msg.what == -29)
			{
				turnMachine.setImageResource(R.drawable.icon_poweroff);
				openText.setText("未连接");
				isMachineOPen = false;
				new AlertView("提示", "连接失败！", null, new String[] { "确定" }, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener()
				{

					@Override
					public void onItemClick(Object o, int position)
					{

					}
				}).show();
				handler.obtainMessage(101).sendToTarget();

			}
		};
	};

	/**
	 * Receives each chair reply as a hex string from BluetoothService; UI changes are posted to
	 * the handler instead of being made here.
	 */
	private IDataAccept accepter = new IDataAccept()
	{
		public void onRecivedData(String data)
		{
			// An error is only surfaced while the adapter is enabled, because adapter-off is
			// already announced by blueStateBroadcastReceiver.
			if (data.equals("error")) // 蓝牙连接出错
			{
				if (mBluetoothAdapter != null)
				{
					if (mBluetoothAdapter.isEnabled())
					{

						handler.obtainMessage(-29).sendToTarget();

					}
				}
			}
			if (data != null)
			{

				// Power-on acknowledgement: mark the chair as on and download the massage point
				// list into the local cache.
				if (data.equals(StringConstant.TURNINGRCV))
				{

					handler.obtainMessage(1).sendToTarget();
					GetMassageBasicInfos();
				} else if (data.startsWith("7BB10C") || data.startsWith("7BB20C"))
				{
					if (data.startsWith("7BB10C"))
					{
						byte buffer[] = HexUtils.hexStringToBytes(data);
						if ((buffer[3] & 0xff) != 0x20 && (buffer[3] & 0xff) != 0x23 && (buffer[3] & 0xff) != 0x24)
						{
							handler.obtainMessage(1).sendToTarget();
						}

					}

				} else if ("7BB0010834".equals(data))
				{
                    // isBtnDown is cleared just before CHECKPAIN is sent from the pain-check
                    // button, so this reply opens the body-check screen only after that path.
                    if (!StringConstant.isBtnDown) {
						Intent in = new Intent(getActivity(), CheckingBodyActivity.class);
						startActivity(in);
					}

				} else if (StringConstant.STOPCHAIRRCV.equals(data) || data.equals(StringConstant.CLOSECHAIR)) // 关机指令
				{

					StringConstant.flag = "";
					handler.obtainMessage(10).sendToTarget();

				}

			}
		}

		// Called when the service stops listening: resets the speech flag and shows the chair as
		// off.
		public void onCloseListen()
		{
			StringConstant.isSpeak = false;
			once = false;
			handler.obtainMessage(10).sendToTarget();
		}
	};

	/**
	 * Binds the service and registers the receivers before inflating the view. onDestroyView
	 * undoes both, so each create must be paired with one destroy to keep registrations balanced.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		bindService();
		setReceiver();
		FileSaveUtil.getProgramModel(getActivity());
		return inflater.inflate(R.layout.fragment_massagecenter, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Created here so doDiscovery and the found-device receiver have a list, which is shared
		// with the adapter shown in the chooser dialog.
		mBtDevicesList = new ArrayList<BtDevice>();
		mAdapter = new BluetoothDeviceAdapter(getActivity(), mBtDevicesList);

		this.view = view;
		initView();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// disconnListener is a static field, so the last assignment wins; setting it again on each
		// resume points disconnect events back at this fragment.
		BluetoothService.disconnListener = new BluetoothService.BluetoothDisConnListener()
		{
			@Override
			public void disconn()
			{

				handler.obtainMessage(101).sendToTarget();
			}
		};
		// myService is null until the binding callback runs, and that callback registers the
		// accepter itself.
		if (myService != null)
		{

			myService.setDataReciver(accepter);
		}
	}

	/**
	 * Requires the view field to have been stored by onViewCreated.
	 */
	private void initView()
	{

		leftBtn = (ImageView) view.findViewById(R.id.id_iv_left);
		leftBtn.setOnClickListener(this);
		redPoint = (ImageView) view.findViewById(R.id.redPoint);
		openText = (TextView) view.findViewById(R.id.text_turn_machine);
		zzmsBtn = (ImageView) view.findViewById(R.id.zzmsImageView);
		zzmsBtn.setOnClickListener(this);
		ziyouBtn = (ImageView) view.findViewById(R.id.zymsImageView);
		ziyouBtn.setOnClickListener(this);
		wzmsBtn = (ImageView) view.findViewById(R.id.wzmsImageView);
		wzmsBtn.setOnClickListener(this);
		yongHuBtn = (ImageView) view.findViewById(R.id.yhmsImageView);
		yongHuBtn.setOnClickListener(this);
		turnMachine = (ImageView) view.findViewById(R.id.turn_machine);
		turnMachine.setOnClickListener(this);

	}

	/**
	 * Assumes the host activity is MainActivity; any other host fails the cast.
	 */
	public void showLeftMenu()
	{
		((MainActivity) getActivity()).getSlidingMenu().showMenu();
	}

	/**
	 * Returns true only when the chair is already marked on, or when a link exists and the
	 * power-on command has just been sent, without waiting for the reply. With no link it starts
	 * initBluetooth and returns false, so the button does nothing on that tap. It also records
	 * LOGINMODE for the later mode choice.
	 */
	public boolean doFirst(int mode)
	{
		boolean b = false;
		if (mode == NONEEDLOGINED) // 不需要登录的模式
		{
			if (MainActivity.LOGIN_TOKEN.equals("") || MainActivity.LOGIN_TOKEN == null)
			{
				StringConstant.LOGINMODE = StringConstant.UNLOGINED;

			} else
			{
				StringConstant.LOGINMODE = StringConstant.LOGINED;
			}
			if (!isMachineOPen) // 如果没有连接蓝牙
			{
				// A link exists but the chair is not yet known to be on, so power-on is sent and
				// the caller proceeds at once.
				if (!BluetoothConnector.checkConnect())
				{
					initBluetooth();
					b = false;
				} else
				{
					myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNING), true);
					b = true;
				}
			} else
			{
				b = true;
			}
		} else
		{
			// Modes that need a login open LoginActivity when no token is present and return
			// false.
			if (MainActivity.LOGIN_TOKEN.equals("") || MainActivity.LOGIN_TOKEN == null)
			{
				Intent in = new Intent(getActivity(), LoginActivity.class);
				startActivity(in);
			} else
			{


				if (!isMachineOPen) // 如果没有連接蓝牙
				{
					if (!BluetoothConnector.checkConnect())
					{
						initBluetooth();
						b = false;
					} else
					{
						myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNING), true);
						b = true;
					}
				} else
				{
					b = true;
				}

			}
		}
		return b;

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.id_iv_left:
		{
			showLeftMenu();
			break;
		}

		// Power toggle: with a link, sends on or off according to isMachineOPen. The icon changes
		// only when the chair's reply reaches the handler. Without a link, a device search starts.
		case R.id.turn_machine: // 开关机
		{
			if (BluetoothConnector.checkConnect())
			{
				if (!isMachineOPen)// 发送开机指令
				{
					StringConstant.isSpeak = false;
					once = false;
					myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNING), true);

				} else
				{

					myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
					StringConstant.flag = "";

				}
			} else
			{
				initBluetooth();
			}
		}
			break;

		// Flag "" means no running mode; "1", "2", "3" and "8" name the running mode, and
		// forceToChange uses the same codes.
		case R.id.zzmsImageView: // 经典酸疼
		{
			if (doFirst(NONEEDLOGINED))
			{
				StringConstant.isAccpet = false;
				Intent toContinue = new Intent(getActivity(), ExecuteActivity.class);
				if (StringConstant.flag.equals(""))
				{
					// Chair idle or running a program: pause this handler for 1000 ms, then send
					// the check command.
					if (StringConstant.CURRENTCHAIRMODE == StringConstant.CHAIRNORMAL || StringConstant.CURRENTCHAIRMODE == StringConstant.EXEPROGRAM)
					{
						try
						{
							Thread.sleep(1000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						// 延时
						StringConstant.isBtnDown = false;
						myService.writeData(HexUtils.hexStringToBytes(StringConstant.CHECKPAIN), true);// 开始体检
					} else
					{
						// Chair already in a check phase, so the matching check screen is reopened
						// instead of restarting it.
						if (StringConstant.CURRENTCHAIRMODE == StringConstant.CHECKINGPAIN_BODY)
						{
							Intent intent = new Intent(getActivity(), CheckingBodyActivity.class);
							getActivity().startActivity(intent);
						} else if (StringConstant.CURRENTCHAIRMODE == StringConstant.CHECKINGPAIN_POINT)
						{
							Intent intent = new Intent(getActivity(), CheckPointActivity.class);
							getActivity().startActivity(intent);
						}

					}
				} else // 如果处于模式后页面
				{
					// This mode is the running one, so resume the screen that fits the chair's
					// current phase.
					if (StringConstant.flag.equals("1"))
					{
						if (StringConstant.CURRENTCHAIRMODE == StringConstant.CHECKINGPAIN_BODY)
						{
							Intent intent = new Intent(getActivity(), CheckingBodyActivity.class);
							getActivity().startActivity(intent);
						} else if (StringConstant.CURRENTCHAIRMODE == StringConstant.CHECKINGPAIN_POINT)
						{
							Intent intent = new Intent(getActivity(), CheckPointActivity.class);
							getActivity().startActivity(intent);
						} else if (StringConstant.CURRENTCHAIRMODE == StringConstant.EXEPROGRAM)
						{
							startActivity(toContinue);
						}
					} else
					{

						// A different mode is running; ask before switching to mode "1".
						forceToChange(StringConstant.flag, "1");
					}
				}
			}
		}
			break;

		// Flag "" opens body-part selection, "3" resumes execution, and any other value asks
		// before switching.
		case R.id.zymsImageView: // 部位按摩
		{
			if (doFirst(NONEEDLOGINED))
			{
				StringConstant.isAccpet = false;
				if (StringConstant.flag.equals(""))
				{

					Intent intentFree = new Intent(getActivity(), QueryBodyActivity.class);
					startActivity(intentFree);
				} else
				{
					if (StringConstant.flag.equals("3"))
					{
						Intent toContinue = new Intent(getActivity(), ExecuteActivity.class);
						startActivity(toContinue);
					} else
					{

						forceToChange(StringConstant.flag, "3");
					}
				}
			}
		}
			break;

		// Same pattern as part massage, with mode code "2" and AskQuestionActivity.
		case R.id.wzmsImageView: // 问诊按摩
		{
			if (doFirst(NONEEDLOGINED))
			{
				StringConstant.isAccpet = false;
				if (StringConstant.flag.equals(""))
				{
					Intent intent = new Intent(getActivity(), AskQuestionActivity.class);
					startActivity(intent);
					StringConstant.flag = "";
				} else
				{
					if (StringConstant.flag.equals("2"))
					{
						Intent toContinue = new Intent(getActivity(), ExecuteActivity.class);
						startActivity(toContinue);
					} else
					{

						forceToChange(StringConstant.flag, "2");
					}
				}
			}
		}
			break;

		// With no running mode, logged-in users get UserModeActivity and others
		// UnLgUserModeActivity. While the chair executes a program, the source is set to "8" and
		// the cached id cleared before resuming ExecuteActivity.
		case R.id.yhmsImageView:
		{

			if (doFirst(NONEEDLOGINED))
			{
				StringConstant.isAccpet = false;
				Intent intent = new Intent(getActivity(), UserModeActivity.class);
				if (StringConstant.flag.equals(""))
				{
					if (StringConstant.LOGINMODE == StringConstant.LOGINED)
					{

						if (StringConstant.CURRENTCHAIRMODE != StringConstant.EXEPROGRAM)
						{

							startActivity(intent);
							StringConstant.flag = "";

						} else
						{
							StringConstant.CACHEEVENTSORCE = "8";
							StringConstant.CACHEID = ""; // 重新记录此id
							Intent newIntent = new Intent(getActivity(), ExecuteActivity.class);
							startActivity(newIntent);
						}
					} else
					{
						if (StringConstant.CURRENTCHAIRMODE != StringConstant.EXEPROGRAM)
						{
							Intent in = new Intent(getActivity(), UnLgUserModeActivity.class);
							startActivity(in);
						} else
						{
							StringConstant.CACHEEVENTSORCE = "8";
							StringConstant.CACHEID = ""; // 重制此id
							Intent newIntent = new Intent(getActivity(), ExecuteActivity.class);
							startActivity(newIntent);
						}
					}
				} else // 如果处于模式后页面
				{
					if (StringConstant.flag.equals("8"))
					{
						Intent toContinue = new Intent(getActivity(), ExecuteActivity.class);
						startActivity(toContinue);
					} else
					{

						forceToChange(StringConstant.flag, "8");
					}
				}
			}
		}
		}
	}

	/**
	 * Derives the running mode's label from flag and the next screen from target, then asks the
	 * user. An unknown flag keeps the previous label. Example: flag "3", target "2" gives the
	 * part-massage label and AskQuestionActivity; "yes" clears the flag and starts it. Target "1"
	 * sends CHECKPAIN instead, and the chair's reply opens the check screen.
	 */
	public void forceToChange(String flag, final String target)
	{
		if ("1".equals(flag))
		{
			model = "酸痛检测按摩";
		}

		else if ("2".equals(flag))
		{
			model = "问诊按摩";
		} else if ("3".equals(flag))
		{
			model = "部位按摩";
		} else if ("8".equals(flag))
		{
			model = "常规按摩";
		}

		if ("3".equals(target))

		{
			tocontinueIntent = new Intent(getActivity(), QueryBodyActivity.class);

		} else if ("1".equals(target))
		{
			tocontinueIntent = new Intent(getActivity(), CheckingBodyActivity.class);

		} else if ("2".equals(target))

		{
			tocontinueIntent = new Intent(getActivity(), AskQuestionActivity.class);

		} else if ("8".equals(target))

		{
			// LOGINMODE was set by the doFirst call that preceded this one.
			if (StringConstant.LOGINMODE == StringConstant.LOGINED)
			{
				tocontinueIntent = new Intent(getActivity(), UserModeActivity.class);
			} else
			{
				tocontinueIntent = new Intent(getActivity(), UnLgUserModeActivity.class);
			}
		}
		new AlertView("提示", "正在进行" + model + "是否继续操作?", "否", new String[] { "是" }, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener()
		{
			@Override
			public void onItemClick(Object o, int position)
			{
				AlertView alerView = (AlertView) o;
				// -1 is the cancel button ("否"); any other position confirms.
				if (position == -1)
				{
					alerView.dismiss();
				} else
				{
					StringConstant.flag = "";
					if ("1".equals(target))
					{
						myService.writeData(HexUtils.hexStringToBytes(StringConstant.CHECKPAIN), true);
					} else
					{
						startActivity(tocontinueIntent);
					}
				}
			}
		}).show();

	}

	/**
	 * Wraps the bound service in a new BluetoothManager. If the adapter is off it asks to enable
	 * it; if it is on and no link exists it shows the search dialog and starts discovery. An
	 * already connected link leaves everything as is.
	 */
	private void initBluetooth()
	{
		mBtManager = new BluetoothManager(myService);
		mBluetoothAdapter = mBtAdapter = mBtManager.getDefaultAdapter();
		if (!mBtAdapter.isEnabled())
		{
			new AlertView("提示", "该应用需要打开蓝牙，是否允许打开蓝牙？", "取消", new String[] { "确定" }, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener()
			{
				@Override
				public void onItemClick(Object o, int position)
				{

					if (position == -1)
					{
						AlertView alerView = (AlertView) o;
						alerView.dismiss();
					} else
					{
						AlertView alerView = (AlertView) o;
						alerView.dismiss();
						mBtAdapter.enable();
						// Loops on isEnabled until the adapter reports on, so discovery starts
						// only on a running adapter.
						while (true)
						{
							if (mBtAdapter.isEnabled())
							{
								break;
							}
						}
						doDiscovery();
						dialog = new RecordLoadingDialog(getActivity(), R.style.dialog);
						dialog.setPromptMessage("搜索设备中....");
						dialog.startAnimation();
					}
				}
			}).show();

		} else
		{

			if (!BluetoothConnector.checkConnect())
			{

				dialog = new RecordLoadingDialog(getActivity(), R.style.dialog);
				dialog.setPromptMessage("搜索设备中....");
				dialog.startAnimation();
				doDiscovery();
			}

		}
	}

	/**
	 * Empties the list, marks the pending cancel as intentional, stops any search in progress,
	 * then starts a new one.
	 */
	private void doDiscovery()
	{
		Log.d(TAG, "doDiscovery");
		mBtDevicesList.clear();
		isCancle = true;
		mBtManager.cancelDiscovery();
		mBtManager.startDiscovery();
	}

	/**
	 * All three receivers are registered on the host activity and must be unregistered there in
	 * onDestroyView.
	 */
	private void setReceiver()
	{
		// 注册广播接收器，接收并处理搜索结果
		IntentFilter discoveryFilter = new IntentFilter();
		discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		getActivity().registerReceiver(mReceiver, discoveryFilter);

		// 注册PIN配对请求广播
		String action = BluetoothDevice.ACTION_PAIRING_REQUEST;
		IntentFilter pairFilter = new IntentFilter(action);
		getActivity().registerReceiver(mReceiverOfPair, pairFilter);

		// 注册蓝牙打开或关闭的广播
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		getActivity().registerReceiver(blueStateBroadcastReceiver, stateFilter);
	}

	/**
	 * Handles pairing only for the device the user selected that is not yet bonded: it supplies
	 * PIN, then after 2000 ms connects on a new MyConnThread. Any exception is only logged.
	 */
	private final BroadcastReceiver mReceiverOfPair = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST))
			{
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (isSelectedDevice(device) && device.getBondState() != BluetoothDevice.BOND_BONDED)
				{
					try
					{
						BluetoothManager.setPin(BluetoothDevice.class, device, PIN);
						Timer timer = new Timer();
						timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								new MyConnThread(device).start();
							}
						}, 2000);
					} catch (Exception e)
					{
						Log.e(TAG, Log.getStackTraceString(e));
					}
				}
			}
		}
	};

	/**
	 * Matches by address against list entries flagged isSelect. A null device, address or list
	 * gives false. Example: with two entries and only the second selected, a request from the
	 * first entry's address returns false.
	 */
	private boolean isSelectedDevice(BluetoothDevice device)
	{
		if (device == null || device.getAddress() == null || mBtDevicesList == null)
		{
			return false;
		}
		for (BtDevice btDevice : mBtDevicesList)
		{
			BluetoothDevice selected = btDevice.getBluetoothDevice();
			if (btDevice.isSelect && selected != null && device.getAddress().equals(selected.getAddress()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only STATE_OFF acts; a missing EXTRA_STATE reads as 0 and matches no case.
	 */
	BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			switch (blueState)
			{
			case BluetoothAdapter.STATE_TURNING_ON:
				break;

			case BluetoothAdapter.STATE_ON:
				break;

			case BluetoothAdapter.STATE_TURNING_OFF:
				break;

			case BluetoothAdapter.STATE_OFF: // 蓝牙关闭
			{
				try
				{
					StringConstant.SubmitMassageDataEnd(0);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				// The alert is skipped when BtDisReciver.isPromit is set, but the unconnected
				// reset below still runs.
				if (!BtDisReciver.isPromit)
				{
					new AlertView("提示", "蓝牙中断！", "取消", new String[] { "确定" }, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener()
					{
						@Override
						public void onItemClick(Object o, int position)
						{

							AlertView alerView = (AlertView) o;
							alerView.dismiss();
						}
					}).show();
				}

				handler.obtainMessage(101).sendToTarget();
			}
				break;
			}
		}
	};

	/**
	 * Collects chairs during discovery and tracks the start and finish of each search for the
	 * loading dialog and the no-device toast.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				// Get the BluetoothDevice object from the Intent

				boolean ignore = false;
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Only devices whose name starts with the fixed prefix are kept; unnamed ones are
				// skipped.
				if (device.getName() == null || device.getName().equals("") || !device.getName().startsWith("OGAWA"))
				{
					ignore = true;
				}
				// Deduplicated by name, so a second chair with an already listed name is not
				// added.
				for (int i = 0; i < mBtDevicesList.size(); i++)
				{
					if (device.getName() == null || device.getName().equals(mBtDevicesList.get(i).getName()))
					{
						ignore = true;
						break;
					}

				}
				if (!ignore)
				{
					cacheName = device.getAddress();
					mBtDevicesList.add(new BtDevice(device.getName(), device));

				}

				// Every found broadcast rebuilds the chooser while the list is non-empty, even
				// when this device was ignored.
				if (mBtDevicesList.size() > 0)
				{
					dialog.dismiss();
					final AlertView alertView = new AlertView("选择设备", null, "取消", new String[] { "确定" }, null, getActivity(), AlertView.Style.Alert, "刷新", new OnItemClickListener()
					{
						@Override
						public void onItemClick(Object o, int position)
						{
							// -1 is cancel, -2 is the extra refresh button passed to AlertView,
							// and any other position confirms.
							if (position == -1)
							{
								AlertView alerView = (AlertView) o;
								alerView.dismiss();
								cacheName = null;
							} else if (position == -2) // 刷新
							{
								doDiscovery();

								dialog = new RecordLoadingDialog(getActivity(), R.style.dialog);
								dialog.setPromptMessage("搜索设备中....");
								dialog.startAnimation();
							} else
							{
								// Stops searching, then connects each entry marked selected,
								// forwarding manager states to the handler so it can dismiss the
								// connect dialog.
								mBtManager.cancelDiscovery();
								for (int i = 0; i < mBtDevicesList.size(); i++)
								{
									if (mBtDevicesList.get(i).isSelect)
									{
										mBtManager.setStateChangeListener(new BluetoothManager.StateChangeListener()
										{

											@Override
											public void currentState(int state)
											{
												handler.obtainMessage(state).sendToTarget();

											}
										});
										dialog = new RecordLoadingDialog(getActivity(), R.style.dialog);
										dialog.setPromptMessage("正在连接中...");
										dialog.startAnimation();
										new MyConnThread(mBtDevicesList.get(i).getBluetoothDevice()).start();
									}
								}

							}
						}
					});
					listView = new ListView(getActivity());

					listView.setLayoutParams(p);
					listView.setAdapter(mAdapter);
					mAdapter.setnotify(mBtDevicesList);
					alertView.addExtView(listView);
					// the list shown so far gives way to this one, which has every device found
					if (devicesAlert != null)
						devicesAlert.dismiss();
					devicesAlert = alertView;
					alertView.show();
				}
			}

			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) // 搜索完成
			{
				// The no-device toast needs a search that started, added nothing and was not
				// cancelled by doDiscovery.
				if (isStart)
				{
					if (cacheName == null && !isCancle)
					{
						dialog.dismiss();
						Toast.makeText(getActivity(), "未搜索到设备，请重试！", Toast.LENGTH_SHORT).show();

						isStart = false;
					}

				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
			{
				cacheName = null; // 初始化为null
				isStart = true;
				isCancle = false;
			}

			else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				BluetoothConnector.upDataState(0);
				// 蓝牙手机断开

			}
		}
	};

	/**
	 * Shows the root view only while the menu is visible.
	 */
	@Override
	public void setMenuVisibility(final boolean visible)
	{
		super.setMenuVisibility(visible);
		if (this.getView() != null)
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed; the connection callback then installs the
	 * accepter.
	 */
	public void bindService()
	{
		Intent intent = new Intent(getActivity(), BluetoothService.class);
		getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void unBindService()
	{
		getActivity().unbindService(connection);
	}

	/**
	 * Mirrors onCreateView: unregisters all three receivers and unbinds the service.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		getActivity().unregisterReceiver(mReceiver);
		getActivity().unregisterReceiver(mReceiverOfPair);
		getActivity().unregisterReceiver(blueStateBroadcastReceiver);
		unBindService();
	}

	/**
	 * Requests the point list from the service endpoint and writes the response body to
	 * pointInfo.txt; failures are ignored, so the cache keeps its last content.
	 */
	private void GetMassageBasicInfos()
	{
		String url = "http://api.chair-service.example//api/massagebasic/getlists?ids=&proTypeId=c3f89fda-2a4f-4762-8d2d-ad5a93536f91&type=2&isAcupoint=true&token=YOUR_API_TOKEN";
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				FileSaveUtil.Save(getActivity(), "pointInfo.txt", response.result);

			}

			@Override
			public void onFailure(HttpException error, String message)
			{

			}
		});
	}

	/**
	 * Refreshes the label and icon when hidden becomes true, taking connection from
	 * BluetoothConnector and power from isMachineOPen.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (hidden)
		{
			if (BluetoothConnector.checkConnect())
			{
				openText.setText("已连接");
				if (isMachineOPen)
				{
					turnMachine.setImageResource(R.drawable.icon_poweron);
				} else
				{
					turnMachine.setImageResource(R.drawable.icon_poweroff);
				}
			} else
			{
				openText.setText("未连接");
				turnMachine.setImageResource(R.drawable.icon_poweroff);
			}
		}

	}

	/**
	 * Runs startConnect off the main thread; results return through whichever StateChangeListener
	 * mBtManager holds at that time.
	 */
	class MyConnThread extends Thread
	{
		BluetoothDevice device;

		public MyConnThread(BluetoothDevice device)
		{
			this.device = device;
		}

		@Override
		public void run()
		{
			mBtManager.startConnect(device);
		}
	}
}
