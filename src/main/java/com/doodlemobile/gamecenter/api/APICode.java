package com.doodlemobile.gamecenter.api;

/**
 * Result codes of the server's replies and of Client.connect.
 */
public class APICode {
	public static final int SUCCESS = 0;
	public static final int ERROR = -1;
	public static final int NETWORK_UNREACHABLE = -2;
}
