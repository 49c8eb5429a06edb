/*
 * Caches one home row's name, last message, avatar and time views for reuse.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HomeViewHolder{
	TextView nameView;
	TextView lastMessageView;
	ImageView avatarView ;
	TextView timeView;
}
