/*
 * Posts a comment or reply through DialogRequestTask with the session params plus an id field and
 * the text; the constructor used picks the path and the id field name. On success the activity
 * reloads its comments. A null reply, a false status or a parse failure shows a generic error
 * toast instead.
 */
package com.lanrino.fragment;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Adds a comment to the screen's post (or, given a comment id, a reply to that comment) and shows
 * the comments again once the server took it.
 */
class PostCommentTask extends DialogRequestTask {
	final CommentActivity activity;

	PostCommentTask(CommentActivity activity, String message) {
		this(activity, "groups/add_comment", "postID", activity.postId, message);
	}

	/**
	 * PostReplyTask uses this form with the reply path and commentID.
	 */
	PostCommentTask(CommentActivity activity, String path, String idName, String id, String message) {
		super(activity, true, AppConfig.fallbackServerUrl + path, params(idName, id, message));
		this.activity = activity;
	}

	private static List<NameValuePair> params(String idName, String id, String message) {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair(idName, id));
		params.add(new BasicNameValuePair("comment", message));
		return params;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (result != null && new JSONObject(result).optBoolean("status")) {
				activity.loadComments();
				// Returning here is what keeps the error toast below from also showing after
				// success.
				return;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
	}
}
