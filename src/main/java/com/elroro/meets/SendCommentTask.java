/*
 * Builds the add_comment form in a static helper, because the super constructor call needs the
 * params before any field can be set. On reply, a JSON status of true sets RESULT_OK and finishes
 * the activity. A null reply, a false or missing status, or text that does not parse all fall
 * through to a generic error toast.
 */
package com.elroro.meets;

import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts the comment on the screen's post; closes the screen with RESULT_OK when the server took it.
 */
class SendCommentTask extends DialogRequestTask {
	final GroupDetailAddComment activity;

	SendCommentTask(GroupDetailAddComment activity, String message) {
		super(activity, true, AppConfig.fallbackServerUrl + "groups/add_comment", params(activity.postId, message));
		this.activity = activity;
	}

	private static List<NameValuePair> params(String postId, String message) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
		params.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		params.add(new BasicNameValuePair("postID", postId));
		params.add(new BasicNameValuePair("comment", message));
		return params;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// optBoolean treats a missing status as false.
			if (result != null && new JSONObject(result).optBoolean("status")) {
				activity.setResult(GroupDetailAddComment.RESULT_OK);
				activity.finish();
				return;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
	}
}
