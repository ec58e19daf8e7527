package com.brinevan.ogawa.massagecenter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Finds and connects the chair: discovery on the default adapter, pairing, and the RFCOMM (SPP)
 * socket that it hands to the BluetoothService. The outcome goes to the StateChangeListener as
 * CONNECTED or FAILED.
 */
public class BluetoothManager {
	public static final int CONNECTED = 100;
	public static final int FAILED = -100;
	private final BluetoothService service;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private StateChangeListener listener;
	private BluetoothDevice pairing;

	public BluetoothManager(BluetoothService service) {
		this.service = service;
	}

	public BluetoothAdapter getDefaultAdapter() {
		return adapter;
	}

	public boolean startDiscovery() {
		return adapter.startDiscovery();
	}

	public boolean cancelDiscovery() {
		return adapter.cancelDiscovery();
	}

	public void setStateChangeListener(StateChangeListener listener) {
		this.listener = listener;
	}

	/** Answers a pairing request with the PIN (the device's setPin(byte[])). */
	public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
		Method setPin = btClass.getDeclaredMethod("setPin", byte[].class);
		// The PIN is sent as the String's bytes in the platform default charset.
		return (Boolean) setPin.invoke(device, new Object[] { pin.getBytes() });
	}

	/**
	 * Blocks; run it off the main thread. An unpaired device is asked to bond first: its pairing
	 * request reaches the screen, which sets the PIN and calls this again. A device still unpaired
	 * on that second call fails.
	 */
	public void startConnect(BluetoothDevice device) {
		// Discovery is stopped first because it slows a connection on the same adapter.
		adapter.cancelDiscovery();
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			// A second call for the device already pairing, or a bond that cannot start, fails and
			// clears pairing, so a later attempt starts over.
			if (device.equals(pairing) || !device.createBond()) {
				pairing = null;
				notifyState(FAILED);
			} else {
				pairing = device;
			}
			// Nothing is reported while bonding; the pairing flow has to call again.
			return;
		}
		pairing = null;
		try {
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
			socket.connect();
			// The service takes the socket before CONNECTED is reported, so a listener that writes
			// on CONNECTED finds the link up.
			service.connected(socket);
			notifyState(CONNECTED);
		} catch (IOException e) {
			notifyState(FAILED);
		}
	}

	private void notifyState(int state) {
		if (listener != null) {
			listener.currentState(state);
		}
	}

	public interface StateChangeListener {
		void currentState(int state);
	}
}
