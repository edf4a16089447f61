/*
 * Downloads a resource over HTTP GET and returns its body as bytes, or null when the status is not
 * 200 or any step throws. Each call builds its own DefaultHttpClient and always shuts its
 * connection manager down in the finally block, so no client state carries between calls.
 */
package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FetchManager {

	static Context mContext;

	
	public static byte[] getImageFromNet(String urlString) {
		DefaultHttpClient httpclient = null;
		byte[] body = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			httpclient = new DefaultHttpClient();
			URI uri = new URI(urlString);

			Log.w("FetchImagemanager", "Url: " + uri.toString());
			String scheme = uri.getScheme();
			// The URI is rebuilt from scheme, host, port and path only; the query comes from the
			// empty params list and the fragment is passed as null, so neither part of urlString
			// is sent.
			uri = URIUtils.createURI(scheme, uri.getHost(), uri.getPort(), uri.getPath(), URLEncodedUtils.format(
					params, "UTF-8"), null);

			HttpGet httpget = new HttpGet(uri);

			HttpResponse response = httpclient.execute(httpget);

			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				// On a non-200 status the request is aborted and body stays null, so callers see
				// the same null as on an exception.
				httpget.abort();
			} else {
				HttpEntity entity = response.getEntity();
				body = EntityUtils.toByteArray(entity);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if ( httpclient != null){
				// Shutting down the manager releases the connection whether the body was read, the
				// request aborted or an exception thrown.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return body;
	}

}
