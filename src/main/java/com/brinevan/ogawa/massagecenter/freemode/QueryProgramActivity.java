/*
 * Lists the programs passed in by QueryBodyActivity and turns a tap on one into a massage program
 * launch. The tapped position's id is appended to the incoming body-part id to form a key. That
 * key is looked up in ziyoukey.properties to get a command, and the command is matched against
 * ProgramId.txt to find a program id. The lookup runs inside a TimerDialog listener when it
 * reports progress 85; the dialog is then closed and OpenProgramActivity starts.
 */
package com.brinevan.ogawa.massagecenter.freemode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.FreeInquiryAdapter;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.massagecenter.OpenProgramActivity;
import com.brinevan.ogawa.massagecenter.TimerDialog;
import com.brinevan.ogawa.model.ProgramIdGson;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class QueryProgramActivity extends BaseActivity {

	GridView showAllProgram;
	FreeInquiryAdapter adpter;
	List<Integer> listId2;
	ActivityFinishAccepter receiver;
	TextView textTitle;
	ImageView imageBack;
	String oprationId;
	String answerId;
	String allAnswerID;
	protected static final String TAG = QueryProgramActivity.class.getCanonicalName(); 
	/**
	 * Holds one flag per program name and is shared with the adapter; it is filled with false in
	 * initView and reset to false after each launch.
	 */
	public List<Boolean> selectList = new ArrayList<Boolean>();
	TimerDialog timeDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryprogram);
		receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.ZY);
		receiver.register(receiver);
		initView();
	}
	private void initView() {
		showAllProgram = (GridView)findViewById(R.id.show_free_program_count);
		imageBack  = (ImageView)findViewById(R.id.icon_back);
		imageBack.setOnClickListener(this);
		textTitle = (TextView)findViewById(R.id.inqueryTitle);
		Intent in = getIntent();
		// listId2 lines up with programName by position, as QueryBodyActivity built them.
		listId2 = in.getIntegerArrayListExtra("answerId2");
		String title = in.getStringExtra("TitleName");
		List<String> programName = in.getStringArrayListExtra("programName");
		answerId = in.getStringExtra("answerId");
		textTitle.setText(title);
		for(int i = 0;i<programName.size();i++){
			selectList.add(false);
		}
		adpter = new FreeInquiryAdapter(programName, selectList,this);
		adpter.setListener(new FreeInquiryAdapter.OnTextViewClick() {
			
			@Override
			public void onClick(int position) {
				// For example, answerId "5" with listId2 [20, 21] and position 1 gives the key
				// "5,21".
				allAnswerID = answerId+","+String.valueOf(listId2.get(position));
				timeDialog = new TimerDialog(QueryProgramActivity.this, R.style.dialog);
				timeDialog.start();
				timeDialog.setTimeOverListener(new TimerDialog.OnTimeOverListener() {
					@Override
					public void timeChange(int progress) {
						// The lookup and launch run only when the listener reports exactly 85;
						// other progress values do nothing.
						if(progress==85){
							try {
								String value = getProgramValue(allAnswerID);
								String programId = null;
								ProgramIdGson gson = getAssetId();
								// The loop does not stop at a match, so when several entries share
								// the command the last one's Id wins.
								for(int i = 0;i<gson.Data.size();i++){
									if(gson.Data.get(i).Command.equals(value)){
										programId = gson.Data.get(i).Id;
									}
								}
								// A missing match only shows a toast; the launch below still
								// happens, with a null MassageProgramId.
								if(programId == null){
									Toast.makeText(QueryProgramActivity.this, "未找到对应的按摩程序!", Toast.LENGTH_SHORT).show();
								}
								for(int i = 0;i<selectList.size();i++){
									selectList.set(i, false);
								}
								// Progress is forced to 100 before the dialog is dismissed. The
								// command and program id then go to OpenProgramActivity with
								// EvaluationSource "3".
								timeDialog.setTheProgress(100);
								timeDialog.dismiss();
								Intent in = new Intent(QueryProgramActivity.this,OpenProgramActivity.class);
								in.putExtra("command", value);
								in.putExtra("MassageProgramId", programId);
								in.putExtra("EvaluationSource", "3");
								startActivity(in);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
		showAllProgram.setAdapter(adpter);
	}
	/**
	 * Loads the properties asset on each call and returns the value for key, or null when the key
	 * is absent. An IOException from opening or loading goes to the caller.
	 */
	public String getProgramValue(String key) throws IOException {
		Properties pro = new Properties();// 读取属性文件
		InputStream is = getAssets().open("ziyoukey.properties");
		pro.load(is);// 对应于键的程序
		String value = (String) pro.get(key);
		return value;
	}
	/**
	 * Uses the same read-and-parse steps as the other asset loaders: the whole file is decoded as
	 * UTF-8 and mapped with Gson, giving null if the read failed.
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
		default:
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
