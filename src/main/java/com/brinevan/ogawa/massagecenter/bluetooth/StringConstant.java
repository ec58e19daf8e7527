/*
 * Keeps app-wide static state for the chair session, the command frames sent to the chair as hex
 * text, and the calls that report a massage session to a web API. SubmitMassageData posts a start
 * record. When the server answers ResultCode 1, it saves the returned Message in moneyId and
 * starts the BluetoothService timer. SubmitMassageDataEnd posts a follow-up record carrying that
 * moneyId, and EndstartCharge stops the timer and posts the end with state 0. The start must
 * succeed first, because the end posts nothing while moneyId is empty.
 */
package com.brinevan.ogawa.massagecenter.bluetooth;

import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

public class StringConstant {
	//按钮按下的FLAG
	public static boolean isBtnDown = false;
	
	//当前缓存的套餐编号
	public static String CACHEID;
	public static String CACHEEVENTSORCE;
	
	//记录当前选择的套餐编号
	public static String MassageProgramId;
	public static int WHICHPROGRAM;
	
	//缓存当前模式--检测疼痛模式
	public final static int CHECKINGPAIN_BODY = 0;
	public final static int CHECKINGPAIN_POINT = 1;
	
	//程序执行模式
	public final static int EXEPROGRAM = 2;
	
	//当前椅位的状态
	public static int CURRENTCHAIRMODE = -1;
	//表示正常
	public final static int CHAIRNORMAL = -1;
	
	//盲点值state
	public final static int NONE = -5;
	
	//用户登录状态标识
	public static int LOGINMODE = -1000;
	/**
	 * LOGINMODE starts at the same value as UNLOGINED, -1000.
	 */
	public static int UNLOGINED = -1000;
	public static int LOGINED = 1000;
	
	//检测疼痛身体的身份标识
	public final static String WENZHEN = "2";
	public final static String ZIZHEN = "1";
	public final static String ZIYOU = "3";
	public final static String YONGHU = "8";
	
	/**
	 * Server record id saved by a successful SubmitMassageData; while it is null or empty,
	 * SubmitMassageDataEnd sends nothing.
	 */
	public static String moneyId = "";
	
	//检测疼痛状态
	public static String flag = "";
	
	public static boolean isNormalFinish = false;
	
	public static int count = 0;
	
	//椅位的ID
	public static String CHAIRID = "OGAWA-V115080001";
	
	//椅位当前模式状态标识
	public static int MODESTATE = -1;
	
	//滑动位置中的当前程序ID
	public static String MASSPROGRAMID = null;
	
	//开机状态
	public static boolean isSpeak = false;
	
	//开机信息
	public static String MESSAGE = null;
	
	//特殊事件
	public static boolean isAccpet = true;
	
	
	//=====================================================================
	
	//检测疼痛
	public static final String CHECKPAIN = "7BA0010824";
	
	//打开/关闭语音
	public static final String VOICEOPEN = "7BA00188A4";
	public static final String VOICECLOSE = "7BA00189A5 ";
	
	//开启座椅
	public static final String TURNING = "7BA001011D";
	//座椅开启的回执
	public static final String TURNINGRCV = "7BB001012D";
	
	//关闭座椅
	public static final String TURNOFF = "7BA001314D";
	//座椅关闭回执
	public static final String TURNOFFRCV = "7BB001315D";
	
	//电动按摩--增强
	public static final String POWERADD = "7BA0011A36";
	//电动按摩--减弱--
	public static final String POWERREDUCE = "7BA0011B37";
	
	//气囊按摩--增强
	public static final String GASBAGADD = "7BA0012440";
	//气囊按摩--减弱--
	public static final String GASBAGREDUCE = "7BA0012541";
	
	//开启/关闭加热
	public static final String HOTOPEN = "7BA001112D";
	public static final String HOTOFF = "7BA001102C";
	
	//座椅整体上升
	public static final String UPTOP = "7BA0017591";
	//座椅整体下降
	public static final String DOWNTOP = "7BA0017692";
	//座椅整体上升微调--UPTOP_ONCE
	public static final String UPTOP_ONCE = "7BA00186A2";
	//座椅整体下降微调--DOWNTOP_ONCE
	public static final String DOWNTOP_ONCE = "7BA00187A3";
	
	//座椅靠背下降
	public static final String UPBOTTOM = "7BA0017793";
	//座椅小腿上升
	public static final String DOWNBOTTOM = "7BA0017894";
	
	//各椅位程序IDPROGRAM
	public static final String PROGRAM1_ID = "e5296e95-ee6a-4adc-b5c8-275002799e59";
	public static final String PROGRAM2_ID = "38da4bff-cf75-4e9e-b79c-81792fad5942";
	public static final String PROGRAM3_ID = "298cc87c-93f5-491b-b972-0947f4a954a3";
	public static final String PROGRAM4_ID = "4e6845b3-af68-4cca-97b8-dd9fc5fffbca";
	public static final String PROGRAM5_ID = "1851ffd3-0e32-463c-b62b-7f45a57ffc68";
	
	//各程序标识
	public final static int PROGRAM1 = 1;
	public final static int PROGRAM2 = 2;
	public final static int PROGRAM3 = 3;
	public final static int PROGRAM4 = 4;
	public final static int PROGRAM5 = 5;
	
	//停止运行
	public static final String STOP_URGENT = "7BA0012642";
	
	//转向滚轮正转  
	public static final String ROLLERFORWARD = "7BA0012B47";
	//转向滚轮反转 
	public static final String ROLLERREVERSE = "7BA0012C48";
	
	//各气囊按摩
	public static final String FOOTPRESS = "7BA001233F";
	public static final String SHOULDERPRESS = "7BA001203C";
	public static final String ARMRESS = "7BA001213D";
	public static final String WAISTPRESS = "7BA001223E";
	
	//中途关闭座椅
	public static final String CLOSECHAIR = "CLOSECHAIR";
	
	public static final String PING = "7BB3002E";
	public static final String PONG = "7BA3001E";
	//临时停止程序运行
	public static final String STOPCHAIR = "7BA0012642";
	//临时停止程序运行回执
	public static final String STOPCHAIRRCV = "7BB0012652";
	
	//正在使用的椅位校验id
	public static final String SEARCHID = "7BA60021";
	
	//产品编码ProductSn
	public static final String ProductSn = "c3f89fda-2a4f-4762-8d2d-ad5a93536f91";
	
	/**
	 * The parameters hide the static fields of the same names, so this start record uses the
	 * passed ProductSn and MassageProgramId, not the static ones. TreeMap keeps the parameters
	 * sorted by key name.
	 */
	public static void SubmitMassageData(String ProductSn,String MassageProgramId) throws UnsupportedEncodingException{
		String url = "https://newapi.massage-service.example//api/massagedata/add?token="+MainActivity.LOGIN_TOKEN;
		TreeMap<String, String> requestParams = new TreeMap<String, String>();
		// An empty AroundId with UseStatus 1 marks the start record; the end record puts moneyId
		// here instead.
		requestParams.put("AroundId", "");
		requestParams.put("FeeNo", "00001");
		requestParams.put("ProductSn", ProductSn);
		requestParams.put("SendTime", getCurrentTime());
		requestParams.put("UseStatus", 1+"");
		requestParams.put("MassageProgramId", MassageProgramId);
		MyHttpUtil.sendPostRequest(url,requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				BaseGson fromJson = gson.fromJson(response.result, BaseGson.class);
				// Only ResultCode 1 saves the id and starts the timer; any other code leaves
				// moneyId and openTime as they were.
				if(fromJson.ResultCode == 1){
					moneyId = fromJson.Message;
					// openTime is set before startTime so that EndstartCharge sees a running timer
					// and will close it.
					BluetoothService.openTime = true;
					BluetoothService.startTime();
				}
			}
		});
	}
	
	/**
	 * state becomes UseStatus, and state 0 also clears openTime even when no request follows.
	 * Example: after a start whose Message was "42", SubmitMassageDataEnd(0) posts AroundId 42 and
	 * UseStatus 0.
	 */
	public static void SubmitMassageDataEnd(int state) throws UnsupportedEncodingException{
		if(state == 0){
			BluetoothService.openTime = false;
		}
		if (moneyId != null && !"".equals(moneyId)) {

			String url = "https://newapi.massage-service.example//api/massagedata/add?token="+MainActivity.LOGIN_TOKEN;
			TreeMap<String, String> requestParams = new TreeMap<String, String>();

			requestParams.put("AroundId", moneyId);
			requestParams.put("FeeNo", "00001");
			// Unlike the start call, this reads the static ProductSn constant and the static
			// MassageProgramId, so the end record carries whatever MassageProgramId holds at this
			// moment.
			requestParams.put("ProductSn", ProductSn);
			requestParams.put("SendTime", getCurrentTime());
			requestParams.put("UseStatus", state + "");
			requestParams.put("MassageProgramId", MassageProgramId);
			MyHttpUtil.sendPostRequest(url, requestParams,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String message) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Gson gson = new Gson();
					BaseGson fromJson = gson.fromJson(response.result, BaseGson.class);
					if(fromJson.ResultCode == 1){
					}
				}
			});
		}
	}
	
	public static String getCurrentTime(){
		
		// A new formatter on each call gives a 19-character, 24-hour local timestamp in
		// year-month-day hour:minute:second order.
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sim.format(new Date());
		return date;
		
	}
	
	/**
	 * Acts only while openTime is true and clears it first, so a second call does nothing. It
	 * stops the timer, then posts the end record with state 0, printing any encoding exception
	 * instead of passing it on.
	 */
	public static void EndstartCharge() {
		if (BluetoothService.openTime) {
			BluetoothService.openTime = false;
			BluetoothService.endTime();
			try {
				StringConstant.SubmitMassageDataEnd(0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
