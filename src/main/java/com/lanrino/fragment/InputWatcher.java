package com.lanrino.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrino.utils.UiUtils;

/**
 * Rejects input that starts with a space or a newline, and enables send only when there is text.
 */
class InputWatcher implements TextWatcher {
  private final ImageView sendButton;
  final Activity activity;
  private final EditText input;

  InputWatcher(final Chat2Activity activity, final ImageView sendButton) {
    this.activity = activity;
    this.sendButton = sendButton;
    input = activity.messageInput;
  }

  /** The search field's watcher: it has no send button. */
  InputWatcher(DiscoverFragment fragment) {
    activity = fragment.getActivity();
    sendButton = null;
    input = fragment.mainSearchField;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String inputedText = s.toString();
    if (inputedText.startsWith(" ")) {
      UiUtils.showToast(activity.getApplicationContext(), "Empty start up spaces not allowed.");
      // Clears all the text, not just the leading character. The cleared text fires this watcher
      // again, and that call does nothing.
      input.setText("");
    } else if (inputedText.startsWith("\n")) {
      UiUtils.showToast(activity.getApplicationContext(), "Enter not allowed in start up.");
      input.setText("");
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // An empty or null text disables the send button.
    if (sendButton != null) {
      sendButton.setEnabled(s != null && s.length() > 0);
    }
  }
}
