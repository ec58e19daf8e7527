/*
 * Handles MINA session events for the TV socket through one shared instance. Opening a session
 * sets both link flags and reports LINKSUCC to the listener. A close or an error clears the flags
 * and TVConfig's address and port, then reports LINKCLOSE or LINKERROR. TVService checks ISLINKOK
 * before it sends.
 */
package com.brinevan.ogawa.massagecenter.tvservice;

import android.util.Log;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Description:Socket连接TV的端口的Handler<br>
 */
public class TVHandler extends IoHandlerAdapter {
	private LinkListener linkListener;

	private static TVHandler tvHandler = new TVHandler();

	/**
	 * True only between sessionOpened and the next close or error; TVService.sendOrder reads it to
	 * decide whether to connect first.
	 */
	public static boolean ISLINKOK = false;

	public interface LinkListener {
		public static final int LINKCLOSE = 0;
		public static final int LINKSUCC = 1;
		public static final int LINKERROR = -1;

		public void linkState(int state);
	}

	/**
	 * Only one listener is kept: a new call replaces the old one, and null stops the callbacks.
	 */
	public void setLinkListener(LinkListener linkListener) {
		this.linkListener = linkListener;
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.e("TVhandler", "=====SESSION LINK  succ");
		if (linkListener != null) {
			Log.e("TVhandler", "=====SESSION LINK  linkListener");
			linkListener.linkState(LinkListener.LINKSUCC);
		}
		TVConfig.ISTVLINKED = true;
		ISLINKOK = true;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		if (linkListener != null) {
			linkListener.linkState(LinkListener.LINKERROR);
		}
		TVConfig.ISTVLINKED = false;
		ISLINKOK = false;
		TVConfig.ipAdress = null;
		TVConfig.port = null;
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {

		Log.e("TVhandler", "=====SESSION close");
		if (linkListener != null) {
			Log.e("TVhandler", "=====SESSION close  linkListener");
			linkListener.linkState(LinkListener.LINKCLOSE);
		}
		ISLINKOK = false;
		TVConfig.ISTVLINKED = false;
		TVConfig.ipAdress = null;
		TVConfig.port = null;
	}

	public static TVHandler getInstance() {

		return tvHandler;
	}
}
