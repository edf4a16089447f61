/*
 * Provides static entry points: reading the app id from manifest metadata, starting a session by
 * building the settings singleton, and a process-wide debug flag.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class DoodleMobile {
    private static boolean mIsDebug = false;
	
	public static String getApplicationID(Context context) {		
		String result = null;
		try {
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// getInt returns 0 when the key is absent, so a missing id yields "0". If metaData is
			// null this line throws, and the catch returns null.
			Integer dataKey = appinfo.metaData.getInt("doodle_mobile_appid");
			Log.w("DoodleMobile", "app key: " + dataKey);
			result = String.valueOf(dataKey);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}

	public static void onStartSession(Context context, String appid) {
		DoodleMobileSettings.getInstance(context);
    }

	public static void onEndSession(Context context) {

	}

	public static void setDebug(boolean bl) {
		mIsDebug = bl;
	}

	public static boolean isDebug() {
		return mIsDebug;
	}
}
