/*
 * Callback for one TV discovery packet parsed by TVService.
 */
package com.brinevan.ogawa.massagecenter.tvservice;

/**
 *   *UDP广播数据接受<br>
 */
public interface UDPDataReceiver {

	public void udpReceive(String ip, String port, String mac);
}
