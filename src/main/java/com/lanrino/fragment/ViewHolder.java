/*
 * Plain holder of one chat row's views: incoming and outgoing layouts, their text and image
 * sub-layouts, images, message texts and times, along with the adapter it belongs to.
 */
package com.lanrino.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    final ChatAdapter adapter;
    LinearLayout incomingLayout;
    LinearLayout incomingImageLayout;
    LinearLayout outgoingLayout;
    LinearLayout incomingTextLayout;
    LinearLayout outgoingTextLayout;
    LinearLayout outgoingImageLayout;
    ImageView incomingImage;
    TextView incomingMessage;
    TextView outgoingMessage;
    TextView outgoingTime;
    TextView incomingTime;
    ImageView outgoingImage;

    ViewHolder(ChatAdapter chatAdapter) {
        adapter = chatAdapter;
    }
}
