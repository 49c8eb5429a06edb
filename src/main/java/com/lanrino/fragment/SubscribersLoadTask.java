/*
 * Handles the reply to a conversation page request. The JSON array goes to the activity's
 * addMessageFromJson, and the paging offset then moves on by 25 or is set to -1. The last-seen
 * label is updated from the newest message that has a lastSeen value. Afterwards a non-silent load
 * refreshes the messages, while a silent one only ends the list's refresh indicator.
 */
package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.lanrino.classes.ChatModel;
import com.lanrino.task.RequestTask;
import com.lanrino.utils.DateUtils;
import com.lanrino.utils.KeyboardUtils;
import com.lanrino.utils.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SubscribersLoadTask extends RequestTask {

	final CopyOfChat2Activity activity;
	private final boolean isSilent;

	SubscribersLoadTask(CopyOfChat2Activity actv, Context con, boolean isShowProgress,
			String remoteUrl, List value, boolean isSilent) {
		super(con, isShowProgress, remoteUrl, value);
		activity = actv;
		this.isSilent = isSilent;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		if (response != null) {
			try {
				com.lanrino.utils.Logger.logError("log_tag",
						"callGetSubscribersConversation,Responce Main : "
								+ response);
				JSONArray array = new JSONArray(response);

				// The shared static selectedIndex is reset to 0, so only the array's first object
				// is passed as object, together with the whole array.
				CopyOfChat2Activity.selectedIndex = 0;

				if(array.length()>0)
				{
					File folder = activity.getExternalFilesDir("images");
					if (array.length() > 0) {
						JSONObject object = array
								.getJSONObject(CopyOfChat2Activity.selectedIndex);
						activity.addMessageFromJson(array, folder,
								object, "Subscribers");
					}
				}
				// a short page means there is nothing more to load
				if (array.length() < 25)
					activity.offset = -1;
				else
					activity.offset += 25;

				// Scans from the end of messages and shows last seen for the first entry with a
				// lastSeen.
				for (int i = activity.messages.size()-1; i >=0 ; i--) {
					ChatModel model = activity.messages.get(i);
					if (model.getLastSeen() != null) {
						activity.lastSeenView.setText("last seen " + DateUtils.formatTime(model
								.getLastSeenMillis()));
						activity.lastSeenView.setVisibility(View.VISIBLE);
						break;
					}
				}

			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}
		
		// This step also runs when the reply is null or failed to parse.
		if (!isSilent) {
			// The keyboard is toggled only when an adapter exists and holds no rows.
			if (activity.chatAdapter != null
					&& activity.chatAdapter.getCount() <= 0)
				KeyboardUtils.toggleKeyboard(activity);

			activity.refreshMessages();
		}
		else
			activity.chatListView.onRefreshComplete();
	}



}
