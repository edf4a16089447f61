/*
 * Fetches this user's score for the current application. prepareRequest sends the device fields,
 * app ID and stored user ID under api=queryscore on the inherited httppost. processResponse keeps
 * the returned score string in result and updates the DataCenter timestamps.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.gamecenter.DoodleMobile;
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

public class QueryScore extends ConnectAPI {

	JSONArray array = null;
	/**
	 * Holds the score string from the last successful response. It stays null until then, and also
	 * after a response with no score key.
	 */
	public String result = null;
	Context mContext;

	public QueryScore(Context context) {
		mContext = context;
		setAPIName("QueryScore");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {
		// Logs the application ID before the request body is built.
		Log.w("QueryScore","appid: " + DoodleMobile.getApplicationID(mContext));
		JSONObject json = new JSONObject();
		try {
			json.put("mac-address", DoodleMobileSettings.getInstance(mContext)
					.getMacAddress());
			json.put("device", DoodleMobileSettings.getInstance(mContext)
					.getDeviceInfo());
			json.put("version", DoodleMobileSettings.getInstance(mContext)
					.getVersionInfo());

			json.put("app-id", DoodleMobile.getApplicationID(mContext));
			json.put("user-id", GameCenterPrefences.getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", "queryscore"));
		nameValuePairs.add(new BasicNameValuePair("param", json.toString()));

		Debug.warn("QueryDoodleID param: " + json.toString());

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}

	/**
	 * A non-success code sets errorCode to ERROR and returns false. An exception outside the inner
	 * try returns false and leaves errorCode alone.
	 */
	@Override
	public boolean processResponse(Response response) {
		try {
			if (response.getCode() == APICode.SUCCESS) {
				@SuppressWarnings("unchecked")
				JSONObject map = (JSONObject) response.getData();
				// result is set first, so a response missing a timestamp still yields the score.
				// The exception is printed and the method returns true.
				try {
					result = (String) map.get("score");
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

}
