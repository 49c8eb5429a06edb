/*
 * Runs NetworkRequester.performRequest off the main thread. On the main thread, it passes any
 * IOException, the response and the request's user info to the requester's callback.
 */
package com.lanrino.api;

import android.os.AsyncTask;

import com.lanrino.utils.Logger;

import java.io.IOException;

/**
 * Sends one NetworkRequester request off the main thread and hands the outcome to its callback.
 */
class RequestTask extends AsyncTask<RequestData, Void, String> {
	private final NetworkRequester requester;
	/**
	 * Stays null unless an IOException was caught; other exceptions are not caught here.
	 */
	private Exception error;
	private RequestData data;

	RequestTask(NetworkRequester requester) {
		this.requester = requester;
	}

	@Override
	protected String doInBackground(RequestData... params) {
		data = params[0];
		try {
			return requester.performRequest(data);
		} catch (IOException e) {
			Logger.logException(e);
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is called after both success and failure, with error null on success.
		requester.callback.onError(error, result, data.getUserInfo());
	}
}
