/*
 * Send button handler for the comment screen. It encodes the input text. When a network is
 * available and the encoded text is not blank, it clears the field, starts a reply or comment post
 * task depending on the activity's reply flag, and hides the keyboard. Without a network it shows
 * a toast instead: a prompt to enter a comment for blank input, otherwise a network message.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.view.View;

import com.teltevik.Teltevik;
import com.elroro.meets.R;

class SendCommentClickListener implements View.OnClickListener {
    final CommentActivity activity;

    SendCommentClickListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    @Override
    public void onClick(View v) {
        String message= Teltevik.encodeMessage( activity.commentEditText.getText());
        com.lanrino.utils.Logger.logError("################","  Message : "+message);

        if (com.lanrino.utils.NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // With a network, blank text does nothing at all; the empty-input toast is reached
            // only when offline.
            if (message.trim().length() >= 1) {
                // The field is cleared after message was read from it, so the task still receives
                // the encoded text.
                activity.commentEditText.setText("");
                if (activity.isReply) {
                    new PostReplyTask(activity, message, activity.replyCommentId)
                            .execute(new Void[0]);
                } else {
                    new PostCommentTask(activity, message)
                            .execute(new Void[0]);
                }
                try {
                    com.lanrino.utils.KeyboardUtils.hideKeyboard((Activity) activity.mContext);
                } catch (Exception ex) {
                    com.lanrino.utils.Logger.logException(ex);
                }
            }
        } else if (activity.commentEditText.getText().toString().trim().length() == 0) {
            com.lanrino.utils.UiUtils.showToast(
                    activity.getApplicationContext(),
                    activity.getString(R.string.enter_comment));
        } else {
            com.lanrino.utils.UiUtils.showToast(
                    activity.getApplicationContext(),
                    activity.getString(R.string.networkIssues));
        }
    }
}
