/*
 * Backs the list of received invitations. getView builds or reuses a row holding name, status,
 * avatar and two buttons, and sets accept and reject listeners bound to the row's position. Those
 * listeners call sendInviteAction, which posts the session form with the contact id and action
 * string and runs InviteTask against the invitation-action endpoint. The invitations list is held
 * by reference, so the caller's list and the rows stay the same data.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.UserDetails;
import com.lanrino.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** The invitations the user received, each with accept and reject. */
public class InvitationAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and passed to InviteTask.
	 */
	final Context context;
	final List<UserDetails> invitations;

	public InvitationAdapter(Context context, List<UserDetails> invitations) {
		this.context = context;
		this.invitations = invitations;
	}

	@Override
	public int getCount() {
		return invitations.size();
	}

	@Override
	public Object getItem(int position) {
		return invitations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts for later rows once an earlier one is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvitationViewHolder holder;
		if (convertView == null) {
			// Inflated with the parent for layout parameters but not attached (false), since the
			// ListView adds the returned row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.invitation_item, parent, false);
			holder = new InvitationViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_invite_name);
			holder.detailView = (TextView) convertView.findViewById(R.id.txt_invite_status);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_invite_avatar);
			holder.acceptButton = (Button) convertView.findViewById(R.id.btn_accept);
			holder.rejectButton = (Button) convertView.findViewById(R.id.btn_reject);
			convertView.setTag(holder);
		} else {
			holder = (InvitationViewHolder) convertView.getTag();
		}
		UserDetails user = invitations.get(position);
		holder.nameView.setText(user.getUserName());
		holder.detailView.setText(user.getStatus());
		// The placeholder goes in first, so a recycled row doesn't keep showing the previous
		// user's avatar while the loader fetches this one.
		holder.avatarView.setImageResource(R.drawable.loading);
		ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView);
		// Listeners are replaced on each bind so a recycled row acts on its current position, not
		// the one it showed before.
		holder.acceptButton.setOnClickListener(new AddContactClickListener2(this, position));
		holder.rejectButton.setOnClickListener(new RejectInviteClickListener(this, position));
		return convertView;
	}

	/** Answers the invitation at pos: "1" accepts, "3" rejects. InviteTask then takes the row off. */
	void sendInviteAction(String action, int pos) {
		// The form is token and app key, then contactID and the action text passed in unchanged.
		List<NameValuePair> params = ApiHelper.buildPostParams(AppConfig.sessionToken);
		params.add(new BasicNameValuePair("contactID", invitations.get(pos).getUserId()));
		params.add(new BasicNameValuePair("action", action));
		new InviteTask(this, context, true, AppConfig.fallbackServerUrl + "contacts/invitation_action", params, pos).execute();
	}
}
