package com.doodlemobile.gamecenter.utils;

import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobile;

/**
 * Logs only while the debug switch of DoodleMobile is on.
 */
public class Debug {
	public static void warn(String msg) {
		if (DoodleMobile.isDebug()) {
			Log.w("DoodleMobile", msg);
		}
	}
}
