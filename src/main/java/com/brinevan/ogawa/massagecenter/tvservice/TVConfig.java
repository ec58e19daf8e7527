/*
 * Process-wide static state for the TV link: the TV's address and port, two link flags, and the
 * fixed command strings sent to the TV.
 */
package com.brinevan.ogawa.massagecenter.tvservice;

/**
 * Description:TV端连接的一些标记或参数<br>
 */
public class TVConfig {

	/**
	 * Must be set before linking; TVHandler and TVService.closeTV reset it and port to null when
	 * the link ends.
	 */
	public static String ipAdress;

	public static String port;

	// 与TV连接着
	public static boolean ISTVLINKED = false;

	// 打开
	public static boolean ISOPEN = false;

	public static final String TVCLOSE = "close"; // 关闭但不断开

	public static final String SHOWPARAMS = "checkend"; // 结束检测后发送准备按摩参数

	public static final String MASSCENTER = "massage"; // 结束检测后返回选择项

	public static final String SHOWRESULT="checkresult"; // 接收检测结束的提示

	public static final String CHECKBODY = "checkready"; // 开始体检进度

	public static final String CHECKPOINT= "checking";//进入选穴轨道的提示
}
