/* Stand-in under the shrunk library name used by the app: hands on to android-async-http 1.4.3. */
package com.c.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/** JsonHttpResponseHandler: a(error, body) is handleFailureMessage, d(json) is onSuccess(JSONObject). */
public class i extends JsonHttpResponseHandler {

	@Override
	protected void handleFailureMessage(Throwable error, String body) {
		a(error, body);
	}

	protected void a(Throwable error, String body) {
	}

	@Override
	public void onSuccess(JSONObject response) {
		d(response);
	}

	public void d(JSONObject response) {
	}
}
