package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * When list view is load, this class is used for each list item view holder.
 * 
 */
class ContactViewHolder {

	/**
	 * Row views for one ContactListAdapter item; owner is set once at construction and never
	 * changes.
	 */
	TextView titleText;
	TextView subtitleText;
	TextView nameText;

	ImageView avatarImage;

	LinearLayout leftLayout;
	LinearLayout middleLayout;
	LinearLayout rightLayout;
	LinearLayout rootLayout;
	final ContactListAdapter owner;

	ContactViewHolder(ContactListAdapter owner) {
		this.owner = owner;
	}
}
