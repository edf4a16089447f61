/*
 * Posts one api's request to the game-center server and hands the JSON reply, {"code": n,
 * "data": {...}}, to the api. The outcome of the last call is kept for getErrorCode.
 */
package com.doodlemobile.gamecenter.net;

import android.content.Context;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.Response;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Client {

	private static int mErrorCode = APICode.SUCCESS;

	public static boolean connect(Context context, ConnectAPI api) {
		DefaultHttpClient httpclient = null;
		boolean ret = false;
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, api.getTimeOutConnection());
			HttpConnectionParams.setSoTimeout(params, api.getTimeoutSocket());
			httpclient = new DefaultHttpClient(params);
			HttpResponse response = httpclient.execute(api.prepareRequest());
			JSONObject reply = (JSONObject) JSONValue.parse(EntityUtils.toString(response.getEntity(), "utf-8"));
			ret = api.processResponse(new Response(((Long) reply.get("code")).intValue(), reply.get("data")));
			mErrorCode = ret ? APICode.SUCCESS : APICode.ERROR;
		} catch (IOException e) {
			// The server could not be reached or the connection broke.
			mErrorCode = APICode.NETWORK_UNREACHABLE;
			e.printStackTrace();
		} catch (Exception e) {
			mErrorCode = APICode.ERROR;
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return ret;
	}

	public static int getErrorCode() {
		return mErrorCode;
	}
}
