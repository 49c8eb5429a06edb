/*
 * List adapter for the home screen's conversations. Each row shows the name, the last message's
 * text and time, and the avatar. Rows are recycled through a HomeViewHolder kept in the view tag.
 * Avatars load through the shared ImageLoader with memory and disk caching and a loading
 * placeholder. formatTime turns a millisecond timestamp string into a clock time for recent
 * messages and a date for older ones.
 */
package com.lanrino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanrino.classes.ChatModel;
import com.lanrino.classes.ConversationModel;
import com.lanrino.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class HomeAdapter extends BaseAdapter {

	Context mContext;
	private ArrayList<ConversationModel> homeItems = new ArrayList<ConversationModel>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public HomeAdapter(Context context, ArrayList<ConversationModel> list) {
		mContext = context;
		// Keeps the caller's list by reference and replaces the empty list built at the field, so
		// the caller's later changes show after notifyDataSetChanged.
		homeItems = list;
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).build();

	}
		@Override
		public int getCount() {
			return homeItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ConversationModel at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view,
				ViewGroup parent) {
			 HomeViewHolder viewHolder = null;

				try{
				// load a template else used old one.
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (view == null) {
					// The parent supplies layout params, but the row is not attached here because
					// the ListView adds it.
					view = vi.inflate(
							R.layout.homescreenlist_item, parent, false);

					viewHolder = new HomeViewHolder();
					viewHolder.nameView = (TextView) view.findViewById(R.id.textview_Homescreenname);
					viewHolder.lastMessageView = (TextView) view.findViewById(R.id.tv_lastmsg);
					viewHolder.avatarView = (ImageView) view.findViewById(R.id.imageview_Homescreen_item);
					viewHolder.timeView = (TextView)view.findViewById(R.id.txt_homescreenTimestamp);
					view.setTag(viewHolder);
				} else {
					viewHolder = (HomeViewHolder) view.getTag();
				}
						viewHolder.nameView.setText(homeItems.get(position).getName());
					
					// With no last message the time is empty. Otherwise the timestamp is parsed as
					// a number, so a non-numeric value throws and the catch below logs it.
					viewHolder.timeView.setText(homeItems.get(position).getMessage() == null ? "" : formatTime(homeItems.get(position).getMessage().getTimestamp()));
					ChatModel msgitem = homeItems.get(position).getMessage();
					// Only a type equal to "Text", ignoring case, shows the body.
					// Otherwise the text is cleared so a recycled row does not keep old text.
					if ( msgitem != null && msgitem.getType().equalsIgnoreCase("Text")) {
						viewHolder.lastMessageView.setText(msgitem.getBody().trim());
					} else {
						viewHolder.lastMessageView.setText("");
					}
					
					Logger.logDebug(" avatar "
							+ homeItems.get(position).getAvatar());
					// A null avatar shows the logo, which also replaces any image left on a
					// recycled row. An empty string still goes to the loader, and the options show
					// the loading drawable for an empty URI.
					if(homeItems.get(position).getAvatar()!=null){
						imageLoader.displayImage(homeItems.get(
								position).getAvatar(), viewHolder.avatarView, displayOptions);
						}
					else{
					viewHolder.avatarView.setImageResource(R.drawable.logo);
					}
				
			}catch(Exception e){
				// Failures are logged and the view is still returned, filled only as far as
				// binding got.
				Logger.logException(e);
			}
			return view;
			
		}
	
		 /**
		  * Turns a millisecond epoch timestamp string into display text. Both the message time and
		  * the current time are cut down to whole seconds before they are subtracted.
		  */
		 private String formatTime(String strTime) {
				long currentTime = System.currentTimeMillis() / 1000;
				long msgTime = Long.parseLong(strTime) / 1000;
				long diff = currentTime - msgTime;
				// diff / 60 gives whole minutes. For a message 90 minutes old, diff = 5400 and
				// minutes = 90.
				long minutes = diff / 60;

				String time = "";
				if (minutes > 60) {
					// Whole hours. For 30 hours, diff = 108000, minutes = 1800 and hours = 30, so
					// the date format is used.
					long hours = minutes / 60;
					// More than 24 hours uses the date, and 24 hours or less uses the clock time.
					// For example, a message 30 hours old shows as dd-MMM-yyyy, while one 3 hours
					// old shows as hh:mm a.
					if (hours > 24) {
						SimpleDateFormat simpledateformat = new SimpleDateFormat(
								"dd-MMM-yyyy");
						// msgTime * 1000 turns the value back into milliseconds, rounded down to
						// the whole second.
						time = simpledateformat
								.format(new java.util.Date(msgTime * 1000));
					} else {
						SimpleDateFormat simpledateformat = new SimpleDateFormat(
								"hh:mm a");
						time = simpledateformat
								.format(new java.util.Date(msgTime * 1000));
					}
				} else {
					// An hour or less, and any negative difference from a future timestamp, also
					// shows the clock time.
					SimpleDateFormat simpledateformat = new SimpleDateFormat(
							"hh:mm a");
					time = simpledateformat
							.format(new java.util.Date(msgTime * 1000));
				}
				return time;
			}
}
