package com.doodlemobile.gamecenter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game center's stored state in one private SharedPreferences file; the constructor opens it
 * and the static accessors read and write it.
 */
public class GameCenterPrefences {
	private static final String settingFile = "gamecenter";
	private static SharedPreferences mSettings = null;

	public GameCenterPrefences(Context context) {
		mSettings = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
	}

	/**
	 * True until QueryDoodleID stores a user id and clears it.
	 */
	public static boolean getIsFirstOpen() {
		return mSettings.getBoolean("firstopen", true);
	}

	public static void setIsFirstOpen(boolean firstOpen) {
		mSettings.edit().putBoolean("firstopen", firstOpen).commit();
	}

	public static String getUserID() {
		return mSettings.getString("userid", null);
	}

	public static void setUserID(String userID) {
		mSettings.edit().putString("userid", userID).commit();
	}

	public static String getNickname() {
		return mSettings.getString("nickname", null);
	}

	public static void setNickname(String nickname) {
		mSettings.edit().putString("nickname", nickname).commit();
	}

	public static long getMeThisScore() {
		return mSettings.getLong("thisscore", 0);
	}

	public static void setMeThisScore(long score) {
		mSettings.edit().putLong("thisscore", score).commit();
	}

	public static long getFetureTimeStamp() {
		return mSettings.getLong("featuretimestamp", 0);
	}

	public static void setFetureTimeStamp(long timeStamp) {
		mSettings.edit().putLong("featuretimestamp", timeStamp).commit();
	}

	public static long getAllGameTimeStamp() {
		return mSettings.getLong("allgametimestamp", 0);
	}

	public static void setAllGameTimeStamp(long timeStamp) {
		mSettings.edit().putLong("allgametimestamp", timeStamp).commit();
	}

	public static long getHeadIconTimeStamp() {
		return mSettings.getLong("headicontimestamp", 0);
	}

	public static void setHeadIconTimeStamp(long timeStamp) {
		mSettings.edit().putLong("headicontimestamp", timeStamp).commit();
	}
}
