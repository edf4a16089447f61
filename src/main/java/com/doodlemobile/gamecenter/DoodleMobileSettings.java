/*
 * Process-wide singleton holding the host package name, device identifiers, and cached JSON
 * descriptors of the device and SDK, plus the GameCenterPrefences and DataCenter built from the
 * application context. getInstance builds everything on the first call. The other classes read
 * mPackageName from it to resolve resources by name.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

import org.json.simple.JSONObject;

public class DoodleMobileSettings {
	private static DoodleMobileSettings mInstance = null; 
	Context mContext;
	String mMacAddress = null;
	JSONObject mDeviceName = null;
	JSONObject mVersionName = null;
	GameCenterPrefences gameCenterPrefences = null; 
	DataCenter dataCenter = null;
	public String mPackageName = null;
	boolean mIsDebug = false;
	
	private DoodleMobileSettings(Context context){
		mContext = context;
	}
	
	/**
	 * The first caller's application context is kept for the life of the process, and later
	 * contexts are ignored. The check is not synchronized, so it assumes calls from one thread.
	 */
	public static DoodleMobileSettings getInstance(Context context){
		if (mInstance == null) {
			// Keeping the application context rather than an activity avoids holding a finished
			// activity for the whole process lifetime.
			context = context.getApplicationContext();
			mInstance = new DoodleMobileSettings(context);
			mInstance.getMacAddress();
			mInstance.getVersionInfo();
			mInstance.gameCenterPrefences = new GameCenterPrefences(context);
			mInstance.dataCenter = new DataCenter(context);
			mInstance.mPackageName = context.getPackageName();
			mInstance.mIsDebug = false;
		}
		return mInstance;
	}
	
	public String getMacAddress() {
		// This reads mInstance rather than this, so it depends on the singleton already being
		// assigned, which getInstance does before calling it.
		WifiManager wifiManager = (WifiManager) mInstance.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac1 = null;
		if (wifiInfo == null) {
			mac1 = null;
		} else {
			mac1 = wifiInfo.getMacAddress();
		}
		// Missing parts are replaced by the text "null", so with no Wi-Fi info and no IMEI the
		// result is "null--dm--null".
		if (mac1 == null || mac1.length() == 0) {mac1 = "null";}
		
		String imei = getImeiAddress();
		if (imei == null || imei.length() == 0) {imei = "null";}
		
		return mac1+"--dm--"+imei;
	}
	
	
	private String getImeiAddress() {
		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}
	
	public JSONObject getDeviceInfo() {
		// The object is built once and cached. If building fails, an empty object is cached
		// instead of retrying.
		if (mInstance.mDeviceName == null)
		{
			JSONObject header = new JSONObject();
			try {
				header.put("device", android.os.Build.DEVICE);
		    } catch (Exception e) {
		    	header = new JSONObject();
		    	e.printStackTrace();
		    }
			mInstance.mDeviceName = header;
		}
		return mInstance.mDeviceName;
	}	
	
	public JSONObject getVersionInfo() {
		// Uses the same caching as getDeviceInfo, storing the SDK level under the key "sdk".
		if (mInstance.mVersionName == null) {
			JSONObject header = new JSONObject();
			try {
				header.put("sdk", android.os.Build.VERSION.SDK);
		    } catch (Exception e) {
		    	header = new JSONObject();
		    	e.printStackTrace();
		    }
			mInstance.mVersionName = header;
		}
		return mInstance.mVersionName;
	}	
}
