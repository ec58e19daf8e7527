/*
 * Starts a customised massage program over Bluetooth. onCreate registers a BtDisReciver, binds
 * BluetoothService and reads either a command or an order array from the intent; once bound, the
 * service delivers replies to accepter. Tapping open shows a loading dialog and writes the framed
 * command, or the order array when there is no command. A matching reply posts to the handler,
 * which dismisses the dialog and moves on to ExecuteActivity, while an "error" reply just closes
 * the screen. onDestroy unregisters the receiver and unbinds.
 */
package com.brinevan.ogawa.massagecenter;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;

import java.io.UnsupportedEncodingException;

public class OpenProgramActivity extends BaseActivity{
	protected static final String TAG=OpenProgramActivity.class.getCanonicalName();
	ImageView back;
	TextView open,showProgramTime;
	RecordLoadingDialog dialog;
	/**
	 * When both extras are present, command takes precedence over blueorders.
	 */
	String command=null;
	String[] blueorders = null;
	BtDisReciver reciver=new BtDisReciver(this);
	private BluetoothService myService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openprogram);
		reciver.register(reciver);
		bindService();
		command = getIntent().getStringExtra("command");
		blueorders = getIntent().getStringArrayExtra("bluetoothOrder");
		initView();
	}
	private void initView() {
		Intent theMsgIntent=getIntent();
		// EvaluationSource is copied into StringConstant every time, but MassageProgramId only
		// when it is non-null, so a missing id leaves the earlier CACHEID in place.
		MassageProgramId=theMsgIntent.getStringExtra("MassageProgramId");
		EvaluationSource=theMsgIntent.getStringExtra("EvaluationSource");
		StringConstant.CACHEEVENTSORCE=new String(EvaluationSource);
		if(MassageProgramId!=null)
		{
			StringConstant.CACHEID=new String(MassageProgramId);
		}
		Log.e(TAG, "===按摩来源是==="+StringConstant.CACHEEVENTSORCE);
		back=(ImageView)findViewById(R.id.back);
		open=(TextView)findViewById(R.id.open_the_opration);
		showProgramTime=(TextView)findViewById(R.id.show_program_time);
		showProgramTime.setText("你的按摩程序已经定制完毕！");
		open.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onLeftIconClick(View v) {
		
	}

	@Override
	public void onRightIconClick(View v) {
		
	}
	/**
	 * Created during field setup on the main thread, so handleMessage runs there. Any message,
	 * whatever its what value, dismisses the dialog and continues to ExecuteActivity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			dialog.dismiss();
			gotoExecute();
		};
	};
	private ServiceConnection connection=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			BluetoothService.MyBinder binder=(BluetoothService.MyBinder) service;
			myService=binder.getService();
			// myService stays null until this callback runs, and the open button handler relies on
			// it being set.
			myService.setDataReciver(accepter);
		}
	};
	private IDataAccept accepter=new IDataAccept() {
		
		@Override
		public void onRecivedData(String data) {
			// An "error" reply closes the screen without ever reaching ExecuteActivity.
			if(data.equals("error")){
				finish();
				return;
			}
			// A reply that starts with 7BB001 followed by the command that was sent advances to
			// execution.
			if(data.startsWith("7BB001"+command)){
				handler.obtainMessage(0x4D).sendToTarget();
				// Only evaluation source 8 also submits the session, using the product serial
				// number and the program id.
				if ("8".equals(EvaluationSource)) {
					try {
						StringConstant.SubmitMassageData(StringConstant.ProductSn,MassageProgramId);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else if (data.startsWith("7BB40188")) {
				handler.obtainMessage(0x4D).sendToTarget();
				if ("8".equals(EvaluationSource)) {
					try {
						StringConstant.SubmitMassageData(StringConstant.ProductSn,MassageProgramId);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}


		@Override
		public void onCloseListen() {

		}
	};
	
	String MassageProgramId="";
	String EvaluationSource="";
	private void bindService(){
		Intent intent=new Intent(OpenProgramActivity.this,BluetoothService.class);
		bindService(intent, connection, Service.BIND_AUTO_CREATE);
	}
	private void unBindService(){
		unbindService(connection);
	}
	public void gotoExecute(){
		// Clears shared static state in StringConstant before ExecuteActivity starts.
		StringConstant.isNormalFinish=false;
		Intent intent=new Intent(OpenProgramActivity.this,ExecuteActivity.class);
		startActivity(intent);
		// Sources 3, 1 and 2 send the ZYFINISH, ZZFINISH and WZFINISH broadcasts respectively; any
		// other source sends none.
		if ("3".equals(EvaluationSource)) {
			Intent in = new Intent("ZYFINISH");
			sendBroadcast(in);
		} else if ("1".equals(EvaluationSource)) {
			Intent in = new Intent("ZZFINISH");
			sendBroadcast(in);
		} else if ("2".equals(EvaluationSource)) {
			Intent in = new Intent("WZFINISH");
			sendBroadcast(in);
		}
        finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration and binding made in onCreate.
		reciver.unregister();
		unBindService();
	}
	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.open_the_opration:
			dialog=new RecordLoadingDialog(this, R.style.dialog);
			dialog.startAnimation();
			// With no command and no order array, the dialog still appears but nothing is written.
			if (command!=null)
			{
				// the command frame ends with the last byte of its checksum
				String frame="7BA001"+command;
				String sum=HexUtils.addHexString(frame);
				// Takes the last two characters of whatever addHexString returns; for example, a
				// result of "2F3" gives check byte "F3".
				String checkByte = sum.substring(sum.length()-2, sum.length());
				String order="7BA001"+command+checkByte;				
				myService.writeData(HexUtils.hexStringToBytes(order),true);
			}else
			{
				if (blueorders!=null)
				{
					// The orders from the intent are sent as given, with no check byte added here.
					myService.writeArrayData(blueorders);
				}
			}
			break;

		default:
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
