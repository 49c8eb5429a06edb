package com.lanrino.fragment;

import com.elroro.meets.R;
import com.elroro.meets.RefreshableView;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class LoadMoreListener implements RefreshableView {

	final ContactsFragment fragment;

	LoadMoreListener(ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	@Override
	public void refreshView() {
		// Once everything is loaded, only the pull indicator is closed.
		if (!fragment.allLoaded) {
			// The offset moves on by one page of 25 only when that page is loaded; offline, the
			// load ends so that a later one asks for the same page.
			if (NetworkUtils
					.isNetworkAvailable(fragment.getActivity().getApplicationContext())) {
				fragment.offset += 25;
				fragment.loadContacts();
			} else {
				UiUtils.showToast(fragment.getActivity()
						.getApplicationContext(), fragment
						.getString(R.string.networkIssues));
				fragment.loadingView.onRefreshComplete();
			}
		} else
			fragment.loadingView.onRefreshComplete();
	}

}
