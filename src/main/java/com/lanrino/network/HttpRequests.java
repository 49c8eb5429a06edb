/*
 * Blocking HTTP POST helpers that return the response body as a string. The form variant encodes
 * the parameters and hands them to the entity variant, which sends the request.
 */
package com.lanrino.network;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequests {

	/** Posts the params as a form and returns the body. */
	public static String requestWithParams(String url, List<NameValuePair> params, Context context) throws IOException {
		// The parameters are URL-form-encoded as UTF-8 before posting.
		return requestWithEntity(url, new UrlEncodedFormEntity(params, "UTF-8"));
	}

	/** Posts the entity (a multipart form) and returns the body. */
	public static String requestWithEntity(String url, HttpEntity entity) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		// The status code is not checked, so the body of any response is returned, decoded as
		// UTF-8. Connection and read failures propagate as IOException.
		return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
	}
}
