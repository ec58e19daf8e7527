package com.brinevan.ogawa.widget.wxpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of bytes as lower-case hex, as the WeChat pay signature asks. */
public final class MD5 {

	private MD5() {
	}

	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// Masking keeps negative bytes as two hex digits, e.g. "ff", with no sign
				// extension.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Returns null if no MD5 provider exists.
			return null;
		}
	}
}
