/*
 * Holds a Data list of usage records: user name, start and end time strings, and an int use count.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 按摩使用记录
 *
 */
public class UserMassageUseRecords extends BaseGson {

	public List<MyUserMassageUserRecord>	Data;

	public class MyUserMassageUserRecord {
		public String Version;
		//使用人姓名
		public String	 UseUserName;
		//使用开始时间
		public String	   StartTime;
		//产品使用次数
		public int	   UseTimes;
		//使用结束时间
		public String	  EndTime;
	}

}
