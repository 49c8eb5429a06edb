/*
 * Each click asks the contacts fragment to show a newly built DiscoverFragment, so no instance is
 * reused between clicks.
 */
package com.lanrino.fragment;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final ContactsFragment fragment;

	ButtonClickListener(ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showFragment(new DiscoverFragment());
	}

}
