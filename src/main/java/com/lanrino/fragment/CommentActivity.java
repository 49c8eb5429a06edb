/*
 * Shows and posts the comments of one group post. onCreate reads PostID and wires the send button,
 * a text watcher and the close button. It then calls loadComments, which rebuilds commentList from
 * the server and puts it in a new CommentAdapter. The list is flat: each comment is followed by
 * its replies, and each reply records its parent's id as its target. reply() switches into reply
 * mode by setting isReply and replyCommentId, which the send listener and the adapter read; a
 * second reply first asks whether to stop the current one.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.elroro.meets.R;
import com.lanrino.adapter.CommentAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.Article;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.teltevik.TeltevikEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of a group post (extra PostID), each followed by its replies: write a comment, or
 * reply to one. Comment text may hold icons; it is sent encoded and shown decoded.
 */
public class CommentActivity extends Activity {
	TeltevikEditText commentEditText;
	/** The comment replied to while isReply holds. */
	public String replyCommentId = "";
	/**
	 * True while the next comment sent is a reply to replyCommentId.
	 */
	boolean isReply;
	/** Comments and, after each, its replies (whose target is the comment's id). */
	ArrayList<Article> commentList = new ArrayList<Article>();
	CommentAdapter commentAdapter;
	ListView commentListView;
	Context mContext;
	String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		// Kept so that listener and adapter code can reach this screen as a Context.
		mContext = this;
		postId = getIntent().getStringExtra("PostID");
		commentListView = (ListView) findViewById(R.id.commentList);
		commentEditText = (TeltevikEditText) findViewById(R.id.commentEditText);
		ImageView send = (ImageView) findViewById(R.id.sendComment);
		send.setOnClickListener(new SendCommentClickListener(this));
		// The watcher gets the send button so it can change it as the text changes.
		commentEditText.addTextChangedListener(new LeadingWhitespaceWatcher(this, send));
		findViewById(R.id.closeComments).setOnClickListener(new CloseClickListener(this));
		loadComments();
	}

	/** Shows the post's comments as the server holds them. */
	void loadComments() {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("postID", postId));
		new DialogRequestTask(this, false, AppConfig.fallbackServerUrl + "groups/post_comments", params) {
			@Override
			protected void onPostExecute(String response) {
				try {
					JSONArray comments = new JSONArray(response);
					// Cleared before refilling, so a reload does not show the comments twice.
					commentList.clear();
					for (int i = 0; i < comments.length(); i++) {
						// A comment with no "replies" array throws here, and the list keeps only
						// the rows parsed before it.
						JSONArray replies = comments.getJSONObject(i).getJSONArray("replies");
						// The parent is added before its replies, so replies show just below it;
						// its target is null.
						commentList.add(comment(comments.getJSONObject(i), null));
						for (int j = 0; j < replies.length(); j++) {
							commentList.add(comment(replies.getJSONObject(j), comments.getJSONObject(i).optString("id")));
						}
					}
				} catch (Exception e) {
					Logger.logException(e);
				}
				// A new adapter is set even when parsing failed, so the list shows whatever was
				// parsed, possibly nothing.
				commentAdapter = new CommentAdapter(CommentActivity.this, commentList);
				commentListView.setAdapter(commentAdapter);
			}
		}.execute();
	}

	private static Article comment(JSONObject json, String parentId) {
		Article comment = new Article();
		comment.setId(json.optString("id"));
		comment.setBody(json.optString("comment"));
		comment.setCreated(json.optString("created"));
		// A comment with no owner object makes optJSONObject return null, and the exception this
		// throws is caught in loadComments.
		comment.setAlias(json.optJSONObject("owner").optString("nameAlias"));
		comment.setTarget(parentId);
		return comment;
	}

	/** Replies to the comment at position; while replying, first asks whether to stop. */
	public void reply(int position) {
		// While a reply is open, a second tap asks whether to stop; the listeners get position so
		// they can act on the newly tapped comment.
		if (isReply) {
			new AlertDialog.Builder(this).setMessage(R.string.stop_reply)
					.setPositiveButton(R.string.yes, new ResetCommentsClickListener(this, position))
					.setNegativeButton(R.string.no, new CancelClickListener(this)).show();
			return;
		}
		isReply = true;
		replyCommentId = commentList.get(position).getId();
		// Redraws, so the adapter can reflect the new reply state.
		commentAdapter.notifyDataSetChanged();
		commentEditText.requestFocus();
	}
}
