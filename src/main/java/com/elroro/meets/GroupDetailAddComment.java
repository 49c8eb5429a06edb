/*
 * Keeps the post id from the intent and the comment field for the send, cancel and back listeners,
 * which get this activity. The layout's commentEditText must be an EmojiconEditText, or the cast
 * fails.
 */
package com.elroro.meets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * Writes a comment on a group post (extra PostID); RESULT_OK when it was posted.
 */
public class GroupDetailAddComment extends Activity {
	EmojiconEditText commentEditText;
	Context mContext;
	String postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_add_comment);
		mContext = this;
		// Null when the extra is missing; SendCommentTask sends it as postID as it stands.
		postId = getIntent().getStringExtra("PostID");
		commentEditText = (EmojiconEditText) findViewById(R.id.commentEditText);
		findViewById(R.id.sendComment).setOnClickListener(new GroupCommentSendListener(this));
		findViewById(R.id.cancelComment).setOnClickListener(new GroupCommentCancelListener(this));
		findViewById(R.id.backComment).setOnClickListener(new GroupCommentBackListener(this));
	}
}
