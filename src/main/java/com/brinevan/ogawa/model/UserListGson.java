/*
 * Holds a Data list; each entry pairs one product's name, model and type with a nested list of its
 * users' ids, names, images and mobiles.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 用户列表数据
 *
 */
public class UserListGson extends BaseGson {

	public List<Mydata>	Data;

	public class Mydata {
		public List<UserList>	UserList;
		//产品中文名称
		public String ProductName;
		//产品型号
		public String	 ProductSn;
		//产品美容类型
		public String	 ProductType;

		public class UserList {
			public String UserId;
			//用户名称
			public String	UserName;
			//用户头像
			public String	 UserImage;
			//环信ID
			public String	 EasemobId;
			//用户手机号
			public String UserMobile;
		}
	}

}
