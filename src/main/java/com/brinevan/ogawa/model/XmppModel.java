package com.brinevan.ogawa.model;

/**
 * This is a plain holder with no Gson base; all fields stay null until set.
 */
public class XmppModel {
	public String id;
	// 0默认为病历消息 1文本消息 2语音消息 3 图片
	public String mtype;// 0 请求咨询时需要发送的病历消息 1：文本消息 2：语音消息 3：图片消息
	public String info;// 聊天内容
	public String docId;
	public String docJid;
	public String docImgUrl;
	public String docName;

}
