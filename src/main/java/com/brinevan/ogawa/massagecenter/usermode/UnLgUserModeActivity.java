/*
 * Shows the programs from a bundled asset file as a grid for a signed-out user and starts the
 * chosen one on the massage device over Bluetooth. onCreate parses the asset into Program rows and
 * binds BluetoothService. After a confirm dialog, a program with a Command is sent as one hex
 * packet; one without is looked up by CustomProgramId and sent as a packet array. When the
 * device's reply starts with the matching echo of the command, the handler opens ExecuteActivity
 * and this screen closes.
 */
package com.brinevan.ogawa.massagecenter.usermode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.ProgramAdapter;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.massagecenter.ExecuteActivity;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.model.CustomProgramGson;
import com.brinevan.ogawa.model.UserProgramGson;
import com.brinevan.ogawa.utils.FileSaveUtil;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:用户未登录状态下使用的自定义程序列表<br>
 */
public class UnLgUserModeActivity extends BaseActivity {
	/**
	 * Description:蓝牙设备的服务绑定
	 */
	private BluetoothService myService;
	/**
	 * Description:按摩程序列表
	 */
	GridView cacheProgram;
	/**
	 * Backs the grid adapter; when the dialog is cancelled, every row's isSelect flag is reset
	 * here.
	 */
	List<Program> programPage1 = new ArrayList<>();

	private ProgramAdapter myAdpter;
	//后退按钮
	ImageView back;
	//接受设备启动或者关闭的广播接受器
	ActivityFinishAccepter receiver;
	/**
	 * Command of the last preset program sent; the Bluetooth callback matches replies against it.
	 */
	String command;
	/**
	 * Id of the last program started; it is copied into StringConstant.CACHEID when
	 * ExecuteActivity opens.
	 */
	String programid;
	//自定义程序的蓝牙命令数组
	String[] bluetoothOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ulg);
		//接受设备启动或者关闭的广播接受器,并且注册
		receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.YH);
		receiver.register(receiver);
		//绑定服务
		bindService();
		//控件加载
		cacheProgram = (GridView) findViewById(R.id.cacheMyProgram);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// The asset JSON has a Data list, and each entry becomes one Program carrying its name,
		// both ids and Command.
		String jason = getUnLogMyProgram();
		Gson gson = new Gson();
		UserProgramGson userProgramGson = gson
				.fromJson(jason, UserProgramGson.class);
		for (int i = 0; i < userProgramGson.Data.size(); i++) {
			Program program = new Program();
			program.programName = userProgramGson.Data.get(i).MassageProgramName;
			program.programId = userProgramGson.Data.get(i).MassageProgramId;
			program.id = userProgramGson.Data.get(i).Id;
			program.Command = userProgramGson.Data.get(i).Command;
			programPage1.add(program);
		}

		myAdpter = new ProgramAdapter(this, programPage1, false,
				cacheProgram);
		cacheProgram.setAdapter(myAdpter);
		myAdpter.setListener(new ProgramListener());
	}

	/**
	 * Description:用于方法处理点击事件的返回
	 */
	private class ProgramListener implements ProgramAdapter.OnItemListener {
		@Override
		public void onItemDelete(int page, final int positon) {
			return;
		}

		@Override
		public void onItemClick(int page, final int position) {
			AlertView alert = new AlertView("提示", "是否启动该按摩程序？", "取消",
					new String[]{"确定"}, null, UnLgUserModeActivity.this,
					AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int which) {
					AlertView alerView = (AlertView) o;
					switch (which) {
						// -1 means the dialog was cancelled; any other value starts the tapped
						// program.
						case -1:
							for (int i = 0; i < programPage1.size(); i++) {
								programPage1.get(i).isSelect = false;
							}
							myAdpter.notifyChange(programPage1);
							alerView.dismiss();
							break;
						default:
							// An empty or null Command marks a custom program, which is built from
							// its segment data; otherwise the stored command is sent as a single
							// packet.
							if ("".equals(programPage1.get(position).Command) || programPage1.get(position).Command == null) {
								programid = programPage1.get(position).CustomProgramId;
								StringConstant.CACHEID = programPage1.get(position).CustomProgramId;
								getCustomProgramById(programPage1.get(position).CustomProgramId);
							} else {
								command = programPage1.get(position).Command;
								StringConstant.CACHEID = programPage1.get(position).programId;
								programid = programPage1.get(position).programId;

								if (command != null) {
									// The packet is header 7BA001, then the command, then the last
									// two hex digits of HexUtils.addHexString over header and
									// command as a trailing byte; if that call returned "01F3",
									// "F3" is appended.
									String hexStr = HexUtils.addHexString("7BA001" + command);
									String newHexStr = hexStr.substring(hexStr.length() - 2, hexStr.length());
									String hexString = "7BA001" + command + newHexStr;
									myService.writeData(HexUtils.hexStringToBytes(hexString), true);
								}
							}


					}
				}
			});
			alert.show();

		}

	}


	/**
	 * @param id
	 * @description 通过id获取自定义程序的内容并发送
	 */
	public void getCustomProgramById(String id) {
		CustomProgramGson customProgramGson = FileSaveUtil.getCustomProgramModel(UnLgUserModeActivity.this);
		// The bundled asset is used only when no saved model exists; either one is built into packets.
		if (customProgramGson == null) {
			customProgramGson = getAssetProgram();
		}
		if (customProgramGson != null) {
			// Goes up once per send and is written as one byte into each packet of that send, so
			// all of them carry the same value.
			StringConstant.count++;
			for (int i = 0; i < customProgramGson.Data.size(); i++) {
				if (id.equals(customProgramGson.Data.get(i).Id)) {
					// Each DetailList entry becomes one packet, and their count is written into
					// each packet.
					int totalBag = customProgramGson.Data.get(i).DetailList.size();
					bluetoothOrder = new String[customProgramGson.Data.get(i).DetailList.size()];
					for (int j = 0; j < customProgramGson.Data.get(i).DetailList.size(); j++) {
						// Orders is the segment's 1-based position, encoded as one byte; an empty
						// result stops the whole send with a toast, and nothing is written.
						String orders = HexUtils.algorismToHex(customProgramGson.Data.get(i).DetailList.get(j).Orders, 1);
						if (orders == null || orders.equals("")) {
							Toast.makeText(UnLgUserModeActivity.this, "未找到对应程序", Toast.LENGTH_SHORT).show();
							return;
						}


						String startTime = HexUtils.algorismToHex(customProgramGson.Data.get(i).DetailList.get(j).StartTime, 2);
						String endTime = HexUtils.algorismToHex(customProgramGson.Data.get(i).DetailList.get(j).EndTime, 2);
						// Base length of a packet without an origin. An origin adds three markers
						// and three values, giving 13, and each unit detail adds one more below.
						int totalByte = 7;
						String offsetOrigin = customProgramGson.Data.get(i).DetailList.get(j).OffsetOrigin;
						if (offsetOrigin == null || offsetOrigin.equals("")) {
							offsetOrigin = "";
						} else {
							// One enclosing character is stripped from each end before splitting
							// on commas, and exactly three values are read.
							offsetOrigin = offsetOrigin.substring(1, offsetOrigin.length() - 1);
							String[] zuoBiaos = offsetOrigin.split(",");
							//服务器中接受的中的原点有可能是正值或负值,发送给单片机时统一设自增100,避免该种情况
							for (int k = 0; k < zuoBiaos.length; k++) {
								int g = Integer.valueOf(zuoBiaos[k]);
								zuoBiaos[k] = g + 100 + "";
							}
							// Each coordinate becomes one hex byte after its marker; for
							// "[-5,3,0]" the values 95, 103 and 100 follow 5B, 5C and 5D.
							offsetOrigin = "5B" + HexUtils.algorismToHex(Integer.valueOf(zuoBiaos[0]), 1) + "5C" + HexUtils.algorismToHex(Integer.valueOf(zuoBiaos[1]), 1) + "5D" + HexUtils.algorismToHex(Integer.valueOf(zuoBiaos[2]), 1);
							totalByte = 13;
						}
						String valueCodes = "";
						for (int l = 0; l < customProgramGson.Data.get(i).DetailList.get(j).UnitDetailList.size(); l++) {

							String paramId = customProgramGson.Data.get(i).DetailList.get(j).UnitDetailList.get(l).ParamId;

							if (!paramId.equals("325")) {
								String valueCode = customProgramGson.Data.get(i).DetailList.get(j).UnitDetailList.get(l).ValueCode;
								// A four-character code keeps only its last two characters, so
								// "01A3" becomes "A3"; codes of other lengths are appended as they
								// are.
								if (valueCode.length() == 4) {

									valueCode = valueCode.substring(2, 4);

									valueCodes += valueCode;
								} else {
									valueCodes += valueCode;
								}
							}

						}
						// Counts one byte for each entry in UnitDetailList, including any with
						// ParamId 325.
						totalByte += customProgramGson.Data.get(i).DetailList.get(j).UnitDetailList.size();
						// Packets are stored by Orders rather than list order, so the array goes
						// out in segment order: header 7BA4, length, send count, packet count,
						// order, times, unit values, origin.
						bluetoothOrder[customProgramGson.Data.get(i).DetailList.get(j).Orders - 1] = "7BA4" + HexUtils.algorismToHex(totalByte, 1) + HexUtils.algorismToHex(StringConstant.count, 1) + HexUtils.algorismToHex(totalBag, 1) + orders + startTime + endTime + valueCodes + offsetOrigin;
					}
				}
			}
		}
		myService.writeArrayData(bluetoothOrder);
	}


	/**
	 * Reads the whole customprogram.txt asset, sized by available(), and parses it; on a read
	 * error text stays null, and Gson returns null for a null string.
	 */
	public CustomProgramGson getAssetProgram() {
		String text = null;

		try {
			InputStream is = getAssets().open("customprogram.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		CustomProgramGson programGson = gson.fromJson(text, CustomProgramGson.class);
		return programGson;
	}


	/**
	 * @return 获取用户未登录时用到的程序列表数据
	 */
	public String getUnLogMyProgram() {
		// Returns the cacheprogram.txt asset as UTF-8 text, or null if opening or reading it
		// fails.
		String text = null;

		try {
			InputStream is = getAssets().open("cacheprogram.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;

	}

	/**
	 * 服务绑定
	 */
	private void bindService() {
		Intent intent = new Intent(this, BluetoothService.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unBindService();
		receiver.unregister();
	}

	/**
	 * 取消服务绑定
	 */
	private void unBindService() {
		unbindService(connection);
	}

	/**
	 * 绑定连接回调
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// myService is set only here, and replies reach accepter only after this registration.
			BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
			myService = binder.getService();
			myService.setDataReciver(accepter);
		}
	};

	/**
	 * 蓝牙数据接受回调
	 */
	private IDataAccept accepter = new IDataAccept() {

		@Override
		public void onRecivedData(String data) {
			Log.e("", "========获取的data" + data);
			if (data.equals("error")) {
				finish();
			}
			// The device echoes a preset start as 7BB001 followed by the same command text, and
			// that echo moves to the execution screen through message 77.
			if (data.startsWith("7BB001" + command)) {
				handler.obtainMessage(77).sendToTarget();
			}

		}

		@Override
		public void onCloseListen() {

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent in = null;
			switch (msg.what) {

				// Marks the run as not finished normally, sets the event source to "8" and hands
				// the program id to ExecuteActivity through StringConstant, then closes this
				// screen.
				case 77:
					in = new Intent(UnLgUserModeActivity.this,
							ExecuteActivity.class);
					StringConstant.isNormalFinish = false;
					StringConstant.CACHEEVENTSORCE = "8";
					StringConstant.CACHEID=new String(programid);
					startActivity(in);
					UnLgUserModeActivity.this.finish();
					break;
			}

		}
	};

	@Override
	public void onLeftIconClick(View v) {

	}

	@Override
	public void onRightIconClick(View v) {

	}

	@Override
	public void onOtherViewClick(View v) {
		// Only the back arrow is handled, and it closes the screen.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}

	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onNetDis() {

	}
}
