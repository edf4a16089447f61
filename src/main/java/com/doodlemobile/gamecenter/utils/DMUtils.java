package com.doodlemobile.gamecenter.utils;

import com.doodlemobile.gamecenter.model.DataCenter;

public class DMUtils {
	/**
	 * The address of the user's head icon on the game-center server.
	 */
	public static String getHeadIconImageUri(String userid) {
		return DataCenter.mServerUrl + "/headicon/" + userid;
	}
}
