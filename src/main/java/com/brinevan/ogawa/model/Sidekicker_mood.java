/*
 * Holds product entries whose package-private fields only code in this package can read.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 成为产品详情
 *
 */
public class Sidekicker_mood extends BaseGson {

	public List<data>	Data;


	public static class data {
		//美容技能类型
		String	 ProductType;
		//产品名
		String	ProductName;
		//产品型号
		String	ProductSn;

	}

}
