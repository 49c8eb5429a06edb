/*
 * Posts the session token to GROUPS_CHAT_KEY in the background. Back on the UI thread, unless the
 * fragment has detached, it marks the user subscribed in the owner's preferences when any reply
 * came, sets groupsKey to "user_groups", and hands the reply to GroupListCallback.onError.
 */
package com.lanrino;

import android.os.AsyncTask;

import com.lanrino.api.ApiAction;
import com.lanrino.api.ApiHelper;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

/**
 * The first visit to public chat: fetches the groups the user joined, marks the user subscribed
 * to public chat once the server answered, and shows those groups.
 */
class SinchHolder extends AsyncTask<Void, Void, String> {
	final PublicChatFragment owner;

	SinchHolder(PublicChatFragment owner) {
		this.owner = owner;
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
		if (owner.getActivity() == null) {
			return;
		}
		if (groups != null) {
			// Only a reply that arrived, whatever its content, sets isSubscribed; a failed request
			// leaves it unchanged, so this runs again on a later visit.
			owner.sharedPreferences.edit().putBoolean("isSubscribed", true).commit();
		}
		owner.groupsKey = "user_groups";
		// The raw reply, null when the request failed, goes to GroupListCallback with
		// GROUPS_CHAT_KEY, which decides what the list shows.
		new GroupListCallback(owner).onError(null, groups, ApiAction.GROUPS_CHAT_KEY);
	}
}
