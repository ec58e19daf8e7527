/*
 * Shows a body diagram where the user picks an area, then moves on to a program list. onCreate
 * registers a finish receiver, binds the views and parses the ActionMode.txt asset. The first Data
 * entry of that asset gives the screen title and the body-part answer ids. The second gives the
 * program names, their ids and the title for the next screen. A tap on a body part stores that
 * part's answer id, highlights its image and starts QueryProgramActivity with everything gathered
 * from the asset; the receiver is released in onDestroy.
 */
package com.brinevan.ogawa.massagecenter.freemode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.model.FreeInquiryGson;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QueryBodyActivity extends BaseActivity {
	TextView textTitle;
	ImageView shoulderLeft,shoulderRight,neck,waist,back,iconBack,showBack,showNeck,showWaist,showShoulder,iamgeViewShowPotion;
	LinearLayout isNeedShow;
	/**
	 * Program labels and their answer ids are index-aligned: programNames.get(k) belongs to
	 * listId2.get(k), and both come from the second Data entry.
	 */
	ArrayList<String> programNames = new ArrayList<String>();
	ArrayList<Integer> listId2 = new ArrayList<>();
	/**
	 * Answer ids of the first Data entry, read by position in onCreate's click handler: 0 neck, 1
	 * shoulders, 2 back, 3 waist.
	 */
	ArrayList<Integer> listId = new ArrayList<>();
	/**
	 * Stays empty until a body-part case runs; a launch from any other id sends it as it stands.
	 */
	String answerId = "";
	ActivityFinishAccepter receiver;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querybody);
		receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.ZY);
		receiver.register(receiver);
		initView();
		initQuetion();
	}
	private void initView() {
		textTitle = (TextView)findViewById(R.id.textTitle);
		showBack = (ImageView)findViewById(R.id.show_back_img);
		showNeck = (ImageView)findViewById(R.id.show_neck_img);
		showShoulder = (ImageView)findViewById(R.id.show_shoulder_img);
		showWaist = (ImageView)findViewById(R.id.show_waist_img);
		// Every highlight image starts in its normal drawable; onOtherViewClick swaps exactly one
		// to its pressed drawable.
		showNeck.setImageResource(R.drawable.body_neck_normal);
		showBack.setImageResource(R.drawable.body_rib_normal);
		showShoulder.setImageResource(R.drawable.body_shoulders_normal);
		showWaist.setImageResource(R.drawable.body_loin_normal);
		
		iconBack = (ImageView)findViewById(R.id.icon_back);
		neck = (ImageView)findViewById(R.id.neck);
		waist = (ImageView)findViewById(R.id.waist);
		back = (ImageView)findViewById(R.id.back);
		shoulderLeft = (ImageView)findViewById(R.id.shoulder_left);
		shoulderRight = (ImageView)findViewById(R.id.shoulder_right);
		// This activity is the click listener for the back icon and the five touch areas; both
		// shoulder views share one case in onOtherViewClick.
		iconBack.setOnClickListener(this);neck.setOnClickListener(this);waist.setOnClickListener(this);
		back.setOnClickListener(this);shoulderLeft.setOnClickListener(this);shoulderRight.setOnClickListener(this);
		isNeedShow = (LinearLayout)findViewById(R.id.isNeedShow);
	}
	private void initQuetion() {
		FreeInquiryGson freeGson = getAssetProgram();
		isNeedShow.setVisibility(View.VISIBLE);
		// Entry 0 supplies the screen title and the body-part ids; entry 1 supplies the program
		// names, their ids and the title handed to the next screen.
		if(freeGson.Data.size()>0){
			textTitle.setText(freeGson.Data.get(0).Content);
			programNames.clear();
			// For example, if entry 1 has answers with ids 31 and 32, listId2 becomes [31, 32] and
			// the matching names sit at the same positions in programNames.
			for(int i = 0;i<freeGson.Data.get(1).AnswerList.size();i++){
				programNames.add(freeGson.Data.get(1).AnswerList.get(i).Content);
				listId2.add(freeGson.Data.get(1).AnswerList.get(i).Id);
			}
			for(int i = 0;i<freeGson.Data.get(0).AnswerList.size();i++){
				listId.add(freeGson.Data.get(0).AnswerList.get(i).Id);
			}
			title = freeGson.Data.get(1).Content;
		}
	}
	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8 before
	 * mapping it with Gson. On IOException the text stays null, and Gson returns null for null
	 * input.
	 */
	public FreeInquiryGson getAssetProgram() {
		String text = null;  
		try {
			InputStream is = getAssets().open("ActionMode.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8"); 
		} catch (IOException e) {
			e.printStackTrace();
		}  
		Gson gson = new Gson();
		FreeInquiryGson freeInquiryGson = gson.fromJson(text, FreeInquiryGson.class);
		return freeInquiryGson;
	}
	@Override
	public void onLeftIconClick(View v) {
		
	}

	@Override
	public void onRightIconClick(View v) {

	}

	@Override
	public void onOtherViewClick(View v) {
		// icon_back finishes and returns before the launch. Every other id, including unmatched
		// ones, falls through to start QueryProgramActivity.
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			return;
		case R.id.neck:
			// Each body-part case takes its answer id from a fixed position in listId and sets all
			// four images, so exactly one stays highlighted after repeated taps.
			answerId = String.valueOf(listId.get(0));
			showNeck.setImageResource(R.drawable.body_neck_pre);
			showShoulder.setImageResource(R.drawable.body_shoulders_normal);
			showBack.setImageResource(R.drawable.body_rib_normal);
			showWaist.setImageResource(R.drawable.body_loin_normal);
			break;
		case R.id.shoulder_left:
		case R.id.shoulder_right:
			answerId = String.valueOf(listId.get(1));
			showNeck.setImageResource(R.drawable.body_neck_normal);
			showShoulder.setImageResource(R.drawable.body_shoulders_pre);
			showBack.setImageResource(R.drawable.body_rib_normal);
			showWaist.setImageResource(R.drawable.body_loin_normal);
			break;
		case R.id.back:
			answerId = String.valueOf(listId.get(2));
			showBack.setImageResource(R.drawable.body_rib_pre);
			showNeck.setImageResource(R.drawable.body_neck_normal);
			showShoulder.setImageResource(R.drawable.body_shoulders_normal);
			showWaist.setImageResource(R.drawable.body_loin_normal);
			break;
		case R.id.waist:
			answerId = String.valueOf(listId.get(3));
			showWaist.setImageResource(R.drawable.body_loin_pre);
			showBack.setImageResource(R.drawable.body_rib_normal);
			showNeck.setImageResource(R.drawable.body_neck_normal);
			showShoulder.setImageResource(R.drawable.body_shoulders_normal);
			break;
		default:
			break;
		}
		// The next screen gets the program names, entry 1's title, the chosen body-part id as a
		// string and the program ids as an integer list.
		Intent in = new Intent(this,QueryProgramActivity.class);
		in.putStringArrayListExtra("programName", programNames);
		in.putExtra("TitleName", title);
		in.putExtra("answerId", answerId);
		in.putIntegerArrayListExtra("answerId2", listId2);
		startActivity(in);
	}

	@Override
	public void onBackClick() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		receiver.unregister();
	}
	@Override
	public void onNetDis() {
		
	}
}
