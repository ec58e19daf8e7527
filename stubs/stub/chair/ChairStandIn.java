// Stand-in for the massage chair (a device, SPP over Bluetooth): under Robolectric it shows up in discovery, pairs with its PIN, serves the RFCOMM link and answers the app's commands from its own state.
package stub.chair;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Frames are 7B, type, length, payload, check byte (the low byte of the sum of the others).
 * The app sends A0 commands (one code byte) and A4 program packets; the chair acknowledges a
 * command with B0 01 code, a whole program with B4 01 88, and while on reports its state every
 * half second in two 12-byte frames: B1 (mode, strength, minutes left, check progress, user
 * seated) and B2 (heat, airbag level, roller position, roller and airbags working, check results).
 * Robolectric's Bluetooth is reached through its shadows (looked up at run time, as a device
 * would be on the air).
 */
public class ChairStandIn {
	public static final String NAME = StringConstant.CHAIRID;
	public static final String ADDRESS = "00:15:83:0C:BF:EB";
	public static final String PIN = "1234";
	public static final int IDLE = 0x20, CHECKING = 0x08, CUSTOM = 0x10, PROGRAM_MINUTES = 15;
	private static final int[] CHECK_PARTS = { 0x01, 0x02, 0x03, 0x04, 0x08, 0x0C };
	private static ChairStandIn current;

	/** Real time of one chair minute, and of one pain-check step. */
	public volatile long minuteMillis = 60000, stepMillis = 1000;
	/** The person seated, and how sore each checked part is (0 none, 1 mild, 3 severe). */
	public volatile boolean seated = true;
	public final int[] pain = { 1, 0, 3, 1, 0, 3 };
	/** Every frame the chair received, as hex. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	public volatile boolean on, heat, voice = true, paired;
	public volatile int program, minutes, strength = 3, airbag = 1, roller, bag, top, bottom;
	private int checkPart, checkResults, position, direction = 4;
	private long checkStart, minuteStart, nextStatus;
	private int programCount = -1;
	private final Set<Integer> packets = new HashSet<Integer>();
	private int programEnd;

	public final BluetoothDevice device;
	private final Context context;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothSocket socket;
	private final Object shadowDevice;
	private volatile boolean running = true;
	private boolean announced, pinAsked, serving;
	private InputStream in;
	private OutputStream out;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	private ChairStandIn(Context context) throws Exception {
		this.context = context;
		device = adapter.getRemoteDevice(ADDRESS);
		shadowDevice = shadow(device);
		call(shadowDevice, "setName", NAME);
		call(shadowDevice, "setCreatedBond", true);
		call(shadowDevice, "setBondState", BluetoothDevice.BOND_NONE);
		socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	/** Places the chair in range (replacing one placed before) and switches on its radio. */
	public static synchronized ChairStandIn install(Context context) {
		if (current != null) {
			current.running = false;
		}
		try {
			current = new ChairStandIn(context);
		} catch (Exception e) {
			throw new IllegalStateException("the chair stand-in needs Robolectric's Bluetooth", e);
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				current().loop();
			}
		}, "chair-stand-in");
		t.setDaemon(true);
		t.start();
		return current;
	}

	public static synchronized ChairStandIn current() {
		return current;
	}

	/** The phone paired with this chair before. */
	public ChairStandIn pairedBefore() throws Exception {
		paired = true;
		call(shadowDevice, "setBondState", BluetoothDevice.BOND_BONDED);
		return this;
	}

	/** The chair goes out of range: its end of the link closes and the phone loses the ACL link. */
	public void leave() {
		running = false;
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception ignored) {
			// already closed
		}
		broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	private void loop() {
		ChairStandIn me = this;
		while (running && current() == me) {
			try {
				radio();
				link();
				Thread.sleep(50);
			} catch (Exception e) {
				serving = false;
			}
		}
	}

	/** Answers an inquiry once, and a bond request with a PIN request, checking the PIN it gets. */
	private void radio() throws Exception {
		boolean discovering = adapter.isEnabled() && adapter.isDiscovering();
		if (discovering && !announced) {
			broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
					.putExtra(BluetoothDevice.EXTRA_NAME, NAME));
		}
		announced = discovering;
		if (!paired && !pinAsked && device.getBondState() == BluetoothDevice.BOND_BONDED) {
			call(shadowDevice, "setBondState", BluetoothDevice.BOND_BONDING);
			pinAsked = true;
			broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
					.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
		}
		byte[] pin = pinAsked ? (byte[]) call(shadowDevice, "getPin") : null;
		if (pin != null) {
			pinAsked = false;
			paired = Arrays.equals(pin, PIN.getBytes());
			device.setPin((byte[]) null);
			call(shadowDevice, "setBondState", paired ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
			broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
					.putExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState()));
		}
	}

	private void link() throws Exception {
		if (!serving && paired && socket.isConnected()) {
			Object s = shadow(socket);
			in = (InputStream) call(s, "getOutputStreamSink");
			out = (OutputStream) call(s, "getInputStreamFeeder");
			serving = true;
		}
		if (serving && !socket.isConnected()) {
			serving = false;
		}
		if (!serving) {
			return;
		}
		int n = in.available();
		if (n > 0) {
			byte[] b = new byte[n];
			pending.write(b, 0, in.read(b));
			takeFrames();
		}
		long now = System.currentTimeMillis();
		advance(now);
		if (on && now >= nextStatus) {
			nextStatus = now + 500;
			sendStatus();
		}
	}

	private void takeFrames() throws Exception {
		byte[] b = pending.toByteArray();
		int i = 0;
		while (i < b.length) {
			if (b[i] != 0x7B) {
				i++;
				continue;
			}
			if (b.length - i < 3 || b.length - i < 4 + (b[i + 2] & 0xFF)) {
				break;
			}
			byte[] frame = Arrays.copyOfRange(b, i, i + 4 + (b[i + 2] & 0xFF));
			i += frame.length;
			if (sum(frame, frame.length - 1) == (frame[frame.length - 1] & 0xFF)) {
				commands.add(hex(frame));
				handle(frame);
			}
		}
		pending.reset();
		pending.write(b, i, b.length - i);
	}

	private void handle(byte[] f) throws Exception {
		int type = f[1] & 0xFF;
		if (type == 0xA0 && f[2] == 1) {
			int code = f[3] & 0xFF;
			if (!on && code != 0x01) {
				return;
			}
			command(code);
			send(0xB0, code);
		} else if (type == 0xA4 && on && f.length >= 11) {
			int count = f[3] & 0xFF, total = f[4] & 0xFF;
			if (count != programCount) {
				programCount = count;
				packets.clear();
				programEnd = 0;
			}
			packets.add(f[5] & 0xFF);
			programEnd = Math.max(programEnd, (f[8] & 0xFF) << 8 | (f[9] & 0xFF));
			if (packets.size() == total) {
				start(CUSTOM, Math.max(1, (programEnd + 59) / 60));
				send(0xB4, 0x88);
			}
		}
	}

	private void command(int code) {
		switch (code) {
		case 0x01: on = true; break;
		case 0x31: on = false; heat = false; stop(); break;
		case 0x26: stop(); break;
		case 0x08: stop(); program = CHECKING; checkPart = -1; checkResults = 0; checkStart = System.currentTimeMillis(); break;
		case 0x1A: strength = Math.min(5, strength + 1); break;
		case 0x1B: strength = Math.max(1, strength - 1); break;
		case 0x24: airbag = Math.min(3, airbag + 1); break;
		case 0x25: airbag = Math.max(1, airbag - 1); break;
		case 0x11: heat = true; break;
		case 0x10: heat = false; break;
		case 0x75: case 0x86: top = Math.min(20, top + 1); break;
		case 0x76: case 0x87: top = Math.max(0, top - 1); break;
		case 0x77: bottom = Math.min(20, bottom + 1); break;
		case 0x78: bottom = Math.max(0, bottom - 1); break;
		case 0x88: voice = true; break;
		case 0x89: voice = false; break;
		case 0x2B: roller = 1; break;
		case 0x2C: roller = 2; break;
		case 0x20: case 0x21: case 0x22: case 0x23: bag = bag == code ? 0 : code; break;
		default: start(code, PROGRAM_MINUTES);
		}
	}

	private void start(int code, int length) {
		stop();
		program = code;
		minutes = Math.min(31, length);
		roller = 1;
		minuteStart = System.currentTimeMillis();
	}

	private void stop() {
		program = 0;
		minutes = 0;
		roller = 0;
		bag = 0;
	}

	/** Runs the clock: a program's minutes, or the pain check (a body scan, then one step per part). */
	private void advance(long now) throws Exception {
		if (program != 0 && program != CHECKING && now - minuteStart >= minuteMillis) {
			minuteStart = now;
			if (--minutes <= 0) {
				stop();
			}
		}
		if (program == CHECKING) {
			int part = (int) ((now - checkStart) / stepMillis) - 3;
			while (checkResults < Math.min(part, CHECK_PARTS.length)) {
				send(0xB2, 0, 0, 0, 0, 0, 0, 0, 0, 0, CHECK_PARTS[checkResults], pain[checkResults], 0);
				checkResults++;
			}
			checkPart = part;
			if (part >= CHECK_PARTS.length) {
				stop();
			}
		}
		if (roller != 0) {
			if (position + direction > 120 || position + direction < 0) {
				direction = -direction;
			}
			position += direction;
		}
	}

	private void sendStatus() throws Exception {
		boolean scanning = program == CHECKING && checkPart < 0;
		int part = program == CHECKING && checkPart >= 0 ? CHECK_PARTS[checkPart] : 0;
		send(0xB1, program == 0 ? IDLE : program, 0, 0, strength, 0, minutes << 3, 0, scanning ? 1 : 0, 0, part,
				seated ? 0 : 0x1F, 0);
		if (program != CHECKING) {
			int bags = bag == 0x23 ? 0xC0 : bag == 0x21 ? 0x20 : bag == 0x20 ? 0x08 : 0;
			send(0xB2, (heat ? 0x09 : 0) | airbag << 6, 0, 2, position, 0, 0, 0, bag == 0x22 ? 0x10 : 0,
					(roller != 0 ? 0x02 : 0) | bags, 0, 0, 0);
		}
	}

	private void send(int type, int... payload) throws Exception {
		byte[] f = new byte[payload.length + 4];
		f[0] = 0x7B;
		f[1] = (byte) type;
		f[2] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[3 + i] = (byte) payload[i];
		}
		f[f.length - 1] = (byte) sum(f, f.length - 1);
		out.write(f);
		out.flush();
	}

	private static int sum(byte[] b, int length) {
		int s = 0;
		for (int i = 0; i < length; i++) {
			s += b[i] & 0xFF;
		}
		return s & 0xFF;
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}

	private void broadcast(final Intent intent) {
		main.post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	private static Object shadow(Object real) throws Exception {
		return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
	}

	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
