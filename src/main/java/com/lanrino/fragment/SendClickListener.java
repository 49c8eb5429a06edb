package com.lanrino.fragment;

import android.view.View;

import com.teltevik.Teltevik;
import com.elroro.meets.R;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

/**
 * Sends the typed text as a message, or shows a toast when it is empty.
 */
class SendClickListener implements View.OnClickListener {
  final Chat2Activity activity;

  SendClickListener(final Chat2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String _message = Teltevik.encodeMessage(activity.messageInput.getText());
    Logger.logError(Chat2Activity.TAG, "message=>" + _message);
    // The length is checked after encoding, not on the raw input.
    if (_message.length() > 0) {
      // Cleared before sending, so a second tap finds it empty and only shows the toast.
      activity.messageInput.setText("");
      try {
          new SendMessageTask(activity, _message, false).execute();
      } catch (Exception e) {
        Logger.logException(e);
        UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
      }
    } else {
      UiUtils.showToast(activity, "Please Enter Text");
    }
  }
}
