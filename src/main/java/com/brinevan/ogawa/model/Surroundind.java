/*
 * Holds a Data list of store entries with address, contact, hours, image and coordinates, all as
 * strings.
 */
package com.brinevan.ogawa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 周边门店解析
 *
 *
 */
public class Surroundind extends BaseGson {
	/**
	 * Not final, so any code can reassign this key, unlike the constant inside data.
	 */
	public static String	 Surround_ITEM_KEY = "surroundItemKey";
	public List<data>	Data;

	public class data implements Serializable	  {

		public static final String	 Surround_ITEM_KEY_two	= "surroundItemKey_two";

		public String Id;
		//纬度
		public String	 Dimension;

		public String Area;
		//商家地址
		public String	Address;

		public String	City;
		//商家名称
		public String	 Title;
		//所在省份
		public String	Provinces;
		//联系电话
		public String	 ContactPhone;
		//商家营业时间
		public String	 BusinessTime;
		//商家图片
		public String	 ImageUrl;
		//经度
		public String	 Longitude;
	}

}
