package com.brinevan.ogawa.widget.convenientBanner;

/**
 * Holder构造器
 */
public interface CBViewHolderCreator<Holder> {
	/**
	 * 创建Holder
	 */
	public Holder createHolder();
}
