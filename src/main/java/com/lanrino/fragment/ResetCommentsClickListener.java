/*
 * Dialog button handler that leaves reply mode on the comment screen. It clears the input, the
 * reply target and the reply flag, then sets a new CommentAdapter on the list and scrolls to the
 * stored position.
 */
package com.lanrino.fragment;

import android.content.DialogInterface;

import com.lanrino.adapter.CommentAdapter;

class ResetCommentsClickListener implements DialogInterface.OnClickListener {
    final CommentActivity activity;
    private final int position;

    ResetCommentsClickListener(CommentActivity commentActivity, int pos) {
        activity = commentActivity;
        position = pos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.commentEditText.setText("");
        activity.replyCommentId = "";
        activity.isReply = false;
        try {
            // With no comment list loaded, the current adapter stays in place. Any failure while
            // rebuilding the adapter is only logged.
            if (activity.commentList != null) {
                activity.commentAdapter = new CommentAdapter(
                        activity, activity.commentList);
                activity.commentListView.setAdapter(activity.commentAdapter);
                activity.commentListView.setSelection(position);
            }
        } catch (Exception ex) {
            com.lanrino.utils.Logger.logException(ex);
        }
    }
}
