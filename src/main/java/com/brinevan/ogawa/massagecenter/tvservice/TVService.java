/*
 * Bound service that finds a TV by UDP broadcast and then sends it text commands over TCP.
 * startReceive first closes any TV link, then listens on UDP port 9999 and passes each packet's
 * comma-separated ip, port and MAC to the UDPDataReceiver. Once TVConfig holds an address,
 * linkToTv opens a MINA connection on a background thread, which also stops the UDP loop.
 * sendOrder writes lines on that session, and closeTV and onDestroy tear both down.
 */
package com.brinevan.ogawa.massagecenter.tvservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Description:udp接受发送服务<br>
 * 实现包含传递接口实现的UDP消息到界面，接受 解析界面的数据，通过TCP发送给TV<br>
 */
public class TVService extends Service {

	private UDPDataReceiver receiver;

	private final static String TAG = TVService.class.getCanonicalName();

	IoConnector connector;

	ConnectFuture future;

	private TVBinder tvBinder = new TVBinder();

	/**
	 * The UDP loop reads this on every pass; when it is false the loop closes its socket and
	 * exits, so stopReceive takes effect at the loop's next check.
	 */
	boolean Udpflag = true;

	/**
	 * Written by initSocket and cleared by closeTV, each on its own worker thread.
	 */
	IoSession session = null;

	@Override
	public IBinder onBind(Intent intent) {
		return tvBinder;
	}

	/**
	 * 开始接受UDP数据
	 */
	public void startReceive() {
		Udpflag = true;
		new UDPAccepter().startReceive();
	}

	/**
	 * 停止接受Udp数据
	 */
	public void stopReceive() {
		Udpflag = false;
	}

	/**
	 * 设置UDP广播接受器
	 * 
	 * @param receiver
	 *            udp广播接受器
	 */
	public void setUDPDataReceiver(UDPDataReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * 开开连接TV
	 * 
	 */
	public void linkToTv() {
		new Thread() {

			@Override
			public void run() {
				if (TVConfig.ipAdress == null) {
					return;
				}
				initSocket();
			}
		}.start();

	}

	/**
	 * 发送指令给TV
	 * 
	 * @param order
	 *            需要发送的指令
	 */
	public void sendOrder(final String order) {
		// While unlinked, the order is not queued: a connect starts and this order is dropped, so
		// the caller must send it again once the link is open.
		if (!TVHandler.ISLINKOK) {
			linkToTv();
			return;
		}

		new Thread() {

			public void run() {
				// 发送一次性消息
				session.write(order);
				Log.e(TAG, "=====" + order);
			};
		}.start();

	}

	/**
	 * 关闭TV链接
	 */
	public void closeTV() {
		new Thread() {
			@Override
			public void run() {
				if (session != null) {
					// Asks the session to close once its pending writes are out, and waits on this
					// worker thread until it has.
					session.closeOnFlush().awaitUninterruptibly();// 等待连接断开
					session = null;
				}
				if (connector != null) {
					connector.dispose();
				}
				connector = null;
				TVConfig.ipAdress = null;
				TVConfig.port = null;
			}
		}.start();
	}

	/**
	 * 构建TV链接
	 */
	private void initSocket() {

		// Discovery and the TCP link do not run together, so connecting ends the UDP loop.
		stopReceive();

		// One connector per link; a second call is ignored until closeTV, or a failed connect,
		// disposes and clears it.
		if (connector != null) {
			return;
		}
		try {
			connector = new NioSocketConnector();
			// Each message is a UTF-8 line ended by CRLF, for both encoding and decoding.
			connector.getFilterChain().addLast(
					"codec",
					new ProtocolCodecFilter(new TextLineCodecFactory(Charset
							.forName("UTF-8"), LineDelimiter.WINDOWS
							.getValue(), LineDelimiter.WINDOWS.getValue())));
			connector.setHandler(TVHandler.getInstance());// 设置事件处理器
			// Integer.valueOf throws on a null or non-numeric port, and getSession on a failed
			// connect; the catch below disposes and clears connector, so a later call links again.
			future = connector.connect(new InetSocketAddress(TVConfig.ipAdress,
					Integer.valueOf(TVConfig.port)));// 创建连接
			future.awaitUninterruptibly();// 等待连接创建完成
			session = future.getSession();// 获得session

		} catch (Exception e) {
			e.printStackTrace();
			if (connector != null) {
				connector.dispose();
			}
			connector = null;
		}
	}

	class UDPAccepter {

		DatagramSocket udpSocket = null;
		DatagramPacket udpPacket = null;
		/**
		 * A packet longer than 50 bytes is cut to the size of this buffer.
		 */
		byte[] receive = new byte[50];

		public void createUdpAccepter() {

			try {
				// If the port is already bound, the socket stays null and the receive thread
				// returns at once.
				udpSocket = new DatagramSocket(9999);

				udpPacket = new DatagramPacket(receive, 0, receive.length);

			} catch (SocketException e) {
				e.printStackTrace();
			}

		}

		public void startReceive() {

			closeTV();

			createUdpAccepter();

			new Thread() {
				public void run() {
					while (true) {
						if (Udpflag) {
							if (udpSocket == null) {
								return;
							}
							try {
								// 每次接收前恢复缓冲区的完整长度
								udpPacket.setLength(receive.length);
								udpSocket.receive(udpPacket);
								String info = new String(udpPacket
										.getData(), 0,
										udpPacket.getLength());

								if (receiver != null) {
									// A well-formed packet is ip,port,mac; any other shape reports
									// fixed test values instead.
									String[] datas = info.split(",");

									if (datas.length == 3) {
										receiver.udpReceive(datas[0],
												datas[1], datas[2]);
									} else {
										receiver.udpReceive("192.168.1.128",
												"9998", "测试的MAC地址");
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							if (udpSocket != null) {
								udpSocket.close();
							}
							break;
						}
					}
				};
			}.start();

		}
	}

	/**
	 * Returned from onBind so a bound client can call this service's methods directly.
	 */
	public class TVBinder extends Binder {

		public TVService getService() {
			return TVService.this;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭TV服务
		stopReceive();
		closeTV();

	}
}
