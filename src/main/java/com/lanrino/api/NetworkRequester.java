/*
 * Sends a form-encoded HTTP POST described by a RequestData and returns the response body as text.
 * send stores the context and error callback on the instance, then passes the request to a
 * RequestTask built with this object. performRequest reads that stored context for its
 * connectivity check, so send must run before it.
 */
package com.lanrino.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkRequester {

	Context mContext;
	ErrorCallback callback;
	RequestData request;

	/**
	 * Returns null without sending anything when no active network is reported; otherwise returns
	 * the response body.
	 */
	final String performRequest(RequestData requestData) throws IOException {
		String result = null;

		boolean isNetworkAvailable = isNetworkAvailable(mContext);
		System.out.println(" isNetworkAvailale >> " + isNetworkAvailable + " >>> " + requestData.getUserInfo());
		if (isNetworkAvailable) {
			this.request = requestData;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(request.getUrl());
			ArrayList<NameValuePair> postParams = request.getPostParams();
			// With null params the POST goes out with no body.
			if (postParams != null)
				httppost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

			try {
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();

				result = EntityUtils.toString(entity);
			} finally {
				// Runs in finally so connections are released even when execute or reading the
				// body throws; the IOException still propagates to the caller.
				httpclient.getConnectionManager().shutdown();
			}

		}

		return result;
	}

	public void send(Context context, RequestData request, ErrorCallback callback) {
		try {
			this.callback = callback;
			this.mContext = context;

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			new RequestTask(this).execute(request);

		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever an active network entry exists, without checking that it is actually
		// connected.
		return activeNetworkInfo != null;
	}
}
