/*
 * Uploads a new score for the current application and user under api=submitscore. prepareRequest
 * also records the score locally through GameCenterPrefences. processResponse takes the identity
 * fields, the returned score string and the timestamps from a successful reply. The server's user
 * ID is adopted only when no ID is stored yet, so a first submit can set up the identity.
 */
package com.doodlemobile.gamecenter.api;

import android.content.Context;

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

public class SubmitScore extends ConnectAPI {

	JSONArray array = null;
	public String result = null;
	/**
	 * Holds the score boxed as a Long, and it is put into the JSON under submit-score.
	 */
	public Long score = null;

	Context mContext;

	public SubmitScore(Context context, long newscore) {
		mContext = context;
		score = newscore;
		setAPIName("SubmitScore");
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

			json.put("app-id", DoodleMobile.getApplicationID(mContext));
			json.put("user-id", GameCenterPrefences.getUserID());
			json.put("submit-score", score);

		} catch (Exception e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		nameValuePairs.add(new BasicNameValuePair("api", "submitscore"));
		nameValuePairs.add(new BasicNameValuePair("param", json.toString()));

		Debug.warn("Submit Score param: " + json.toString());
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The score is stored locally at the point the request is built, before any reply. It
		// stays stored even if the send later fails.
		GameCenterPrefences.setMeThisScore(score);
		return httppost;
	}

	@Override
	public boolean processResponse(Response response) {
		try {
			// A non-success code sets errorCode to ERROR and returns false. An exception outside
			// the inner try also returns false, with errorCode unchanged.
			if (response.getCode() == APICode.SUCCESS) {
				@SuppressWarnings("unchecked")
				JSONObject map = (JSONObject) response.getData();
				try {
					// A stored user ID is never replaced here. A returned user-id is applied only
					// when getUserID gives null.
					if(GameCenterPrefences.getUserID() == null){
						if(map.containsKey("user-id")){
							setUserID((String) map.get("user-id"));
						}
					}
					if(map.containsKey("user-nickname")){
						setNickName((String) map.get("user-nickname"));
					}
					if(map.containsKey("user-headicon-timestamp")){
						DataCenter.setHeadIconTimeStamp((Long)map.get("user-headicon-timestamp"));
					}
					// The score and both timestamps are read without containsKey. A missing
					// timestamp throws, is printed and swallowed, and the method still returns
					// true after the identity fields and result are set.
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

	/**
	 * Unlike the QueryDoodleID version, this one stores a non-null ID without touching the
	 * first-open flag.
	 */
	public void setUserID(String userID) {
		if (userID != null) {
			GameCenterPrefences.setUserID(userID);
		}
	}

	public void setNickName(String nickname) {
		if (nickname != null) {
			GameCenterPrefences.setNickname(nickname);
		}
	}
}
