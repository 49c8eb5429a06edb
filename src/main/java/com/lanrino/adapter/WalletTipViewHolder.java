/*
 * Caches a tip row's name, avatar, recipient, value and timestamp views for reuse.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WalletTipViewHolder{
	TextView nameView;
	ImageView avatarView;
	TextView tipToView;
	TextView tipValueView;
	TextView timestampView;
}
