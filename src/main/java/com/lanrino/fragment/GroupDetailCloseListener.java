/*
 * Click listener that closes the group detail screen by finishing its activity.
 */
package com.lanrino.fragment;

import android.view.View;

class GroupDetailCloseListener implements View.OnClickListener {
	final GroupDetailActivity activity;

	GroupDetailCloseListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
