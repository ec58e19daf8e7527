package com.brinevan.ogawa.utils;

/**
 * 语音工具类
 *
 */
public class BaiDuYuYinUtil {

	/**
	 * 控制方法是否语音播报
	 */
	public static boolean ControllYUYIN = true;
}
