/*
 * Holds one chat row's child views so getView can rebind a recycled row without repeating
 * findViewById; ChatListAdapter fills the fields when the row is first inflated.
 */
package com.lanrino.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChatRowHolder {
	TextView incomingMessage,outgoingMessage,incomingTime,outgoingTime;
	LinearLayout incomingLayout,outgoingLayout,incomingTextLayout,outgoingTextLayout,incomingImageLayout,outgoingImageLayout;
	ImageView incomingImage,outgoingImage;
	final ChatListAdapter adapter;
	
	ChatRowHolder(ChatListAdapter adapter) {
    	this.adapter=adapter;
    } 
}
