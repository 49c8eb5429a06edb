package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a friend request list item.
 *
 */
class FriendRequestHolder {

    /**
     * Row views for one FriendRequestAdapter item; owner is fixed at construction.
     */
    TextView statusText;
    TextView nameText;

    ImageView avatarImage;

    final FriendRequestAdapter owner;

    FriendRequestHolder(FriendRequestAdapter owner) {
        this.owner = owner;
    }
}
