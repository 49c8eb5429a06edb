/*
 * Posts the session params to the all-groups endpoint off the main thread. Back on the main
 * thread, it adds the reply to the fragment's groups list through GroupsFetchTask.addGroups and
 * binds a new adapter over it.
 */
package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.GroupsFetchTask;
import com.lanrino.adapter.PublicChatAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

/**
 * Fetches every group and adds those the user has not joined, unselected, below the user's own.
 */
class PublicChatLoadTask extends AsyncTask<Void, Void, String> {
	final PublicChatFragment fragment;

	PublicChatLoadTask(PublicChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return HttpRequests.requestWithParams(AppConfig.fallbackServerUrl + "groups/all_groups", ApiHelper.buildPostParams(AppConfig.sessionToken), null);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		// A failed request, already logged, or a fragment no longer attached to an activity leaves
		// the list as it was.
		if (response == null || fragment.getActivity() == null) {
			return;
		}
		GroupsFetchTask.addGroups(response, fragment.groups);
		fragment.groupsAdapter = new PublicChatAdapter(fragment.getActivity(), fragment.groups);
		fragment.listView.setAdapter(fragment.groupsAdapter);
	}
}
