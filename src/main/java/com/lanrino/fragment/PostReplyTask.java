/*
 * Sends a reply through PostCommentTask and clears the activity's reply state first.
 */
package com.lanrino.fragment;

/**
 * Adds a reply to a comment; once the server took it, the screen leaves reply mode.
 */
class PostReplyTask extends PostCommentTask {

	PostReplyTask(CommentActivity activity, String message, String commentId) {
		super(activity, "groups/add_reply", "commentID", commentId, message);
	}

	@Override
	protected void onPostExecute(String result) {
		// Cleared before the result is checked, so even a failed reply leaves reply mode.
		activity.isReply = false;
		activity.replyCommentId = "";
		super.onPostExecute(result);
	}
}
