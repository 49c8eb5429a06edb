/*
 * Backs the list of users a search found. getView builds or reuses a row through RequestHolder,
 * fills in name and status, loads the avatar and binds the action area to this row's position. A
 * tap there leads to removeUser, which posts contactID with the session form to the send-request
 * endpoint through AddContactTask. The users list is kept by reference, so the caller's list and
 * the rows are the same data.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** The users a search found: name, status and avatar, with an action that sends a contact request. */
public class UserListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and handed to AddContactTask.
	 */
	final Context context;
	final List<UserProfile> users;

	public UserListAdapter(Context context, List<UserProfile> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids of later rows change after a removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RequestHolder holder;
		if (convertView == null) {
			// Inflated with the parent for layout parameters but not attached.
			convertView = LayoutInflater.from(context).inflate(R.layout.userlist_item, parent, false);
			holder = new RequestHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_user_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.txt_user_status);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ln_user_add);
			convertView.setTag(holder);
		} else {
			holder = (RequestHolder) convertView.getTag();
		}
		UserProfile user = users.get(position);
		holder.nameText.setText(user.getUserName());
		holder.statusText.setText(user.getStatus());
		// The placeholder is set before the load. A null avatar skips the loader, so the row keeps
		// the loading drawable rather than the previous user's image.
		holder.avatarImage.setImageResource(R.drawable.loading);
		if (user.getAvatar() != null)
			ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarImage);
		// The whole action layout is the tap target, and its listener is replaced on each bind so
		// a recycled row uses its new position.
		holder.actionLayout.setOnClickListener(new AddContactClickListener(this, position));
		return convertView;
	}

	/** Sends a contact request to the user at position; AddContactTask then takes the row off. */
	void removeUser(int position) {
		// The form is token and app key plus contactID; nothing else is sent.
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("contactID", users.get(position).getUserId()));
		new AddContactTask(this, context, true, AppConfig.fallbackServerUrl + "contacts/send_request", params, position).execute();
	}
}
