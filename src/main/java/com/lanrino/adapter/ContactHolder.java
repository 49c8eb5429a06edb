/*
 * Holder for a contact row's name, status, avatar, action and detail views, linked to the
 * ContactAdapter passed in.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Contact friend holder. while loading friend list
 * 
 */
class ContactHolder {

	TextView nameText;
	TextView statusText;

	ImageView avatarImage;

	LinearLayout actionLayout;
	LinearLayout detailLayout;
	final ContactAdapter owner;

	ContactHolder(ContactAdapter owner) {
		this.owner = owner;
	}
}
