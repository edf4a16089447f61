package com.doodlemobile.gamecenter.utils;

/**
 * Standard Base64 on one line, as the server's JSON carries it.
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
