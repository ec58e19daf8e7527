package com.brinevan.ogawa.massagecenter.bluetooth;

import android.bluetooth.BluetoothDevice;

/** A found device as the device list shows it, with whether the user picked it. */
public class BtDevice {
	/**
	 * Public as well as behind isSelect()/setSelect(); both reach the same flag, which starts
	 * false.
	 */
	public boolean isSelect;
	private final String name;
	private final BluetoothDevice device;

	public BtDevice(String name, BluetoothDevice device) {
		this.name = name;
		this.device = device;
	}

	public String getName() {
		return name;
	}

	public BluetoothDevice getBluetoothDevice() {
		return device;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
