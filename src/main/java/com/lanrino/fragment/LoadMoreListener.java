package com.lanrino.fragment;

import com.elroro.meets.R;
import com.elroro.meets.RefreshableView;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class LoadMoreListener implements RefreshableView {

	final ContactsFragment fragment;

	LoadMoreListener(ContactsFragment actv) {
		fragment = actv;
	}

	@Override
	public void refreshView() {
		// Once everything is loaded, only the pull indicator is closed.
		if (!fragment.allLoaded) {
			// The offset moves on by one page of 25 before loading, even if the network check then
			// fails.
			fragment.offset += 25;
			if (NetworkUtils
					.isNetworkAvailable(fragment.getActivity().getApplicationContext()))
				fragment.loadContacts();
			else
				UiUtils.showToast(fragment.getActivity()
						.getApplicationContext(), fragment
						.getString(R.string.networkIssues));
		} else
			fragment.loadingView.onRefreshComplete();
	}

}
