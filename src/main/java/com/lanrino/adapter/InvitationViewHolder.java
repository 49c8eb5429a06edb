/*
 * Caches an invitation row's name, avatar, detail, accept and reject views for reuse.
 */
package com.lanrino.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class InvitationViewHolder{
		TextView nameView;
		ImageView avatarView;
		TextView detailView;
		Button acceptButton;
		Button rejectButton;
	}
