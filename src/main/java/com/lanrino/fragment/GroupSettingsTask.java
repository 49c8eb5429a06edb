package com.lanrino.fragment;

import com.elroro.meets.R;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.UiUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Saves the settings screen: the photo picked, if any, and the push id while notifications are
 * on (an empty one while off). A saved toggle is kept as notify_enabled.
 */
class GroupSettingsTask extends DialogRequestTask {
	final GroupSettingsActivity activity;
	final boolean notify;

	GroupSettingsTask(GroupSettingsActivity activity) {
		super(activity, true, AppConfig.fallbackServerUrl + "subscriber/update_subscriber_settings",
				form(activity.imagePath, activity.toggleButton.isSelected()));
		this.activity = activity;
		this.notify = activity.toggleButton.isSelected();
	}

	private static org.a.b.a.a.h form(String imagePath, boolean notify) {
		org.a.b.a.a.h entity = new org.a.b.a.a.h();
		entity.a("nxtID", new org.a.b.a.a.a.f(AppConfig.sessionToken));
		entity.a("key", new org.a.b.a.a.a.f(AppConfig.sharedSecret));
		if (imagePath != null) {
			entity.a("file", new org.a.b.a.a.a.e(new File(imagePath)));
		}
		entity.a("deviceID", new org.a.b.a.a.a.f(notify ? AppConfig.pushRegistrationId : ""));
		entity.a("deviceType", new org.a.b.a.a.a.f("Android"));
		return entity;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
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
