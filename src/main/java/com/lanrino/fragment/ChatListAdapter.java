/*
 * Adapts the activity's chatList to a list view, with one row per message. getCount reads the list
 * size live, so chatList must only change on the UI thread and the adapter must be told of
 * changes. getView reuses a row's view holder and formats the entry's timestamp in the device's
 * time zone. It then shows either the incoming or the outgoing half of the row and, inside that
 * half, either the text part or the image part. Image taps go to per-row listeners that call back
 * into the activity to show the full image.
 */
package com.lanrino.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

class ChatListAdapter extends BaseAdapter {
	final CopyOfChat2Activity activity;
	
	ChatListAdapter(CopyOfChat2Activity activity) {
    	this.activity=activity;
    }
	@Override
	public int getCount() {
		return activity.chatList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the chat entry; code that needs the entry reads
		// chatList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ChatRowHolder holder;
		// A new view is inflated and its child views looked up only once; the holder is stored as
		// the view's tag, so recycled views skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_row, parent, false);
			holder = new ChatRowHolder(this);
			holder.outgoingMessage = ((TextView) convertView.findViewById(R.id.message_wall_outgoing));
			// LinkMovementMethod makes links inside the message text clickable.
			holder.outgoingMessage.setMovementMethod(LinkMovementMethod.getInstance());
			holder.incomingMessage  = ((TextView)convertView.findViewById(R.id.message_wall_incoming));
			holder.incomingMessage.setMovementMethod(LinkMovementMethod.getInstance());
			holder.incomingTime  = ((TextView)convertView.findViewById(R.id.txt_Time_incoming));
			holder.outgoingTime  = ((TextView)convertView.findViewById(R.id.txt_Time_outgoing));
			holder.incomingLayout = (LinearLayout) convertView.findViewById(R.id.ln_inComing);
			holder.outgoingLayout = (LinearLayout) convertView.findViewById(R.id.ln_outGoing);
			holder.outgoingTextLayout = (LinearLayout) convertView.findViewById(R.id.ln_out_text);
			holder.outgoingImageLayout = (LinearLayout) convertView.findViewById(R.id.ln_out_Image);
			holder.incomingTextLayout = (LinearLayout) convertView.findViewById(R.id.ln_in_text);
			holder.incomingImageLayout = (LinearLayout) convertView.findViewById(R.id.ln_in_Image);
			holder.incomingImage = (ImageView) convertView.findViewById(R.id.iv_in_chatImage);
			holder.outgoingImage = (ImageView) convertView.findViewById(R.id.iv_out_chatImage);
			convertView.setTag(holder);
		}
		else { 
			holder = (ChatRowHolder) convertView.getTag();
			}
		String time;
		// Text size is applied on every bind, so a change to AppConfig.chatTextSize shows up as
		// rows are redrawn.
		holder.incomingMessage.setTextSize(AppConfig.chatTextSize);
		holder.outgoingMessage.setTextSize(AppConfig.chatTextSize);
		Calendar calendar = Calendar.getInstance();
	    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
	    // The timestamp is a string of epoch milliseconds; a value that is not a number makes
	    // parseLong throw and the row fails to bind.
	    calendar.setTimeInMillis(Long.parseLong(activity.chatList.get(position).getTimestamp()));

	    SimpleDateFormat formatter = new SimpleDateFormat("MMM d, hh:mm a");
	    // The calendar's zone does not change the instant; this formatter's zone does, so times
	    // show in local time on a 12-hour clock with an AM/PM marker.
	    formatter.setTimeZone(TimeZone.getDefault());
	    time=formatter.format(calendar.getTime());
		// Any sender value other than "In" (case ignored) is drawn as outgoing, and any type other
		// than "Text" is drawn as an image.
		if (activity.chatList.get(position).getFrom().equalsIgnoreCase("In")) {
			// Both halves get a visibility on every bind because a recycled view may still show
			// the other direction's state.
			holder.incomingLayout.setVisibility(View.VISIBLE);
			holder.outgoingLayout.setVisibility(View.GONE);
			if(activity.chatList.get(position).getType().equalsIgnoreCase("Text")){
				holder.incomingTextLayout.setVisibility(View.VISIBLE);
				holder.incomingImageLayout.setVisibility(View.GONE);
				holder.incomingMessage.setText(activity.chatList.get(position).getBody());
			}
			else{
				holder.incomingTextLayout.setVisibility(View.GONE);
				holder.incomingImageLayout.setVisibility(View.VISIBLE);
				Logger.logDebug(" Image path -->> " +activity.chatList.get(position).getImage());
			   // Image rows are loaded from the path held in getImage, using the activity's shared
			   // display options.
			   activity.imageLoader.displayImage(activity.chatList.get(position).getImage(),holder.incomingImage,activity.imageOptions);
			}
			holder.incomingTime.setText(time);
		} else {
			holder.incomingLayout.setVisibility(View.GONE);
			holder.outgoingLayout.setVisibility(View.VISIBLE);
			if(activity.chatList.get(position).getType().equalsIgnoreCase("Text")){
				holder.outgoingTextLayout.setVisibility(View.VISIBLE);
				holder.outgoingImageLayout.setVisibility(View.GONE);
				holder.outgoingMessage.setText(activity.chatList.get(position).getBody());
			}
			else{
				holder.outgoingTextLayout.setVisibility(View.GONE);
				holder.outgoingImageLayout.setVisibility(View.VISIBLE);
			   activity.imageLoader.displayImage(activity.chatList.get(position).getImage(),holder.outgoingImage,activity.imageOptions);
			}
			holder.outgoingTime.setText(time);
		}
		// The listeners capture this row's position. They are replaced each time a row is bound,
		// so a recycled view opens the current row's image.
		holder.incomingImage.setOnClickListener(new IncomingImageClickListener(this,position));
		holder.outgoingImage.setOnClickListener(new OutgoingImageClickListener(this,position));
		return convertView;
	}

}
