/*
 * Starts the inquiry questionnaire by parsing the InqueryMode.txt asset into a tree of questions
 * and answers. The tree is flattened into QuestionsCache before any region can be chosen.
 * getAnswerId walks the tree depth first: each multi-answer level is stored under a dash-separated
 * path, and each single-answer level becomes a title. The answer ids of the top level, keyed by
 * path "100", fill list. A region index reported by MyView then picks the matching id, which is
 * sent to SelectAnswerActivity.
 */
package com.brinevan.ogawa.massagecenter.inquirymode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.model.ASInquiryGson;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AskQuestionActivity extends BaseActivity {
	MyView myView;
	ImageView iconBack;
	TextView textTitle;
	ActivityFinishAccepter receiver;
	protected static final String TAG = AskQuestionActivity.class.getCanonicalName(); 
	boolean once = false;
	/**
	 * Holds the top-level answer ids in map iteration order; the region listener indexes it by
	 * region number.
	 */
	List<String> list = new ArrayList<String>();
	FrameLayout bodyLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askquestion);
		bodyLayout = (FrameLayout)findViewById(R.id.body_layout);
		receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.WZ);
		receiver.register(receiver);
		// getAnswerId adds to both caches, so they are cleared first to keep entries from an
		// earlier visit out of this one.
		QuestionsCache.titleList.clear();
		QuestionsCache.answerIdMap.clear();
		iconBack = (ImageView)findViewById(R.id.icon_back);
		iconBack.setOnClickListener(this);
		textTitle = (TextView)findViewById(R.id.answertitle);
		myView = (MyView)findViewById(R.id.showPointSelect);
		myView.setRegionListener(new MyView.OnRegionSelect() {
			@Override
			public void whichRegion(int region) {
				// A region of -1 means no region was hit, so nothing starts.
				if(region!=-1){
					try {
						// Blocks the calling thread for half a second before the next screen
						// opens.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent in = new Intent(AskQuestionActivity.this,SelectAnswerActivity.class);
					in.putExtra("position", region);
					// The path uses the same format that getAnswerId builds; for example, region 2
					// gives "100-2".
					in.putExtra("region", "100"+"-"+region);
					in.putExtra("firstId", list.get(region));
					startActivity(in);
				}
			}
		});
		// A parsing failure is only logged, and list stays empty.
		try {
			initQuetion();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initQuetion() {
		ASInquiryGson asGson = getAssetQuestion();
		// Only a ResultCode of 1 shows the body layout and builds the caches; the last Data
		// entry's Content ends up as the title.
		if(asGson.ResultCode == 1){
			bodyLayout.setVisibility(View.VISIBLE);
			for(int i = 0;i<asGson.Data.size();i++){
				textTitle.setText(asGson.Data.get(i).Content);
				getAnswerId(0,"100", asGson.Data.get(i).LowerList);
			}
			Set<Map.Entry<List<String>, String>> set = QuestionsCache.answerIdMap.entrySet();
			Iterator<Map.Entry<List<String>, String>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<List<String>, String> entry = it.next();
				for(int i = 0;i<entry.getKey().size();i++){
					// Only the top-level answer list is stored under path "100". For it, the part
					// before the first "@" (the Id) is kept.
					if(entry.getValue().equals("100")){
						String[] datas = entry.getKey().get(i).split("@");
						list.add(datas[0]);
					}
				}
			}
		}
	}
	public ASInquiryGson getAssetQuestion() {
		String text = null;  
		try {
			InputStream is = getAssets().open("InqueryMode.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8"); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		ASInquiryGson asInquiryGson = gson.fromJson(text, ASInquiryGson.class);
		return asInquiryGson;
	}
	/**
	 * str is the path of the current level. With more than one answer, the list of
	 * "Id@ParentId@Content" strings is stored under str, and each child j is visited with str plus
	 * "-j". The suffix is removed after each visit, so siblings get "100-0", then "100-1". A
	 * single answer is added to titleList as "Id%Content" and its children keep the same path; an
	 * empty list ends the walk.
	 */
	public void getAnswerId(int i,String str,List<ASInquiryGson.MyData.list> arrayList) {
		int j;
		if(arrayList.size()>1){
			i++;
			List<String> answerList = new ArrayList<>();
			for(j = 0;j<arrayList.size();j++){
				answerList.add(arrayList.get(j).Id+"@"+arrayList.get(j).ParentId+"@"+arrayList.get(j).Content);
			}
			QuestionsCache.answerIdMap.put(answerList, str);
			for(j = 0;j<arrayList.size();j++){
				str = str+"-"+j;
				getAnswerId(i, str,arrayList.get(j).LowerList);
				str = str.substring(0, str.lastIndexOf("-"));
			}
			i--;
		}else if(arrayList.size()==1){
			QuestionsCache.titleList.add(arrayList.get(0).Id+"%"+arrayList.get(0).Content);
			getAnswerId(i, str,arrayList.get(0).LowerList);
			i--;
		}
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
	protected void onDestroy() {
		super.onDestroy();
		receiver.unregister();
	}
	@Override
	public void onBackClick() {
	}
	@Override
	public void onNetDis() {
		
	}
}
