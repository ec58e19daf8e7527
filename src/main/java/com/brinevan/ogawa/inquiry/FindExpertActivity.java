/*
 * Shows a list of doctors fetched from a remote endpoint, optionally filtered by the specialty id
 * passed in the launching intent, and lets the user switch specialty through a bottom popup picker
 * opened from the title bar. On creation it loads the specialty list in the background into two
 * index-aligned lists (names and ids) and starts the doctor request behind a loading dialog. The
 * doctor callback dismisses that dialog and binds the parsed doctors to the list view. Picking a
 * specialty uses its position to look up the matching id and repeats the doctor request, while
 * isOpen keeps a second picker from opening.
 */
package com.brinevan.ogawa.inquiry;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.DoctorAdapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.DoctorGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.timepicker.OptionsPopupWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FindExpertActivity extends BaseActivity {

	ListView docListShow;
	LinearLayout titleLayout;
	RecordLoadingDialog dialog;
	/**
	 * True while the specialty picker is showing; set after showing it and cleared on dismiss or
	 * selection.
	 */
	private boolean isOpen = false;
	/**
	 * Names shown in the picker, kept index-aligned with options2Items so a picked position maps
	 * to its id; both stay empty until the specialty request succeeds.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<String> options2Items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findexpert);
		initView();
		// A null Specialty means no filter: getAllDoctor then requests every doctor and the title
		// falls back to the default text.
		String Specialty = this.getIntent().getStringExtra("Specialty");
		String SpecialtyName=this.getIntent().getStringExtra("SpecialtyName");
		try {
			dialog = new RecordLoadingDialog(this, R.style.dialog);
			dialog.startAnimation();
			// An empty login token means no signed-in user, so the fixed token is sent instead.
			if (!"".equals(MainActivity.LOGIN_TOKEN)) {
				getAllDoctor(Specialty,MainActivity.LOGIN_TOKEN );
			} else {
				getAllDoctor(Specialty,"YOUR_API_TOKEN");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (Specialty != null) {
			initTitleBar(SpecialtyName, true, false);
		}else{
			initTitleBar("找专家", true, false);
		}
		
	}

	/** 初始化控件 */

	private void initView() {
		findViewById(R.id.down_arrow).setVisibility(View.VISIBLE);
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleLayout.setOnClickListener(this);
		docListShow = (ListView) findViewById(R.id.allDoctor);
		getAllSpecialty();// 获取问诊的科室
	}

	/** 获取问诊的科室 */

	public void getAllSpecialty() {
		String url = "http://api.service.example//api/type/getlists?moduleId=13&token="
				+ "YOUR_API_TOKEN";
		// Runs asynchronously; the picker only shows entries once this callback has filled the
		// lists.
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				TypeInfoGson typeInfoGson = gson.fromJson(response.result,
						TypeInfoGson.class);
				// ResultCode 1 means success; any other code leaves both lists as they were.
				if (typeInfoGson.ResultCode==1) {
					for (int i = 0; i < typeInfoGson.Data.size(); i++) {
						options1Items.add(typeInfoGson.Data.get(i).TypeName);
						options2Items.add(typeInfoGson.Data.get(i).Id);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast();
			}
		});
	}

	/** 获取所有问诊的医生 */
	public void getAllDoctor(String parameters, String token)
			throws UnsupportedEncodingException {
		String url=null;
		// Example: parameters "5" and token "abc" give "...getlists?parameters=5%7C%7C&token=abc",
		// the id followed by an encoded "||".
		if (parameters==null) {
			url= "https://api.service.example//api/doctor/getlists?token="
					+URLEncoder.encode(token, "UTF-8");
		}else{
			url= "https://api.service.example//api/doctor/getlists?parameters="
					+ URLEncoder.encode(parameters, "UTF-8")
							+ "%7C%7C&token="
							+ URLEncoder.encode(token, "UTF-8");
		}
		MyHttpUtil.sendGetRequest(
				url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Gson gson = new Gson();
						DoctorGson doctorGson = gson.fromJson(response.result,
								DoctorGson.class);
						// Dismissed before the result check so the dialog also closes on a
						// non-success code.
						dialog.dismiss();
						if (doctorGson.ResultCode==1) {
							// A fresh adapter per response replaces whatever list the previous
							// request showed.
							DoctorAdapter doctorAdapter = new DoctorAdapter(
									FindExpertActivity.this, doctorGson.Data);
							docListShow.setAdapter(doctorAdapter);
							doctorAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						showToast();
					}
				});
	}

	@Override
	public void onRightIconClick(View v) {
	}

	@Override
	public void onLeftIconClick(View v) {
		finish();
	}

	@Override
	public void onOtherViewClick(View v) {
		switch (v.getId()) {
		case R.id.titleLayout:
			if (!isOpen) {
				OptionsPopupWindow optionWindow = new OptionsPopupWindow(this);
				optionWindow.setPicker(options1Items);
				optionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Cleared whenever the picker goes away so a later title tap can open it
						// again.
						isOpen = false;
					}
				});
				optionWindow
						.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
							@Override
							public void onOptionsSelect(int options1,
									int options2, int options3) {
								try {
									// options1 is the picked row; the same index reads the name
									// for the title and the id for the request.
									initTitleBar(options1Items.get(options1),
											true, false);
									// Replaces the dialog field so the new request's callback
									// dismisses this dialog.
									dialog = new RecordLoadingDialog(
											FindExpertActivity.this, R.style.dialog);
									dialog.startAnimation();
									if (!"".equals(MainActivity.LOGIN_TOKEN)) {
										getAllDoctor(options2Items.get(options1),MainActivity.LOGIN_TOKEN);
									} else {
										getAllDoctor(options2Items.get(options1),"YOUR_API_TOKEN");
									}
									isOpen = false;
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						});
				// The list view only anchors the popup to this window; it appears at the bottom
				// edge.
				optionWindow.showAtLocation(docListShow, Gravity.BOTTOM, 0, 0);
				isOpen = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gson target for the specialty response; ResultCode comes from BaseGson, and each Data entry
	 * supplies the TypeName and Id fed to the picker lists.
	 */
	class TypeInfoGson extends BaseGson {
		public List<MyData> Data;

		public class MyData {
			public String Id;
			public String TypeName;
			public String ModuleId;
			public String ImageUrl;
		}
	}
	@Override
	public void onBackClick() {
		
	}
	@Override
	public void onNetDis() {
		
	}
}
