/*
 * Opens the full image of one incoming chat row. The position is fixed when the row is bound, but
 * the image path is read from chatList at click time, so it follows whatever entry is then at that
 * index.
 */
package com.lanrino.fragment;

import android.view.View;

import com.lanrino.utils.Logger;

class IncomingImageClickListener implements View.OnClickListener {
	final ChatListAdapter adapter;
	private final int position;
    IncomingImageClickListener(ChatListAdapter adapter,int position) {
    	this.adapter=adapter;
    	this.position = position;
    } 
    @Override
    public void onClick(View v) {
    	
   	 Logger.logError("##########", "  : "+ adapter.activity.chatList.get(position).getImage()+	" pos : "+position);
   	   adapter.activity.showFullImage(adapter.activity.chatList.get(position).getImage());
    }
}
