/*
 * Fetches the user's groups off the main thread, then on the main thread hands the reply, even a
 * null one, to GroupsResponseHandler as if it were the request callback.
 */
package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

/**
 * The first visit to public chat: fetches the groups the user joined, marks the user subscribed
 * once the server answered, and shows those groups.
 */
class SubscriptionTask extends AsyncTask<Void, Void, String> {
	final PublicChatFragment fragment;

	SubscriptionTask(PublicChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return HttpRequests.requestWithParams(ApiAction.GROUPS_CHAT_KEY, ApiHelper.buildPostParams(AppConfig.sessionToken), null);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String groups) {
		// A fragment no longer attached to an activity drops the reply.
		if (fragment.getActivity() == null) {
			return;
		}
		if (groups != null) {
			// Only a reply that arrived sets isSubscribed, so a failed request leaves the flag
			// unset.
			fragment.sharedPreferences.edit().putBoolean("isSubscribed", true).commit();
		}
		fragment.groupsType = "user_groups";
		new GroupsResponseHandler(fragment).onError(null, groups, ApiAction.GROUPS_CHAT_KEY);
	}
}
