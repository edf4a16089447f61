/*
 * Exposes the library's fixed version code and version name through static getters.
 */
package com.doodlemobile.gamecenter;

public class Version {

	private static final int VersionCode = 3;
	private static final String VersionName = "0.1.2";
	
	public static int getVersionCode() {
		return VersionCode;
	}
	
	public static String getVersionName() {
		return VersionName;
	}
	
}
