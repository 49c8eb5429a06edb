/*
 * Opens the chat screen for the tapped conversation row and passes that contact's id, name and
 * avatar from the fragment's shared contacts list as intent extras.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OpenChatClickListener implements AdapterView.OnItemClickListener {
	
	final ContactsFragment fragment;
	OpenChatClickListener(ContactsFragment contactsFragment) {
		fragment=contactsFragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Request code 1111 identifies this launch when the result returns to the fragment.
		fragment.startActivityForResult(
				new Intent(fragment.getActivity(), Chat2Activity.class)
			.putExtra("contactID", ContactsFragment.contacts.get(position).getUserId())
			.putExtra("Name", ContactsFragment.contacts.get(position).getUserName())
			.putExtra("Avtar",ContactsFragment.contacts.get(position).getAvatar()), 1111);
	}
	
}
