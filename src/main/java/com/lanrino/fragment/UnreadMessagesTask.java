/*
 * Adds unread messages from a JSON reply to the chat and scrolls the list to the end when any
 * arrived. It then reposts the activity's unreadRunnable 500 ms later, provided a handler and that
 * runnable are set.
 */
package com.lanrino.fragment;

import android.content.Context;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class UnreadMessagesTask extends RequestTask {

	final CopyOfChat2Activity activity;

	UnreadMessagesTask(CopyOfChat2Activity actv, Context con,
			boolean isShowProgress, String remoteUrl, List value) {
		super(con, isShowProgress, remoteUrl, value);
		activity = actv;
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);

		try {
			// A null or non-array reply throws here and is logged, and the repost below still
			// happens.
			JSONArray array = new JSONArray(response);
			File folder = activity.getExternalFilesDir("images");
			// Elements are passed from last to first.
			for (int i = array.length()-1; i >= 0; i--) {
				JSONObject object = array.getJSONObject(i);
				activity.addMessageFromJson(array, folder, object,
						"Unread");
			}

			if (array.length() > 0)
				activity.refreshList(activity.messages.size());

		} catch (Exception e) {
			Logger.logException(e);
		}

		// Removing pending callbacks first leaves at most one queued post of the runnable.
		if (activity.handler != null && activity.unreadRunnable != null) {
			activity.handler.removeCallbacks(activity.unreadRunnable);
			activity.handler.postDelayed(activity.unreadRunnable, 500);
		}
	}

}
