/*
 * Serves as the callback of the user search, so onError receives every reply, success or not. It
 * closes the progress dialog, appends the parsed users to the fragment's searchResults and sets
 * allLoaded. It then always rebinds or refreshes the list and ends its load-more state.
 */
package com.lanrino.fragment;

import com.elroro.meets.R;
import com.lanrino.adapter.UserListAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.UserProfile;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user search reply: one page of users, added to the results. A reply under ten characters is
 * the last page.
 */
class SearchResponseHandler implements ErrorCallback {
	final DiscoverFragment fragment;

	SearchResponseHandler(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(Exception e, String response, String info) {
		try {
			// Dismissal is guarded because the dialog may be absent, and any exception it throws
			// is only logged.
			if (fragment.progressDialog != null)
				fragment.progressDialog.dismiss();
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		if (response == null) {
			UiUtils.showToast(fragment.mContext, fragment.mContext.getString(R.string.networkIssues));
		} else {
			// An empty array, "[]", is 2 characters, so it marks the last page.
			fragment.allLoaded = response.length() < 10;
			try {
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					UserProfile profile = new UserProfile();
					profile.setUserId(object.optString("nxtAccountId"));
					profile.setUserName(object.optString("nameAlias"));
					String avatar = object.optString("avatar");
					// optString gives "" for a missing avatar; values of 5 characters or fewer
					// become null, and longer ones are joined to the S3 base URL.
					profile.setAvatar(avatar.length() > 5 ? AppConfig.s3Url + avatar : null);
					profile.setStatus(StringEscapeUtils.unescapeJava(object.optString("status")));
					profile.setSchool(object.optString("school"));
					fragment.searchResults.add(profile);
				}
			} catch (JSONException ex) {
				Logger.logException(ex);
			}
		}
		// A new search (offset 0) gets a new adapter; a further page only adds rows.
		if (fragment.searchOffset == 0 || fragment.resultAdapter == null) {
			// The null check also covers a later page arriving before any adapter was bound.
			fragment.resultAdapter = new UserListAdapter(fragment.getActivity(), fragment.searchResults);
			fragment.resultList.setAdapter(fragment.resultAdapter);
		} else {
			fragment.resultAdapter.notifyDataSetChanged();
		}
		fragment.resultList.onLoadMoreComplete();
	}
}
