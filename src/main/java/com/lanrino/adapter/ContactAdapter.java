/*
 * Binds UserProfile contacts to contact_item rows, with a ContactHolder cached in each row's tag.
 * Each row shows the name and status, and the avatar through ImageLoader when one is set. The
 * detail area gets an OpenChatListener and the block area a BlockClickListener, both created with
 * this adapter and the row position. removeContact posts the session token and the contact's user
 * id to contacts/block through RemoveContactTask, which gets the position of the row to remove.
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

/** The contacts: name, status and avatar; the details open a chat, the action blocks the contact. */
public class ContactAdapter extends BaseAdapter {
	final Context mContext;
	final List<UserProfile> contacts;

	public ContactAdapter(Context context, List<UserProfile> contacts) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the first bind of a row inflates the layout and looks up its views; later binds
		// reuse the holder from the tag.
		ContactHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, parent, false);
			holder = new ContactHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_contact_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.txt_contact_status);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_contact_avatar);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ln_contact_detail);
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ln_contact_block);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		UserProfile contact = contacts.get(position);
		holder.nameText.setText(contact.getUserName());
		holder.statusText.setText(contact.getStatus());
		// The loading drawable is set first so a recycled row never shows the previous contact's
		// avatar; a contact with a null avatar keeps it.
		holder.avatarImage.setImageResource(R.drawable.loading);
		if (contact.getAvatar() != null)
			ImageLoader.getInstance().displayImage(contact.getAvatar(), holder.avatarImage);
		// New listeners are made on every bind, so each one holds the position of the contact the
		// row now shows.
		holder.detailLayout.setOnClickListener(new OpenChatListener(this, position));
		holder.actionLayout.setOnClickListener(new BlockClickListener(this, position));
		return convertView;
	}

	/** Blocks the contact at position; RemoveContactTask then takes the row off. */
	void removeContact(int position) {
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		// Reads the contact at position when the request is built, so the position must still
		// match the list at that moment.
		params.add(new BasicNameValuePair("contactID", contacts.get(position).getUserId()));
		// The position goes with the task so it can take that row off once the block request is
		// done.
		new RemoveContactTask(this, mContext, true, AppConfig.fallbackServerUrl + "contacts/block", params, position).execute();
	}
}
