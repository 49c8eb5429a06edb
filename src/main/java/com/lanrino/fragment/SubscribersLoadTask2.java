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

/**
 * Handles one page of conversation history and updates paging and the last-seen line.
 */
class SubscribersLoadTask2 extends RequestTask {
  final Chat2Activity activity;
  private final boolean isRefresh;

  SubscribersLoadTask2(Chat2Activity activity, Context context, boolean isLoading, String url, List postParam, boolean isRefresh) {
    super(context, isLoading, url, postParam);
    this.activity = activity;
    this.isRefresh = isRefresh;
  }

  @SuppressWarnings("unchecked")
  @Override
  @SuppressLint("SimpleDateFormat")
  protected void onPostExecute(String responce) {
    super.onPostExecute(responce);
    if (responce != null) {
      try {
        Logger.logError("log_tag", "callGetSubscribersConversation,Responce Main : " + responce);
        JSONArray array = new JSONArray(responce);
        // Resets the shared index before the first entry is handed over.
        Chat2Activity.currentIndex = 0;
        if (array.length() > 0) {
          final File imageStorage = activity.getExternalFilesDir("images");

          if (array.length() > 0) {
            JSONObject object = array.getJSONObject(Chat2Activity.currentIndex);
            activity.addOrUpdateData( array, imageStorage, object, "Subscribers");
          }
        }

        // Pages hold 25 entries. A short page means there is no more history (offset -1); a full
        // page advances it, for example 0 to 25.
        if (array.length() < 25) {
          activity.offset = -1;
        }
        else {
          activity.offset += 25;
        }

        // Scans from newest to oldest and uses the first message with a lastSeen for the
        // last-seen time.
        for (int i = activity.messages.size() - 1; i >= 0; i--) {
          ChatModel model = activity.messages.get(i);
          if (model.getLastSeen() != null) {
            activity.lastSeenText.setText("last seen " + DateUtils.formatTime(model.getLastSeenMillis()));
            activity.lastSeenText.setVisibility(View.VISIBLE);
            break;
          }
        }
      } catch (Exception e) {
        Logger.logException(e);
      }
    }

    // A first load starts polling; a load-more only ends the list's loading state.
    if (!isRefresh) {
      if (activity.adapter != null && activity.adapter.getCount() <= 0) {
        KeyboardUtils.toggleKeyboard(activity);
      }
      this.activity.refreshMessages();
    } else {
      activity.listView.onLoadMoreComplete();
    }
  }
}
