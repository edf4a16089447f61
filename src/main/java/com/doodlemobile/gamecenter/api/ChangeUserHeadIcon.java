/*
 * Builds and reads the change-head-icon request. prepareRequest puts the device fields, the stored
 * user ID and the Base64-encoded icon into one JSON object. It sends that object as the form field
 * param, next to api=changeuserheadicon, on the inherited httppost. processResponse copies the
 * timestamps the server returns into DataCenter.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.utils.Base64;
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

public class ChangeUserHeadIcon extends ConnectAPI {

	JSONArray array = null;

	Context mContext;
	private byte[] headicon;

	public ChangeUserHeadIcon(Context context,byte[] icon) {
		mContext = context;
		headicon = icon;
		setAPIName("ChangeUserHeadIcon");
	}

	@SuppressWarnings("unchecked")
	@Override
	public HttpPost prepareRequest() {

		JSONObject json = new JSONObject();

		// An exception while filling the JSON is only printed. The request is still built,
		// carrying whatever keys were put before the failure.
		try {
			json.put("mac-address", DoodleMobileSettings.getInstance(mContext)
					.getMacAddress());
			json.put("device", DoodleMobileSettings.getInstance(mContext)
					.getDeviceInfo());
			json.put("version", DoodleMobileSettings.getInstance(mContext)
					.getVersionInfo());

			json.put("user-id", GameCenterPrefences.getUserID());
			// The encoder yields bytes, and they are wrapped in a String so that the JSON carries
			// the icon as text.
			byte[] data = Base64.encode(headicon);
			String base64 = new String(data);
			json.put("user-headicon",base64);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", "changeuserheadicon"));
		nameValuePairs.add(new BasicNameValuePair("param", json.toString()));

		Debug.warn("ChangeUserHeadicon param: " + json.toString());

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}

	/**
	 * A non-success code sets errorCode to ERROR and returns false. An exception in this outer
	 * block, such as a null response, also returns false but leaves errorCode as it was.
	 */
	@Override
	public boolean processResponse(Response response) {
		try {
			if (response.getCode() == APICode.SUCCESS) {
				@SuppressWarnings("unchecked")
				JSONObject map = (JSONObject) response.getData();
				// A missing or non-Long timestamp throws here and is only printed, so the method
				// still returns true. Values stored before the throw are kept: with
				// feature-timestamp absent, the head-icon stamp is already saved but neither later
				// stamp is.
				try {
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

}
