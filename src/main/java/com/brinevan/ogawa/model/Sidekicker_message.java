/*
 * Holds a Data list of message entries with sender, theme, content, creation time and read flag.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 如何成为好帮手
 *
 */
public class Sidekicker_message extends BaseGson {

	public List<data>	Data;

	public class data {
		public String	UserId;
		public String	UserName;
		public String Id;
		public String Theme;
		public String  UserMobile;
		public String	CreateTime;
		public String Content;
		public boolean	IsRead;
		
	}

}
