/*
 * Payment screen for a doctor consultation fee: it shows the name and amount from the launching
 * intent, lets the user tick at most one of two pay-method checkboxes, and on the button click
 * posts an order-payment record to the server. When the server answers with ResultCode 1, the
 * zhifubao path hands the server message to ZhifuPayactivity, while the weixin path builds a
 * signed PayReq from the message's prepay id and sends it through msgApi. KIND, set by the
 * checkboxes, chooses both the Way code sent in the request and how the response is handled.
 */
package com.brinevan.ogawa.widget.alipy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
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
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayActivity extends BaseActivity {

	private TextView finddoctor_name;
	private TextView doctor_price;
	private Button button_recharge;
	private CheckBox checkBox_zhifubaopay;
	private CheckBox  checkBox_weixinpay;
	private String name;
	private String Amount;
	private String OrderId;
	private String DoctorId;
	private String Content;
	/**
	 * Holds "zhifubao", "weixin", or empty/null when no box is ticked; the recharge button does
	 * nothing unless it holds one of the two non-empty values.
	 */
	String KIND;
	PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, null);
	Map<String,String> resultunifiedorder;
	/**
	 * Accumulates each signing string built by genAppSign.
	 */
	StringBuffer sb = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initTitleBar("购买服务", true, false);
		// All five extras are read as strings; Amount is shown as-is and later sent unchanged as
		// the payment amount.
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		Amount=intent.getStringExtra("Amount");
		OrderId=intent.getStringExtra("OrderId");
		DoctorId=intent.getStringExtra("DoctorId");
		Content=intent.getStringExtra("Content");
		finddoctor_name=(TextView) findViewById(R.id.finddoctor_name);
		doctor_price=(TextView) findViewById(R.id.doctor_price);
		button_recharge=(Button) findViewById(R.id.button_recharge);
		checkBox_zhifubaopay=(CheckBox) findViewById(R.id.checkBox_zhifubaopay);
		checkBox_weixinpay=(CheckBox) findViewById(R.id.checkBox_weixinpay);
		
		finddoctor_name.setText(name+"大夫咨询费");
		doctor_price.setText(Amount);
		checkboxclick();
		
	}
	//监听
	public void checkboxclick()
	{
		checkBox_zhifubaopay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked)
				{
					// Unchecking the other box first matters: if it was ticked, its listener fires
					// and clears KIND, so KIND must be assigned after this call or the new choice
					// would be wiped.
					checkBox_weixinpay.setChecked(false);
					KIND="zhifubao";
					Log.e("zhifubao", KIND+"");
				}
				else
				{
					KIND="";
					Log.e("zhifubao", KIND+"");
				}
			}
		});
	checkBox_weixinpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked)
				{
					// Same ordering as in the other listener, mirrored for the weixin box.
					checkBox_zhifubaopay.setChecked(false);
					KIND="weixin";
					Log.e("weixin", KIND+"");
				}
				else
				{
					KIND="";
					Log.e("weixin", KIND+"");
			}
			}});
	
	
	button_recharge.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// An empty or null KIND matches neither branch, so a click with no method ticked is
			// ignored.
			if("zhifubao".equals(KIND))
			{
				zhifuPay();
			}
			if("weixin".equals(KIND))
			{
				weixinPay();
			}
			
		}
	});
	}
	//支付宝支付
	public void zhifuPay()
	{
				SubmitOrderPayRecord("0");
	}
	/*/*******************微信支付****************************/ 
	//微信支付
		public void weixinPay()
		{
			
				SubmitOrderPayRecord("1");
			
		}
		public void SubmitOrderPayRecord(String Way){
			String url = "https://api.clinic.example//api/orderpayrecord/add?token="+MainActivity.LOGIN_TOKEN;
			   // TreeMap keeps the parameters sorted by key name.
			   TreeMap<String, String> requestParams=new TreeMap<String ,String>();
			   // Only the text before the first '|' is sent as the order id; for example "A12|x"
			   // sends "A12", and an id without '|' is sent whole.
			   String[] split = OrderId.split("\\|");
			   Log.e("OrderId", split[0]+"");
				requestParams.put("OrderId", split[0]);
				requestParams.put("DoctorId", DoctorId);
				requestParams.put("Content", "资讯");
				requestParams.put("Way", Way);
				requestParams.put("Amount", Amount);
				requestParams.put("SpbillCreateIp", getLocalHostIp());
				// Way "0" comes from zhifuPay and "1" from weixinPay; each gets its own notify
				// address.
				if("0".equals(Way))
				{
					requestParams.put("NotifyUrl", "http://api.clinic.example//api/WebApi/page/alipay_notify.aspx");
				}
				else
				{
					requestParams.put("NotifyUrl", "http://api.clinic.example//api/WebApi/page/wxpay_notify.aspx");
				}
				try {
					MyHttpUtil.sendPostRequest(url,requestParams, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("arg0", arg0.result+"");
							Gson gson = new Gson();
							BaseGson fromJson = gson.fromJson(arg0.result, BaseGson.class);
							// Any ResultCode other than 1 is dropped with no further action, and a
							// failed request only logs.
							if(fromJson.ResultCode==1)
							{
								// The branch is chosen from KIND as it is when the response
								// arrives, not from the Way that was sent.
								if("zhifubao".equals(KIND))
								{
									Intent intent=new Intent(PayActivity.this,ZhifuPayactivity.class);
									intent.putExtra("name", name+"大夫咨询费");
									intent.putExtra("Content", "咨询");
									message=fromJson.Message;
									intent.putExtra("message", message);
									startActivity(intent);
							
								}
								else 
								{
									 message=fromJson.Message;
									 String[] split = message.split("\\|");
									 Log.e("微信支付开始", "");
									 // the fourth field of the server message is the prepay id
									 genPayReq(split[3]);
								}
							}
							
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("+++", "shibai");
						}
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		
		}
		String message;
		/**
		 * The sign must be computed from exactly the values placed in req, so all fields are set
		 * first and signParams reads them back from req before the request is sent.
		 */
		private void genPayReq(String prepayid) {
			Log.e("生成了id", "++++++");
			req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = "YOUR_MCH_ID";
			req.prepayId =prepayid;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = genNonceStr();
			req.timeStamp = String.valueOf(genTimeStamp());

			// Entries are added in alphabetical order of their names by hand, because genAppSign
			// joins them in list order without sorting.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

			req.sign = genAppSign(signParams);
			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			msgApi.sendReq(req);
			}

	
	/**
	 * The nonce is the MD5 digest of a random number in 0..9999 written as decimal text, for
	 * example the digest of "4821".
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Milliseconds divided by 1000 with integer division, so fractions of a second are dropped.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
	
	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Produces "name=value&" for each pair in order, appends "key=" and the API key, and returns
	 * the uppercase MD5 of that text; for appid=A and noncestr=N the input begins
	 * "appid=A&noncestr=N&" and ends with "key=" plus the key.
	 */
	private String genAppSign(List<NameValuePair> params) {
		
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_API_KEY");
		
		// this.sb is the activity field, distinct from the local builder of the same name.
		this.sb.append("sign str\n"+sb.toString()+"\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion",appSign);
		return appSign;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pay, menu);
		return true;
	}
	@Override
	public void onNetDis() {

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

}
