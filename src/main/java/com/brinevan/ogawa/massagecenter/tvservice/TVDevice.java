/*
 * Holds one TV found on the network: its address, port and MAC, plus a selection flag for the
 * list.
 */
package com.brinevan.ogawa.massagecenter.tvservice;

/**
 * Description:TV端列表中存在的TV设备<br>
 */

public class TVDevice {

	public String TVIp;
	public boolean isSelect = false;
	public String TVMac;
	public String port;

	public TVDevice(String ip, String port, String mac) {

		TVIp = ip;
		TVMac = mac;
		this.port = port;
	}

}
