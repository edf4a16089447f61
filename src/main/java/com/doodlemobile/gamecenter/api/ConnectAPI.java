package com.doodlemobile.gamecenter.api;

import com.doodlemobile.gamecenter.model.DataCenter;

import org.apache.http.client.methods.HttpPost;

/**
 * One call to the game-center server: a subclass fills httppost in prepareRequest and reads the
 * reply in processResponse, setting errorCode when the reply carries an error.
 */
public abstract class ConnectAPI {
	protected HttpPost httppost = new HttpPost(DataCenter.mServerUrl + "/api");
	public int errorCode = APICode.SUCCESS;
	private String mAPIName;

	public void setAPIName(String name) {
		mAPIName = name;
	}

	public abstract HttpPost prepareRequest();

	public abstract boolean processResponse(Response response);

	public int getTimeOutConnection() {
		return 20000;
	}

	public int getTimeoutSocket() {
		return 20000;
	}
}
