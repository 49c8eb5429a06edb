/*
 * Holder for a user-list row's name, status, avatar and action views, linked to its
 * UserListAdapter.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for the user list items.
 * 
 */
class RequestHolder {

	TextView nameText;
	TextView statusText;

	ImageView avatarImage;

	LinearLayout actionLayout;
	final UserListAdapter owner;

	RequestHolder(UserListAdapter owner) {
		this.owner = owner;
	}
}
