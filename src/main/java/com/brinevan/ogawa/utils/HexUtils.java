package com.brinevan.ogawa.utils;

/**
 * Hex and bit conversions for the chair's frames (7B, type, length, payload..., sum of the bytes
 * before it).
 */
public class HexUtils {

	/** "7BA001011D" -> {0x7B, 0xA0, 0x01, 0x01, 0x1D}; a trailing odd character is ignored. */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			// Two characters make one byte: "1D" gives 1*16 + 13 = 29.
			d[i] = (byte) (Character.digit(hexString.charAt(2 * i), 16) << 4 | Character.digit(hexString.charAt(2 * i + 1), 16));
		}
		return d;
	}

	public static String bytesToHexString(byte[] src, int length) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Without & 0xFF, the int from a negative byte would print as FFFFFF80 instead of 80.
			b.append(String.format("%02X", src[i] & 0xFF));
		}
		return b.toString();
	}

	/** The number as upper-case hex, zero-padded to the given number of bytes: (10, 2) -> "000A". */
	public static String algorismToHex(int algorism, int byteCount) {
		String hex = Integer.toHexString(algorism).toUpperCase();
		while (hex.length() < byteCount * 2) {
			hex = "0" + hex;
		}
		return hex;
	}

	/** The sum of the bytes of a hex string, as hex of at least two digits; its last two digits are the frame's check byte. */
	public static String addHexString(String hexString) {
		int sum = 0;
		for (byte b : hexStringToBytes(hexString)) {
			// With & 0xFF, bytes from 0x80 up count as 128 to 255, not as negatives. "7BA00101"
			// sums to 123+160+1+1 = 285 = 0x11D, so the check byte is 1D.
			sum += b & 0xFF;
		}
		return algorismToHex(sum, 1);
	}

	/** The byte as eight characters, bit 7 first, showing only the bits at the given positions ('0' elsewhere). */
	public static String getBitString(byte b, int[] positions) {
		char[] bits = "00000000".toCharArray();
		for (int p : positions) {
			// Bit p goes to index 7 - p, so bit 7 is the first character and bit 0 the last.
			bits[7 - p] = (b >> p & 1) == 1 ? '1' : '0';
		}
		return new String(bits);
	}
}
