/*
 * Builds a multipart form from the settings screen's state, posts it through DialogRequestTask,
 * and reports the server's answer as a toast. The form and the notify flag are both taken once, in
 * the constructor, so changes on the screen during the request affect neither.
 */
package com.lanrino.fragment;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.UiUtils;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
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
		// Captured together with the form, so the saved notify_enabled matches what was sent even
		// if the toggle changes meanwhile.
		this.notify = activity.toggleButton.isSelected();
	}

	private static MultipartEntity form(String imagePath, boolean notify) {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("nxtID", new StringBody(AppConfig.sessionToken, ApiHelper.TEXT_UTF8));
		entity.addPart("key", new StringBody(AppConfig.sharedSecret, ApiHelper.TEXT_UTF8));
		if (imagePath != null) {
			entity.addPart("file", new FileBody(new File(imagePath)));
		}
		entity.addPart("deviceID", new StringBody(notify ? AppConfig.pushRegistrationId : "", ApiHelper.TEXT_UTF8));
		entity.addPart("deviceType", new StringBody("Android", ApiHelper.TEXT_UTF8));
		return entity;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// A reply that is not a JSON object, or lacks a boolean status, throws here and ends
			// in the network toast.
			JSONObject reply = new JSONObject(result);
			if (reply.getBoolean("status")) {
				activity.getSharedPreferences("PublicChatSubscribeDetails", GroupSettingsActivity.MODE_PRIVATE).edit()
						.putBoolean("notify_enabled", notify).commit();
				UiUtils.showToast(activity, activity.getString(R.string.update_success));
			} else {
				// optString gives an empty toast text when errorDetail is missing.
				UiUtils.showToast(activity, reply.optString("errorDetail"));
			}
		} catch (Exception e) {
			UiUtils.showToast(activity, activity.getString(R.string.networkIssues));
		}
	}
}
