/*
 * Posts a form to the fallback server's groups/join path on a background thread and keeps the raw
 * reply for the UI thread. doInBackground fills responseBody. AsyncTask then runs onPostExecute,
 * which parses that body as JSON.
 */
package com.elroro.meets;

import android.os.AsyncTask;

import com.lanrino.utils.Constants;
import com.lanrino.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupTask extends AsyncTask<Void, Void, Void> {
final Verify verify;
	public JoinGroupTask(Verify verify) {
		this.verify=verify;
	}

	String responseBody = null;

	@Override
	protected Void doInBackground(Void... params) {
		HttpClient httpClient = new DefaultHttpClient();
		// Only the connect timeout is set here, at 10000 ms (10 seconds).
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		HttpPost httpPost = new HttpPost(Constants.fallbackServerUrl + "groups/join");
		Logger.logError("##############", "  Constants.NxtAcId -->  "+ Constants.sessionToken);
		List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
		try {
			// The session token is sent as nxtID, together with a fixed groupID and the shared
			// key, all form-url-encoded by UrlEncodedFormEntity.
			namevaluePairs.add(new BasicNameValuePair("nxtID",Constants.sessionToken));
			namevaluePairs.add(new BasicNameValuePair("groupID", "8"));
			namevaluePairs.add(new BasicNameValuePair("key", Constants.sharedSecret));
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			// EntityUtils.toString reads the whole response body into one string.
			responseBody = EntityUtils.toString(entity);
			Logger.logError("##############","  responce from post subscribe -->  "+ responseBody);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// A protocol or I/O failure is swallowed and leaves responseBody null, and onPostExecute
		// then skips parsing.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (responseBody != null) {
			try {
				// A body that is not JSON throws a JSONException, which is only logged.
				JSONObject jsonObject = new JSONObject(responseBody);
				if (jsonObject.optString("status").equalsIgnoreCase("true")) {
				}
			} catch (JSONException e) {
				Logger.logException(e);
			}catch (IndexOutOfBoundsException e) {
				Logger.logException(e);
			}
		}
	}
}
