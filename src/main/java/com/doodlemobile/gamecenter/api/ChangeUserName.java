/*
 * Builds and reads the rename request. prepareRequest sends the device fields, the stored user ID
 * and the new name as JSON in the form field param, with api=changeusername, on the inherited
 * httppost. On success, processResponse saves the nickname the server returns, not the name that
 * was sent, along with the feature and all-game timestamps.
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

public class ChangeUserName extends ConnectAPI {

	JSONArray array = null;

	Context mContext;
	private String newusername;

	public ChangeUserName(Context context,String newname) {
		mContext = context;
		newusername = newname;
		setAPIName("ChangeUserName");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {

		JSONObject json = new JSONObject();

		// A failure while building the JSON is only printed, and the request still goes out with
		// the keys already added.
		try {
			json.put("mac-address", DoodleMobileSettings.getInstance(mContext)
					.getMacAddress());
			json.put("device", DoodleMobileSettings.getInstance(mContext)
					.getDeviceInfo());
			json.put("version", DoodleMobileSettings.getInstance(mContext)
					.getVersionInfo());

			json.put("user-id", GameCenterPrefences.getUserID());
			json.put("user-name",newusername);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", "changeusername"));
		nameValuePairs.add(new BasicNameValuePair("param", json.toString()));

		Debug.warn("ChangeUserName param: " + json.toString());

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}

	/**
	 * Returns false, setting errorCode to ERROR, when the server code is not SUCCESS. If an
	 * exception escapes, such as from a null response, it returns false with errorCode unchanged.
	 */
	@Override
	public boolean processResponse(Response response) {
		try {
			if (response.getCode() == APICode.SUCCESS) {
				@SuppressWarnings("unchecked")
				JSONObject map = (JSONObject) response.getData();
				// Exceptions from absent or wrongly typed fields are printed and swallowed, so the
				// method returns true. A nickname stored before a missing timestamp stays stored.
				try {
					setNickName((String) map.get("user-nickname"));
					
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
	 * A null nickname leaves the stored nickname as it is.
	 */
	public void setNickName(String nickname) {
		if (nickname != null) {
			GameCenterPrefences.setNickname(nickname);
		}
	}
}
