/*
 * Asks the server for this device's user identity, sending only the device fields under
 * api=queryid. On success, processResponse stores the returned user ID and nickname in
 * GameCenterPrefences, and the head-icon, feature and all-game timestamps in DataCenter. Storing a
 * non-null ID also clears the first-open flag. The connection and socket timeouts are both raised
 * to 60000.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class QueryDoodleID extends ConnectAPI {

	JSONArray array = null;

	Context mContext;

	public QueryDoodleID(Context context) {
		mContext = context;
		setAPIName("QueryDoodleID");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {

		JSONObject json = new JSONObject();

		try {
			json.put("mac-address", DoodleMobileSettings.getInstance(mContext)
					.getMacAddress());
			json.put("device", DoodleMobileSettings.getInstance(mContext)
					.getDeviceInfo());
			json.put("version", DoodleMobileSettings.getInstance(mContext)
					.getVersionInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", "queryid"));
		nameValuePairs.add(new BasicNameValuePair("param", json.toString()));

		Debug.warn("QueryDoodleID param: " + json.toString());

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public boolean processResponse(Response response) {
		// A non-success code sets errorCode to ERROR and returns false. An exception escaping this
		// block returns false without touching errorCode.
		try {
			if (response.getCode() == APICode.SUCCESS) {
				@SuppressWarnings("unchecked")
				JSONObject map = (JSONObject) response.getData();
				// The fields are applied in order, and a throw from a missing timestamp is only
				// printed. So the ID and nickname are already saved when true is returned.
				try {

					setUserID((String) map.get("user-id"));
					setNickName((String) map.get("user-nickname"));
					// The head-icon timestamp is optional, so it is checked with containsKey. The
					// two later timestamps are read without a check and throw if absent.
					if(map.containsKey("user-headicon-timestamp")){
						DataCenter.setHeadIconTimeStamp((Long)map.get("user-headicon-timestamp"));
					}
					DataCenter.setFeatureGameTimeStamp(((Long) map.get("feature-timestamp")).longValue());
					DataCenter.setAllGameTimeStamp(((Long) map.get("all-timestamp")).longValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				errorCode = APICode.ERROR;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Only a non-null ID is stored. Storing it also marks the app as no longer opened for the
	 * first time, so a response without user-id leaves both values unchanged.
	 */
	public void setUserID(String userID) {
		if (userID != null) {
			GameCenterPrefences.setUserID(userID);
			GameCenterPrefences.setIsFirstOpen(false);
		}
	}

	public void setNickName(String nickname) {
		if (nickname != null) {
			GameCenterPrefences.setNickname(nickname);
		}
	}
	
	/**
	 * These override the inherited getters. Both timeouts return the same 60000.
	 */
	@Override
	public int getTimeOutConnection() {
		return 60000;
	}



	@Override
	public int getTimeoutSocket() {
		return 60000;
	}
	

}
