package com.brinevan.ogawa.massagecenter.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brinevan.ogawa.utils.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The link to the chair: owns the RFCOMM socket that BluetoothManager connects, writes command
 * frames in order on one writer thread, cuts what the chair sends into frames (7B, type, length,
 * payload, check byte) and hands each one, as hex, to the current IDataAccept on the main thread.
 */
public class BluetoothService extends Service {
	/**
	 * The standard Serial Port Profile UUID.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** A charged session is running (set when massagedata/add accepted its start record). */
	public static boolean openTime = false;
	public static BluetoothDisConnListener disconnListener;
	/** How often a running session's in-use record (UseStatus 2) is posted. */
	static long reportMillis = 60000;
	private static Timer useTimer;

	private final MyBinder binder = new MyBinder();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LinkedBlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<byte[]>();
	private volatile BluetoothSocket socket;
	private IDataAccept dataReciver;
	/** Receivers that had the link before the current one, and those of them that missed the chair's off answer. */
	private final Set<IDataAccept> earlier = Collections.newSetFromMap(new WeakHashMap<IDataAccept, Boolean>());
	private final Set<IDataAccept> missedOff = Collections.newSetFromMap(new WeakHashMap<IDataAccept, Boolean>());
	private YuYinState yuYinState;

	public class MyBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	public interface YuYinState {
		void change(boolean isOpen);
	}

	public interface BluetoothDisConnListener {
		void disconn();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BluetoothSocket s = socket;
		// Clearing the socket before closing it ends the writer loop and makes lost() ignore this
		// socket, so no "error" follows onDestroy.
		socket = null;
		close(s);
	}

	/** A receiver that takes the link back after the chair went off without it hears onCloseListen. */
	public void setDataReciver(IDataAccept dataReciver) {
		if (this.dataReciver != null) {
			// The replaced receiver is kept weakly, so an off answer that comes while it is away
			// can be noted for it.
			earlier.add(this.dataReciver);
		}
		this.dataReciver = dataReciver;
		// A receiver that missed the off answer hears onCloseListen once, when it takes the link
		// back.
		if (missedOff.remove(dataReciver)) {
			dataReciver.onCloseListen();
		}
	}

	public void setYuYinStateListener(YuYinState yuYinState) {
		this.yuYinState = yuYinState;
	}

	/** Takes over a connected socket, closing any earlier one. */
	public void connected(BluetoothSocket newSocket) {
		BluetoothSocket old = socket;
		socket = newSocket;
		// Passing the same socket again does not close it.
		if (old != newSocket) {
			close(old);
		}
		// Frames queued for an earlier link are dropped and not sent on the new one.
		outgoing.clear();
		BluetoothConnector.upDataState(1);
		// Reader and writer are tied to this socket. The writer stops once the socket changes, and
		// lost() ignores a socket that is no longer current.
		startReader(newSocket);
		startWriter(newSocket);
	}

	/**
	 * Queues one frame. Without a link the frame is dropped, and reportError says whether the
	 * receiver hears "error" about it (repeated hold-to-move frames pass false).
	 */
	public void writeData(byte[] data, boolean reportError) {
		if (data == null) {
			return;
		}
		if (socket == null) {
			if (reportError) {
				deliver("error");
			}
			return;
		}
		outgoing.offer(data);
	}

	/** Sends the packets of a custom program in order, each completed with its check byte; empty slots are skipped. */
	public void writeArrayData(String[] orders) {
		if (orders == null) {
			return;
		}
		for (String order : orders) {
			if (order != null) {
				String sum = HexUtils.addHexString(order);
				// Only the last two hex digits of addHexString's result are appended, as the one
				// check byte.
				writeData(HexUtils.hexStringToBytes(order + sum.substring(sum.length() - 2)), true);
			}
		}
	}

	/** Drops the frames still waiting to be written. */
	public void stopForce() {
		outgoing.clear();
	}

	/** Starts posting the running session's in-use record until endTime. */
	public static void startTime() {
		// Any earlier timer is cancelled so only one runs. The first report comes after
		// reportMillis, not at once.
		endTime();
		useTimer = new Timer(true);
		useTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer keeps running while openTime is false, but posts nothing.
				if (openTime) {
					try {
						StringConstant.SubmitMassageDataEnd(2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}, reportMillis, reportMillis);
	}

	public static void endTime() {
		if (useTimer != null) {
			useTimer.cancel();
			useTimer = null;
		}
	}

	private void startReader(final BluetoothSocket s) {
		new Thread("chair-reader") {
			@Override
			public void run() {
				ByteArrayOutputStream pending = new ByteArrayOutputStream();
				byte[] buffer = new byte[256];
				try {
					InputStream in = s.getInputStream();
					while (true) {
						int n = in.read(buffer);
						if (n < 0) {
							throw new IOException("link closed");
						}
						pending.write(buffer, 0, n);
						// Any partial frame is carried over to the next read.
						pending = takeFrames(pending.toByteArray());
					}
				} catch (IOException e) {
					lost(s);
				}
			}
		}.start();
	}

	/** Hands on each whole frame and keeps the rest; bytes before a 7B are skipped. */
	private ByteArrayOutputStream takeFrames(byte[] b) {
		int i = 0;
		while (i < b.length) {
			if (b[i] != 0x7B) {
				i++;
				continue;
			}
			// The length byte is at i+2, and a frame is 4 + length bytes; for example, length 0x01
			// gives 7B, type, 01, one payload byte and the check byte, 5 in all. An incomplete
			// frame waits for more bytes.
			if (b.length - i < 3 || b.length - i < 4 + (b[i + 2] & 0xFF)) {
				break;
			}
			int size = 4 + (b[i + 2] & 0xFF);
			byte[] frame = new byte[size];
			System.arraycopy(b, i, frame, 0, size);
			received(HexUtils.bytesToHexString(frame, size));
			i += size;
		}
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		rest.write(b, i, b.length - i);
		return rest;
	}

	private void startWriter(final BluetoothSocket s) {
		new Thread("chair-writer") {
			@Override
			public void run() {
				try {
					while (socket == s) {
						// The timed poll lets the loop recheck socket and end after the socket is
						// replaced or lost.
						byte[] frame = outgoing.poll(200, TimeUnit.MILLISECONDS);
						if (frame != null) {
							s.getOutputStream().write(frame);
							s.getOutputStream().flush();
						}
					}
				} catch (IOException e) {
					lost(s);
				} catch (InterruptedException e) {
					lost(s);
				}
			}
		}.start();
	}

	/**
	 * All receiver calls run on the main thread, where dataReciver is read when the post runs.
	 */
	private void received(final String frame) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// Only the first 8 hex digits (4 bytes) of TURNOFFRCV are compared, so any off
				// answer matches whatever follows.
				boolean off = frame.startsWith(StringConstant.TURNOFFRCV.substring(0, 8));
				if (off) {
					// Every earlier receiver except the current one is marked as having missed the
					// off answer; TURNINGRCV clears all marks.
					missedOff.addAll(earlier);
					missedOff.remove(dataReciver);
				} else if (frame.equals(StringConstant.TURNINGRCV)) {
					missedOff.clear();
				}
				// 7BB00188 reports the voice state as open and 7BB00189 as closed.
				if (frame.startsWith("7BB00188") || frame.startsWith("7BB00189")) {
					if (yuYinState != null) {
						yuYinState.change(frame.startsWith("7BB00188"));
					}
				}
				if (dataReciver != null) {
					dataReciver.onRecivedData(frame);
					// The current receiver gets the frame first and onCloseListen after it.
					if (off) {
						dataReciver.onCloseListen();
					}
				}
			}
		});
	}

	private void lost(BluetoothSocket s) {
		// Reader and writer can both fail on the same socket, so only the first caller that finds
		// it current does the cleanup.
		synchronized (this) {
			if (socket != s) {
				return;
			}
			socket = null;
		}
		close(s);
		outgoing.clear();
		BluetoothConnector.upDataState(0);
		// The receiver hears "error", the same as for a write without a link.
		deliver("error");
		main.post(new Runnable() {
			@Override
			public void run() {
				if (disconnListener != null) {
					disconnListener.disconn();
				}
			}
		});
	}

	private void deliver(final String data) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (dataReciver != null) {
					dataReciver.onRecivedData(data);
				}
			}
		});
	}

	private static void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}
}
