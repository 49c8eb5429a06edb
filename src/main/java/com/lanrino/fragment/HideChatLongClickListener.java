/*
 * On a long press of a conversation row, shows a confirmation dialog naming that contact and
 * passes the row position on for removal.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lanrino.utils.UiUtils;

class HideChatLongClickListener implements AdapterView.OnItemLongClickListener {

	final ContactsFragment fragment;

	HideChatLongClickListener(ContactsFragment contactsFragment) {
		fragment=contactsFragment;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		UiUtils.showConfirmDialog(fragment.getActivity(),
				"Are you sure you want to hide conversation with " + ContactsFragment.contacts.get(position).getUserName()+" ?",
				new HideChatConfirmListener(this,position));
		// Returning true consumes the long press so no ordinary click follows.
		return true;
	}
}
