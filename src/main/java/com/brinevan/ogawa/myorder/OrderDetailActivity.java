/*
 * Shows the details of one package passed in by OrderActivity, together with the user's total
 * usage count. onCreate takes the row index and the serialised package from the intent. initview
 * then fills the texts, wires the two navigation links and requests the usage records. When the
 * reply arrives, their UseTimes are summed into remain_time. The title bar's right item reopens
 * OrderActivity in change mode with this index, so that screen marks the row as bought.
 */
package com.brinevan.ogawa.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.GetRechargePackageInfos;
import com.brinevan.ogawa.model.UserMassageUseRecords;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description：套餐订购界面
 *
 */
public class OrderDetailActivity extends BaseActivity {

	private TextView remain_time;
	private int position;
	private GetRechargePackageInfos.Myorder order;
	ArrayList<GetRechargePackageInfos.Myorder> morder = new ArrayList<GetRechargePackageInfos.Myorder>();
	ArrayList<UserMassageUseRecords.MyUserMassageUserRecord> userTimeList = new ArrayList<UserMassageUseRecords.MyUserMassageUserRecord>();
	/**
	 * Running total of UseTimes. It starts at 0, and only the loop in GetUserMassageUseRecords
	 * adds to it.
	 */
	int UserTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Defaults to 100 when the extra is absent. The value is only passed back to OrderActivity
		// as its Position extra.
		position = getIntent().getIntExtra("position", 100);
		Log.e("position==", ""+position);
		initTitleBar("套餐订购",true,false);
		iconRight.setVisibility(View.VISIBLE);
		iconRight.setText("更换套餐");
		iconRight.setTextColor(getResources().getColor(R.color.blue));
		 // Reads the package from the Bundle stored under "order", matching how OrderActivity
		 // packs it. This must run before initview, which reads the fields of order.
		 order = (GetRechargePackageInfos.Myorder) getIntent().getBundleExtra("order").getSerializable("order");
		initview();
		iconRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,OrderActivity.class);
				// change and Position make the new OrderActivity label this package's row as
				// bought instead of offering it for purchase.
				intent.putExtra("change", true);
				intent.putExtra("Position", position);
				startActivity(intent);
				finish();
			}
		});
	}
	private void initview() {
		TextView combo_name = (TextView) findViewById(R.id.combo_name);
		remain_time = (TextView) findViewById(R.id.remain_time);
		TextView introduct_one = (TextView) findViewById(R.id.introduct_one);
		TextView introduct_two = (TextView) findViewById(R.id.introduct_two);
		TextView checkOrder = (TextView) findViewById(R.id.checkOrder);
		TextView account_manage = (TextView) findViewById(R.id.account_manage);
		account_manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,AccountActivity.class);
				startActivity(intent);
			}
		});
		checkOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,CheckOrderActivity.class);
				startActivity(intent);
			}
		});
		combo_name.setText(order.PackageName);
		introduct_one.setText(order.Remarks+"(封顶"+order.PackageMoney+"元)");
		// Both PackageMoney and ReturnRate are spliced into the text. With PackageMoney 300 and
		// ReturnRate 5 it reads 月度消费金额超过300元…返还5%.
		introduct_two.setText("月度消费金额超过"+order.PackageMoney+"元的用户,超过部分以换购卷返还"+order.ReturnRate+"%,"+"用以购买示例品牌的产品");
		// Loads the usage records with "new" and "0"; remain_time is only set once the reply
		// arrives.
		GetUserMassageUseRecords("new","0");
	}
	public void GetUserMassageUseRecords(String dataType,String timestamp){
		// type is fixed at 0, dataType and timestamp come straight from the caller, and the token
		// is MainActivity.LOGIN_TOKEN.
		String url = "https://api.healthapp.example//api/usermassagerecord/getlists?type="+0+"&dataType="+dataType+"&timestamp="+timestamp+"&token="+MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int result = -1;
				Gson gson = new Gson();
				UserMassageUseRecords json = gson.fromJson(responseInfo.result, UserMassageUseRecords.class);
				result = json.ResultCode;
				// Only ResultCode 1 updates the view. The records replace userTimeList and their
				// UseTimes are summed, so records with 2 and 3 show 5.
				if(result==1){
					List<UserMassageUseRecords.MyUserMassageUserRecord> userDataList = json.Data;
					userTimeList.clear();
					userTimeList.addAll(userDataList);
					for (int i = 0; i < userTimeList.size(); i++) {
						UserTime = UserTime + userTimeList.get(i).UseTimes;
					}
					remain_time.setText(""+UserTime);
				}else{
					
				}
			}});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.order_detail, menu);
		return true;
	}
	@Override
	public void onBackClick() {
		
	}
	@Override
	public void onLeftIconClick(View view) {
		finish();
	}
	@Override
	public void onRightIconClick(View view) {
		
	}
	@Override
	public void onOtherViewClick(View view) {
		
	}
	@Override
	public void onNetDis() {
		
	}

}
