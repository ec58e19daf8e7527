/*
 * Holds a Data list whose entries carry only a user id.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 加快回复解析
 *
 */
public class QuicklyDocGson extends BaseGson {

	public List<MyData>	Data;

	public class MyData {
		public String	UserId;
	}

}
