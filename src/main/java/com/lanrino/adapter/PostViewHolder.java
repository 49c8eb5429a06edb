/*
 * Holds the views of one post row, covering its header and footer areas, text labels, avatar and
 * badge images and the layout for each post action, together with the owning CommentListAdapter.
 * It has no behaviour of its own, and every view field stays null until it is assigned.
 */
package com.lanrino.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

class PostViewHolder {

    TextView nameView;
    TextView dateView;
    TextView timeView;

    LinearLayout footerLayout;
    LinearLayout headerLayout;

    TextView statusView;
    CircularImageView circularAvatar;
    ImageView avatarImage;
    ImageView badgeImage;
    TextView titleView;
    TextView subtitleView;

    TextView bodyView;
    TextView linkView;
    TextView priceView;
    TextView tagView;
    LinearLayout likeLayout;
    LinearLayout commentLayout;
    LinearLayout tipLayout;
    LinearLayout deleteLayout;
    LinearLayout reportLayout;
    LinearLayout blockLayout;
    LinearLayout muteLayout;
    LinearLayout followLayout;
    LinearLayout shareLayout;
    TextView countView;

    final CommentListAdapter adapter;

    PostViewHolder(CommentListAdapter adapter) {
        this.adapter = adapter;
    }
}
