/*
 * Text watcher for the comment input. It keeps the send button enabled only while text is present,
 * and it clears the field when the text begins with a space or a newline, showing a toast for each
 * case.
 */
package com.lanrino.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

class LeadingWhitespaceWatcher implements TextWatcher {
    final CommentActivity activity;

    private final ImageView sendButton;

    LeadingWhitespaceWatcher(CommentActivity commentActivity, ImageView sendBtn) {
        activity = commentActivity;
        sendButton = sendBtn;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This also runs for the clear done in onTextChanged, so an emptied field leaves the
        // button disabled.
        sendButton.setEnabled(editable != null && editable.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the first character is tested: " a" is cleared, while "a " is kept. setText("")
        // calls this method again with empty text, which matches neither branch.
        if (s.toString().startsWith(" ")) {
            com.lanrino.utils.UiUtils.showToast(
                    activity.getApplicationContext(),
                    "Empty start up spaces not allowed.");
            activity.commentEditText.setText("");
        } else if (s.toString().startsWith("\n")) {
           com.lanrino.utils.UiUtils.showToast(
                    activity.getApplicationContext(),
                    "Enter not allowed in start up.");
            activity.commentEditText.setText("");
        }
    }
}
