/*
 * Feedback screen shown after a massage program. It loads its problem list from the bundled asset
 * feedBack.txt and shows it in a list through FeedBackProblemAdapter. On commit it counts the
 * problems whose resutIndex is 1. If any are found, an alert offers to save the program, and both
 * answers close the screen. If none are found, it forwards the program id and evaluation source to
 * FeedBackFinishActivity and closes.
 */
package com.brinevan.ogawa.massagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.FeedBackProblemAdapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MassageFeedBackActivity extends BaseActivity{
	protected static final String TAG=MassageFeedBackActivity.class.getCanonicalName();
	ListView listProblem;
	ImageView commit;
	/**
	 * The Problem objects handed to the adapter; AddProgramEvaluation reads resutIndex from these
	 * same objects at commit time.
	 */
	List<Problem> list=new ArrayList<Problem>();
	/**
	 * Gets one true appended for each problem, in step with list.
	 */
	List<Boolean> flagList=new ArrayList<Boolean>();
	LinearLayout programLayout;
	public String MassageProgramId="a278229a-d792-4fc2-bb7a-4cd9c43a3e68";
	public String EvaluationSource="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The extras are read here and again in initView from the same intent; a missing extra
		// becomes null.
		MassageProgramId=getIntent().getStringExtra("MassageProgramId");
		EvaluationSource=getIntent().getStringExtra("EvaluationSource");
		initView();
		// The problem list comes from assets synchronously, so it is ready as soon as onCreate
		// returns.
		GetFeedbackProblems("c3f89fda-2a4f-4762-8d2d-ad5a93536f91");
	}
	private void initView() {
		
		Intent theMsgIntent=getIntent();
		MassageProgramId=theMsgIntent.getStringExtra("MassageProgramId");
		EvaluationSource=theMsgIntent.getStringExtra("EvaluationSource");
		
		listProblem=(ListView)findViewById(R.id.showfeedback_problem);
		commit=(ImageView)findViewById(R.id.commitResult);
		commit.setOnClickListener(this);
		programLayout=(LinearLayout)findViewById(R.id.programLayout);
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
		case R.id.commitResult:
			try {
				AddProgramEvaluation();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	
	}
	public void AddProgramEvaluation() throws UnsupportedEncodingException{
		// Example: three problems with resutIndex 1, 0, 1 give count 2 and show the save dialog.
		// If every value is 0, count stays 0 and the screen hands off to FeedBackFinishActivity.
		int count=0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).resutIndex==1){
				count++;
			}
		}
		if(count>0){
			new AlertView("提交成功", "您是否要保存本次按摩程序？下次可在\"用户模式\"中启用", "取消",
					new String[] { "确定" }, null, this, AlertView.Style.Alert,
					new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							final AlertView alerView=(AlertView)o;
							// Position -1 closes without saving; any other position posts the
							// program first and then closes.
							if(position==-1){
								alerView.dismiss();
								finish();
							}else{
								try {
									submitUserMassageProgram("1");
									alerView.dismiss();
									finish();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					}).show();
		}else{
			// Passes the extras on unchanged, nulls included, so FeedBackFinishActivity sees the
			// same program and source.
			Intent in=new Intent(MassageFeedBackActivity.this,FeedBackFinishActivity.class);
			in.putExtra("MassageProgramId", MassageProgramId);
			in.putExtra("EvaluationSource", EvaluationSource);
			startActivity(in);
			finish();
		}
	}
	/**
	 * Same request as in FeedBackFinishActivity, but here the response toast shows whatever the
	 * ResultCode is, and this method never closes the screen itself.
	 */
	public void submitUserMassageProgram(String type) throws UnsupportedEncodingException {
		String url = "https://newapi.service.example//api/usermassage/add?token=" + MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("Type", type);
		requestParams.put("ProductTypeId", "c3f89fda-2a4f-4762-8d2d-ad5a93536f91");
		requestParams.put("UserId",SPUtils.getString("userid", ""));
		requestParams.put("Content", "");
		requestParams.put("MassageProgramId", MassageProgramId);
		requestParams.put("HealthUintList", "");
		MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				BaseGson baseGson = gson.fromJson(response.result, BaseGson.class);
				Toast.makeText(MassageFeedBackActivity.this, baseGson.Message, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(MassageFeedBackActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The list is filled only when the parsed ResultCode is 1, which also makes programLayout
	 * visible; any other code adds nothing and sets no adapter.
	 */
	public void GetFeedbackProblems(String proTypeId){
		FeedProBlemGson feedProBlemGson=getFeedProBlem();
		if(feedProBlemGson.ResultCode==1){
			programLayout.setVisibility(View.VISIBLE);
			for(int i=0;i<feedProBlemGson.Data.size();i++){
				Problem p=new Problem();
				p.problem=feedProBlemGson.Data.get(i).ProblemName;
				p.Id=feedProBlemGson.Data.get(i).Id;
				list.add(p);
				flagList.add(true);
			}
		
			FeedBackProblemAdapter adpter=new FeedBackProblemAdapter(list,this);
			listProblem.setAdapter(adpter);
		}
	}
	/**
	 * Reads the whole asset in one read sized by available() and decodes it as UTF-8. On an
	 * IOException the trace is printed and text stays null when it is handed to Gson.
	 */
	public FeedProBlemGson getFeedProBlem(){
		String text = null;
		try {
			InputStream is = getAssets().open("feedBack.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson=new Gson();
		FeedProBlemGson feedProBlemGson=gson.fromJson(text, FeedProBlemGson.class);
		return feedProBlemGson;
	}
	@Override
	public void onBackClick() {
		
	}
	@Override
	public void onNetDis() {
		
	}

	/**
	 * Shape of the asset JSON: the inherited ResultCode plus Data, a list of entries holding Id
	 * and ProblemName.
	 */
	class FeedProBlemGson extends BaseGson{
		public List<MyData> Data;
		public class MyData{
			public String Id;
			public String ProblemName;	
		}
	}
}
