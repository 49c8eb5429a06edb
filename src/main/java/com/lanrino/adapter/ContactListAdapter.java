/*
 * Backs the list of blocked contacts. getView builds or reuses a row, shows the user name and
 * attaches unblock and delete listeners that carry the row's position. Those listeners call
 * performAction, which sends the session form with the contact id and the action code. The
 * contacts list is kept by reference, not copied, so changes made to it by its owner show after
 * notifyDataSetChanged.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** The blocked contacts, each to unblock or delete. */
public class ContactListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and handed to the request task.
	 */
	final Context mContext;
	final List<UserProfile> contacts;

	public ContactListAdapter(Context context, List<UserProfile> contacts) {
		mContext = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes for later rows once an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactRowHolder holder;
		// With no recycled row, a row is inflated and its views are looked up once; the holder is
		// stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.blocked_item, parent, false);
			holder = new ContactRowHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.txt_blocked_name);
			holder.acceptButton = (Button) convertView.findViewById(R.id.btn_unblock);
			holder.rejectButton = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ContactRowHolder) convertView.getTag();
		}
		holder.name.setText(contacts.get(position).getUserName());
		// New listeners are set on every bind, because a recycled row would otherwise keep the
		// position of the row it showed before.
		holder.acceptButton.setOnClickListener(new UnblockClickListener(this, position));
		holder.rejectButton.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}

	/** 1 unblocks the contact at position, 3 deletes it; RemoveItemTask then takes the row off. */
	void performAction(int position, int action) {
		// Starts from the token and app key, then adds the row's user id and the action as text;
		// for example, action 3 becomes the field action=3.
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("contactID", contacts.get(position).getUserId()));
		params.add(new BasicNameValuePair("action", String.valueOf(action)));
		new RemoveItemTask(this, mContext, true, AppConfig.fallbackServerUrl + "contacts/blocked_action", params, position).execute();
	}
}
