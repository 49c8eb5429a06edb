package com.lanrino.fragment;

import android.content.Context;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the unread-messages response and schedules the next poll.
 */
class UnreadLoadTask extends RequestTask {
  final Chat2Activity activity;

  UnreadLoadTask(Chat2Activity activity, Context context, boolean isLoading, String url, List postParam) {
    super(context, isLoading, url, postParam);
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onPostExecute(String responce) {
    super.onPostExecute(responce);
    try {
      JSONArray unReadArray = new JSONArray(responce);
      final File imageStorage = activity.getExternalFilesDir("images");
      // Walks the array from last entry to first.
      for (int i = unReadArray.length() - 1; i >= 0; i--) {
        JSONObject unReads = unReadArray.getJSONObject(i);
        activity.addOrUpdateData( unReadArray, imageStorage, unReads, "Unread");
      }

      // Refreshes only when new entries arrived.
      if (unReadArray.length() > 0)
        activity.refreshList(activity.messages.size());
    } catch (Exception e) {
      Logger.logException(e);
    }

    // Runs even when parsing failed, so polling keeps going. Removing first keeps at most one
    // refresh pending before posting a new one 500 ms later.
    if (activity.handler != null && activity.refreshRunnable != null) {
      activity.handler.removeCallbacks(activity.refreshRunnable);
      activity.handler.postDelayed(activity.refreshRunnable, 500);
    }
  }
}
