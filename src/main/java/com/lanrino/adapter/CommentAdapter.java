/*
 * Adapts a list of Article comments to comment_row views for CommentActivity, reusing recycled
 * rows. Each row shows the author alias and body. An Article with no target is a top-level
 * comment, unindented and with a Reply button; one with a target is a reply, indented 48 pixels,
 * with no button. The row whose id equals the activity's replyCommentId gets a pale background,
 * and a Reply tap passes the row position, kept in the button's tag, to activity.reply.
 */
package com.lanrino.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.classes.Article;
import com.lanrino.fragment.CommentActivity;

import java.util.List;

/**
 * The comments of a post, each followed by its replies, drawn indented. A comment offers Reply;
 * the one replied to is marked.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
	final CommentActivity activity;
	final List<Article> comments;

	public CommentAdapter(CommentActivity activity, List<Article> comments) {
		this.activity = activity;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.comment_row, parent, false);
		}
		Article comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.commentAuthor)).setText(comment.getAlias());
		((TextView) convertView.findViewById(R.id.commentText)).setText(comment.getBody());
		View reply = convertView.findViewById(R.id.replyComment);
		// Visibility, tag, padding and background are all set on every bind, so a recycled row
		// never keeps the previous comment's state.
		reply.setVisibility(comment.getTarget() == null ? View.VISIBLE : View.GONE);
		reply.setTag(position);
		reply.setOnClickListener(this);
		convertView.setPadding(comment.getTarget() == null ? 0 : 48, 0, 0, 0);
		// Every comment needs a non-null id, since equals is called on it.
		convertView.setBackgroundColor(comment.getId().equals(activity.replyCommentId) ? 0xFFFFF3C4 : Color.TRANSPARENT);
		return convertView;
	}

	/** Reply on a comment. */
	@Override
	public void onClick(View view) {
		// The tag holds the position set in getView, so the reply goes to the row that was tapped.
		activity.reply((Integer) view.getTag());
	}
}
