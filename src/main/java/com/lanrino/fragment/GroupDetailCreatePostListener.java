/*
 * Opens the post editor for a new post in the current group. It clears the activity's isEdit flag,
 * passes that flag and the group id as extras, and starts the editor for a result under
 * REQUEST_POST, so the activity can react when the editor returns.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;

import com.elroro.meets.GroupDetailCreatePost;

class GroupDetailCreatePostListener implements View.OnClickListener {
	final GroupDetailActivity activity;

	GroupDetailCreatePostListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isEdit = false;
		Intent intent = new Intent(activity,
				GroupDetailCreatePost.class);
		intent.putExtra("IsEdit", activity.isEdit);
		intent.putExtra("gID",
				activity.groupId);
		activity.startActivityForResult(intent, GroupDetailActivity.REQUEST_POST);

	}
}
