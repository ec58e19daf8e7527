/*
 * Receives a key in the programId extra and, when the generate button is tapped, resolves it to a
 * massage program and opens it. The key is looked up in inquerykey.properties to get a command.
 * That command is matched against the entries of ProgramId.txt to get a program id. The work runs
 * when the TimerDialog listener reports progress 85; the dialog then closes and
 * OpenProgramActivity starts with EvaluationSource "2".
 */
package com.brinevan.ogawa.massagecenter.inquirymode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.massagecenter.OpenProgramActivity;
import com.brinevan.ogawa.massagecenter.TimerDialog;
import com.brinevan.ogawa.model.ProgramIdGson;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class InquiryFinishActivity extends BaseActivity {

	TextView generateProgram; 
	String oprationId;
	String proTypeId;
	protected static final String TAG = null;
	ActivityFinishAccepter receiver;
	ImageView iconBack;
	String ids;
	TimerDialog timeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiryfinish);
		generateProgram = (TextView)findViewById(R.id.generate_the_opration);
		iconBack = (ImageView)findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		generateProgram.setOnClickListener(this);
		// Used as the properties key when the program is resolved.
		ids = getIntent().getStringExtra("programId");
		receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.WZ);
		// Registered here and released in onDestroy.
		receiver.register(receiver);
	}
	/**
	 * Reads the whole asset as UTF-8 and maps it with Gson. A failed read leaves the text null,
	 * which yields a null result.
	 */
	public ProgramIdGson getAssetId() {
		String text = null;  
		try {
			InputStream is = getAssets().open("ProgramId.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8"); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		ProgramIdGson programIdGson = gson.fromJson(text, ProgramIdGson.class);
		return programIdGson;
	}
	/**
	 * Opens the properties asset on every call and returns null when the key has no entry.
	 */
	public String getProgramValue(String key) throws IOException {
		Properties pro = new Properties();// 读取属性文件
		InputStream is = getAssets().open("inquerykey.properties");
		pro.load(is);// 对应于键的程序
		String value = (String) pro.get(key);
		return value;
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
		case R.id.icon_back:
			finish();
			break;
		// The only other view registered in onCreate is the generate button; a click on it starts
		// a new timer dialog.
		default:
			try {
				timeDialog = new TimerDialog(this, R.style.dialog);
				timeDialog.start();
				timeDialog.setTimeOverListener(new TimerDialog.OnTimeOverListener() {
					@Override
					public void timeChange(int progress) {
						if(progress==85){
							try {
								String value = getProgramValue(ids);
								String programId = null;
								ProgramIdGson gson = getAssetId();
								for(int i = 0;i<gson.Data.size();i++){
									// There is no break, so with duplicate commands the last
									// matching Id is kept; a null value matches nothing.
									if(gson.Data.get(i).Command.equals(value)){
										programId = gson.Data.get(i).Id;
									}
								}
								// The toast does not stop the launch; OpenProgramActivity still
								// starts with a null MassageProgramId.
								if(programId == null){
									Toast.makeText(InquiryFinishActivity.this, "未找到对应的按摩程序!", Toast.LENGTH_SHORT).show();
								}
								timeDialog.setTheProgress(100);
								timeDialog.dismiss();
								Intent in = new Intent(InquiryFinishActivity.this,OpenProgramActivity.class);
								in.putExtra("command", value);
								in.putExtra("MassageProgramId", programId);
								in.putExtra("EvaluationSource", "2");
								startActivity(in);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onBackClick() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		receiver.unregister();
	}
	@Override
	public void onNetDis() {
		
	}
}
