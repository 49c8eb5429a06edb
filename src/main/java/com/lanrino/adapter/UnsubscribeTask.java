/*
 * Posts a leave request for one group off the main thread. On success, it removes that group from
 * the adapter's list and refreshes the list; otherwise it toasts the server's errorDetail. It
 * reads the list and context straight from UnsubscribeListAdapter, so both must still hold the
 * rows on screen when the reply arrives.
 */
package com.lanrino.adapter;

import android.os.AsyncTask;

import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Leaves the group of a row; once the server agrees the row goes.
 */
class UnsubscribeTask extends AsyncTask<Void, Void, String> {
	final UnsubscribeListAdapter adapter;
	/**
	 * Index into adapter.groups taken when the task was created, used both for the request and for
	 * the removal.
	 */
	private final int position;

	UnsubscribeTask(UnsubscribeListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
		form.add(new BasicNameValuePair("groupID", adapter.groups.get(position).getId()));
		form.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		try {
			// Any failure is logged and becomes a null response.
			return HttpRequests.requestWithParams(AppConfig.fallbackServerUrl + "groups/leave", form, adapter.context);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		try {
			JSONObject reply = new JSONObject(response);
			// getBoolean accepts true or the string "true"; a null response or a missing status
			// throws, which is only logged.
			if (reply.getBoolean("status")) {
				// Removing shifts every later group down by one, so indexes taken earlier now
				// point at the next group.
				adapter.groups.remove(position);
				adapter.notifyDataSetChanged();
			} else {
				UiUtils.showToast(adapter.context, reply.optString("errorDetail"));
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
