package com.lanrino.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elroro.meets.R;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Saves the settings screen: the photo picked, if any, and the push id while notifications are
 * on (an empty one while off). A saved toggle is kept as notify_enabled.
 */
class GroupSettingsTask extends AsyncTask<Void, Void, String> {
	final GroupSettingsActivity activity;
	final boolean notify;
	ProgressDialog progressDialog;

	GroupSettingsTask(GroupSettingsActivity activity) {
		this.activity = activity;
		this.notify = activity.toggleButton.isSelected();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.please_wait));
		progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		org.a.b.a.a.h entity = new org.a.b.a.a.h();
		entity.a("nxtID", new org.a.b.a.a.a.f(AppConfig.sessionToken));
		entity.a("key", new org.a.b.a.a.a.f(AppConfig.sharedSecret));
		if (activity.imagePath != null) {
			entity.a("file", new org.a.b.a.a.a.e(new File(activity.imagePath)));
		}
		entity.a("deviceID", new org.a.b.a.a.a.f(notify ? AppConfig.pendingSearch : ""));
		entity.a("deviceType", new org.a.b.a.a.a.f("Android"));
		try {
			return HttpRequests.requestWithEntity(AppConfig.fallbackServerUrl + "subscriber/update_subscriber_settings", entity);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		try {
			JSONObject reply = new JSONObject(result);
			if (reply.getBoolean("status")) {
				activity.getSharedPreferences("PublicChatSubscribeDetails", GroupSettingsActivity.MODE_PRIVATE).edit()
						.putBoolean("notify_enabled", notify).commit();
				UiUtils.showToast(activity, activity.getString(R.string.update_success));
			} else {
				UiUtils.showToast(activity, reply.optString("errorDetail"));
			}
		} catch (Exception e) {
			UiUtils.showToast(activity, activity.getString(R.string.networkIssues));
		}
	}
}
