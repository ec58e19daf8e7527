/*
 * Collects a top-up amount, records a payment order on the server, and then hands off to one of
 * two payment paths chosen by the "Way" extra from the caller. As the user types, the amount
 * field's watcher rejects a lone "." and any second decimal point. Pressing the button posts the
 * order with the amount rounded to one decimal. On a successful response, Way "0" opens
 * ZhifuPayactivity with the server's message. Any other Way builds a PayReq from the prepay id in
 * that message, signs it with genAppSign using a nonce and timestamp, and sends it through the
 * IWXAPI instance.
 */
package com.brinevan.ogawa.integration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.alipy.ZhifuPayactivity;
import com.brinevan.ogawa.widget.wxpay.MD5;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopupActivity extends BaseActivity {

	private EditText top_money;
	/**
	 * Raw text of the amount field, captured on each button press; empty means nothing was
	 * entered.
	 */
	String money;
	/**
	 * "0" or "1" as passed by IntegrationActivity; read once in onCreate.
	 */
	private String way;
	/***************************************************************************下面内容为微信支付*/
		PayReq req;

		/**
		 * Created in a field initializer with the activity as context, so it exists before
		 * onCreate; registerApp is called on it just before each sendReq.
		 */
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		/**
		 * Only appended to, by genAppSign, which records each signed string here.
		 */
		StringBuffer sb=new  StringBuffer();

    /***************************************************************************以上内容为微信支付*/
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		way = getIntent().getStringExtra("Way");
		initTitleBar("充值服务", true, false);
		initview();
	}

	public void initview() {
		top_money = (EditText) findViewById(R.id.top_money);
		Button top_recharge = (Button) findViewById(R.id.top_recharge);
		
		top_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A single "." is cleared; setText re-enters this watcher with empty text, which
				// matches neither branch, so it stops there.
				if (top_money.getText().toString().length() == 1) {  
	                if (".".equals(top_money.getText().toString())) { 
	                	Toast.makeText(TopupActivity.this, "输入格式有误", Toast.LENGTH_SHORT).show();
	                	top_money.setText("");
	                }
            		
	            }
            	else if (top_money.getText().toString().indexOf(".")>=0) {
            		// Looks for another "." after the first, e.g. "1.2." has dots at 1 and 3, so
            		// the last character is dropped to give "1.2" and the cursor moved to the end;
            		// the shortened text has one dot, so the re-entered watcher does nothing.
            		if (top_money.getText().toString().indexOf(".", top_money.getText().toString().indexOf(".")+1)>0) {
            			
						Toast.makeText(TopupActivity.this, "只能输入一个小数点", Toast.LENGTH_SHORT).show();
						top_money.setText(top_money.getText().toString().substring(0, top_money.getText().toString().length()-1));
						top_money.setSelection(top_money.getText().toString().length());
            		}
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		top_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				money = top_money.getText().toString();
				if ("".equals(money)) {
					Toast.makeText(TopupActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
				}else {
					if ("0".equals(way)) {
						SubmitOrderPayRecord(way);
						showdialog();
					}else{
						SubmitOrderPayRecord(way);
						showdialog();
					}
				}
			}
		});
	}

	public void SubmitOrderPayRecord(String Way) {

		String url = "https://api.wellness-app.example//api/orderpayrecord/add?token=" + MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		requestParams.put("Content", "充值");
		requestParams.put("Way", Way);
		// Rounded to one decimal by getFloatRound, e.g. "12.34" is sent as "12.3".
		requestParams.put("Amount", getFloatRound(Double.valueOf(top_money.getText().toString()), 10));
		requestParams.put("SpbillCreateIp", getLocalHostIp());
		// The notify URL depends on Way: "0" gets one notify page, any other Way the other.
		if ("0".equals(Way)) {
			requestParams.put("NotifyUrl", "http://api.wellness-app.example//WebApi/page/alipay_notify.aspx");
		}else{
			requestParams.put("NotifyUrl", "http://api.wellness-app.example//WebApi/page/wxpay_notify.aspx");
		}
		try {
			MyHttpUtil.sendPostRequest(url, requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Closes the dialog shown by the click handler after this request was
							// started.
							cancledialog();
							Gson gson = new Gson();
							BaseGson json = gson.fromJson(responseInfo.result,
									BaseGson.class);
							if (json.ResultCode==1) {
								// Branches on the field way rather than the parameter; both hold
								// the same value because the click handler passes way in.
								if ("0".equals(way)) {
									Intent intent = new Intent(TopupActivity.this,
											ZhifuPayactivity.class);
									// The display name embeds the amount read again from the field
									// and rounded the same way, e.g. "金额充值(12.3元)".
									intent.putExtra("name", "金额充值("+getFloatRound(Double.valueOf(top_money.getText().toString()), 10)+"元)");
									intent.putExtra("Content", "充值");
									String message = json.Message;
									intent.putExtra("message", message);
									startActivity(intent);
								}else{
									// the fourth "|"-separated field of the message is the prepay id
									String[] split = json.Message.split("\\|");
									genPayReq(split[3]);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	private void genPayReq(String prepayid) {

		// The request is kept in the field req and replaced on each call.
		req = new PayReq();
		req.appId			= "YOUR_WX_APP_ID";//传入获得到的APPID
		req.partnerId		= "YOUR_WX_PARTNER_ID";
		req.prepayId		= prepayid;//传入获得的prepayid
		req.packageValue	= "Sign=WXPay";
		req.nonceStr		= genNonceStr();
		req.timeStamp		= String.valueOf(genTimeStamp());
		
		// Keys are listed in alphabetical order, and genAppSign joins them in list order, so this
		// order is the signed order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
	    
		
		req.sign = genAppSign(signParams);
		
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
		
	}
	

	

	/**
	 * Joins each pair as name=value&, appends "key=" and the API key, MD5-hashes the result and
	 * upper-cases the digest string; for just appid=A and noncestr=N the hashed text would be
	 * "appid=A&noncestr=N&key=" followed by the key.
	 */
	private String  genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		
		this.sb.append("sign str\n"+sb.toString()+"\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion",appSign);
		return appSign;
	}
	
	
	private long genTimeStamp() {
		// Whole seconds since the Unix epoch, derived from the millisecond clock.
		return System.currentTimeMillis() / 1000;
	}
	
	private String genNonceStr() {
		Random random =  new Random();
		// MD5 string of a random integer from 0 to 9999, so there are at most 10000 distinct
		// nonces.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}
	
	
	
	
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.topup, menu);
		return true;
	}
	
	@Override
	public void onLeftIconClick(View v) {
		finish();
	}

	@Override
	public void onRightIconClick(View v) {
	}

	@Override
	public void onOtherViewClick(View v) {
	}

	@Override
	public void onBackClick() {
	}

	@Override
	public void onNetDis() {
	}
	
	/**
	 * Multiplies by scale, rounds to the nearest integer, then divides back as a float; with scale
	 * 10, 12.34 becomes 123 and then "12.3", and 5 becomes "5.0".
	 */
	public static String getFloatRound(double sourceData,int scale) {  
        int t = (int)Math.round(scale*sourceData);  
        float result = (float)t/scale;  
        return result+"";  
    }  
}
