package com.doodlemobile.gamecenter.api;

/**
 * A server reply: its code and its data object.
 */
public class Response {
	private int mCode;
	private Object mData;

	public Response(int code, Object data) {
		mCode = code;
		mData = data;
	}

	public int getCode() {
		return mCode;
	}

	public Object getData() {
		return mData;
	}
}
