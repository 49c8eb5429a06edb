/*
 * Posts a join request for one group on a background thread. Back on the main thread, it marks
 * that group joined and refreshes the adapter, or toasts the server's errorDetail. Two
 * constructors let PublicChatAdapter pass itself, or any adapter pass its list and activity. The
 * list and the adapter must be the ones on screen, because the flag is set on the list and the
 * refresh goes to the adapter.
 */
package com.lanrino.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.lanrino.classes.GroupModel;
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
 * Joins the group of a row; once the server agrees the row is marked joined, so a tap opens it.
 */
class SubscribeTask extends AsyncTask<Void, Void, String> {
	final BaseAdapter adapter;
	final ArrayList<GroupModel> groups;
	final Activity activity;
	/**
	 * Index into groups fixed when the task is made; it is read before the request and again after
	 * the reply.
	 */
	private final int position;

	SubscribeTask(PublicChatAdapter adapter, int position) {
		this(adapter, adapter.groups, adapter.activity, position);
	}

	SubscribeTask(BaseAdapter adapter, ArrayList<GroupModel> groups, Activity activity, int position) {
		this.adapter = adapter;
		this.groups = groups;
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
		form.add(new BasicNameValuePair("groupID", groups.get(position).getId()));
		form.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		try {
			// Any failure is logged and turned into a null response.
			return HttpRequests.requestWithParams(AppConfig.fallbackServerUrl + "groups/join", form, activity);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		try {
			// A null response makes the JSONObject constructor throw; the catch logs it and no
			// toast is shown.
			JSONObject reply = new JSONObject(response);
			// status is compared as text, so a boolean true and the string "true" both count; a
			// missing status gives "" and takes the error branch.
			if (reply.optString("status").equalsIgnoreCase("true")) {
				groups.get(position).setSelected(true);
				adapter.notifyDataSetChanged();
			} else {
				UiUtils.showToast(activity, reply.optString("errorDetail"));
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
