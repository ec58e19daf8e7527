package com.brinevan.ogawa.model;

import java.util.List;

/**
 *  设备预警解析
 *
 * 
 */
public class YuJingGson extends BaseGson {

	public List<MyData>	Data;

	public class MyData {
		//预警类型 （0使用预警 1产品报警）
		public int	 Type;
		//提示信息
		public String	 PromptMessage;
		//处理方式
		public int	 ProcessWay;
		//上传时间
		public int	 PostTime;
		//提示周期
		public int	RemindPeriod;
	}

}
