package com.brinevan.ogawa.massagecenter.bluetooth;

/** Whether the RFCOMM link to the chair is up: 1 connected, 0 not. */
public class BluetoothConnector {
	private static int state = 0;

	public static boolean checkConnect() {
		return state == 1;
	}

	/**
	 * Only 1 counts as connected; BluetoothService sets 1 on connect and 0 when the link is lost.
	 */
	public static void upDataState(int newState) {
		state = newState;
	}
}
