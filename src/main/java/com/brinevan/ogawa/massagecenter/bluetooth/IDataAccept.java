package com.brinevan.ogawa.massagecenter.bluetooth;

/**
 * Receives what the chair sends, on the main thread: each frame as an upper-case hex string
 * ("7BB10C..."), or "error" when the link fails; onCloseListen when the chair reports it closed.
 */
public interface IDataAccept {
	/**
	 * Check for "error" before reading the string as hex.
	 */
	void onRecivedData(String data);

	void onCloseListen();
}
