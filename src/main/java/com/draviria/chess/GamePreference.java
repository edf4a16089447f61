/*
 * Reads and writes a single long score in the private "settings" SharedPreferences file, mirroring
 * the last value read or written in a static field. Both methods need an Activity to reach the
 * preferences, and the private constructor keeps the class static-only.
 */
package com.draviria.chess;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GamePreference {
	private static final String settingFile = "settings";
	private static final String mIsFirstOpenString = "firstopen";
	private static boolean mIsFirstOpen = false;
	private static Long Score = 0L;

	private GamePreference() {
		
	}
	
	public static  long getScore(Activity mActivity){
		SharedPreferences settings = mActivity.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		// Returns 0 when no score has been stored yet, and overwrites the cached Score with the
		// stored value on every call.
		Score = settings.getLong("score", 0);
		return  Score;
	}

	public static void setScore(Activity mActivity, long score) {
		Score = score;
		SharedPreferences settings = mActivity.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
        // commit writes synchronously, so a following getScore sees the new value.
        settings.edit().putLong("score", Score).commit();
	}
}
