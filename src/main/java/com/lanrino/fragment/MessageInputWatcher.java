/*
 * Checks the message input as the user types. Text that begins with a space is rejected with a
 * toast and cleared. The send button is enabled only while the input holds at least one character.
 */
package com.lanrino.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.lanrino.utils.UiUtils;

class MessageInputWatcher implements TextWatcher {

	final CopyOfChat2Activity activity;
	private final ImageView sendButton;
	
	MessageInputWatcher(CopyOfChat2Activity actv, ImageView sendBtn) {
		activity = actv;
		sendButton = sendBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text fires this watcher again with an empty string, which passes the check,
		// so the clear does not loop.
		if (s.toString().startsWith(" ")) {
			UiUtils.showToast(activity.getApplicationContext(),
					"Empty start up spaces not allowed.");
			activity.messageInput.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		sendButton.setEnabled(s != null && s.length() > 0);
	}
	
}
