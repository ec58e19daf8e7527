package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 咨询记录  Json
 *
 */
public class RecordHistoryGson extends BaseGson {

	/**
	 * Type is compared as a string, and primitive-free fields all stay null when absent.
	 */
	public List<MyData>	Data;

	public class MyData {
		//预约yuyue 急诊 jizhen
		public String	 Type;
		/**
		 * Version is a string here, while ProgramGson parses its Version as an int.
		 */
		public String Version;
		//咨询内容类型
		public String	TypeId;
		public String	 TypeName;
		//回复时间
		public String	AnswerTime;
		//医生环信ID
		public String	DEasemobId;
		//评价
		public String	Evaluation;
		//状态
		public String	 Status;
		//评价时间
		public String	EvaluationTime;
		public String Id;
		//医生姓名
		public String	 DoctorName;
		//医生编号
		public String	DoctorId;
		//评价内容
		public String	 EvaluationContent;
		//医生图片
		public String	 DoctorImage;
		// 创建时间
		public String	CreateTime;
	}

}
