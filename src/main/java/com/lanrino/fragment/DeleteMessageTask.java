package com.lanrino.fragment;

import android.content.Context;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * Removes the message at a list position once the server confirms the delete.
 */
class DeleteMessageTask extends RequestTask {
  final Chat2Activity activity;
  private final int position;

  DeleteMessageTask(Chat2Activity activity, Context context, boolean isLoading, String url, List postParam, int pos) {
    super(context, isLoading, url, postParam);
    this.activity = activity;
    this.position = pos;
  }

  @Override
  protected void onPostExecute(String responce) {
    super.onPostExecute(responce);
    try {
      JSONObject jsonObject = new JSONObject(responce);
      // A missing "status" key throws and is logged, so nothing is removed.
      boolean _isSuccess = jsonObject.getBoolean("status");
      if (_isSuccess) {
        // Guards against the list having shrunk while the request was running.
        if (activity.messages.size() > position) {
          try {
            activity.database.deleteMessageById(activity.messages.get(position).getId());
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Removed from the list even when the database delete failed.
          activity.messages.remove(position);
        }

        activity.refreshList(-1);
      }
    } catch (Exception e) {
      Logger.logException(e);
    }
  }
}
