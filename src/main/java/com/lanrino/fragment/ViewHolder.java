package com.lanrino.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one row's views so a reused row skips repeated lookups; every view field starts null and
 * is assigned outside this class.
 */
class ViewHolder {
    final ChatAdapter adapter;
    LinearLayout rowLayout;
    LinearLayout bodyLayout;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    LinearLayout footerLayout;
    LinearLayout actionLayout;
    ImageView avatarImage;
    TextView messageText;
    TextView nameText;
    TextView timeText;
    TextView countText;
    ImageView iconImage;

    ViewHolder(ChatAdapter chatAdapter) {
        adapter = chatAdapter;
    }
}
