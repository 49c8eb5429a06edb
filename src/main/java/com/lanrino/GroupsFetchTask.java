/*
 * Fetches groups/all_groups in the background and appends to PublicChatFragment's static groups
 * list those whose ids it does not hold yet, then attaches a new PublicChatAdapter to the owner's
 * list. A failed request or a detached fragment leaves both the list and the view untouched.
 */
package com.lanrino;

import android.os.AsyncTask;

import com.lanrino.adapter.PublicChatAdapter;
import com.lanrino.api.ApiHelper;
import com.lanrino.classes.GroupModel;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches every group and adds those the user has not joined, unselected, below the user's own
 * groups, so the list offers them to subscribe.
 */
public class GroupsFetchTask extends AsyncTask<Void, Void, String> {
	final PublicChatFragment owner;

	GroupsFetchTask(PublicChatFragment owner) {
		this.owner = owner;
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
		// A null reply means the request threw, and a null activity means the fragment detached;
		// either way nothing is shown.
		if (response == null || owner.getActivity() == null) {
			return;
		}
		addGroups(response, PublicChatFragment.groups);
		owner.groupAdapter = new PublicChatAdapter(owner.getActivity(), PublicChatFragment.groups);
		owner.groupList.setAdapter(owner.groupAdapter);
	}

	/** Adds the groups of the reply that the list does not hold yet, unselected. */
	public static void addGroups(String response, ArrayList<GroupModel> groups) {
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				boolean joined = false;
				// The scan runs over the whole list without stopping early; one id match is enough
				// to skip the group.
				for (GroupModel group : groups) {
					// A group in the list with a null id makes equals throw, which ends the whole
					// parse in the catch below.
					joined |= group.getId().equals(object.optString("id"));
				}
				if (!joined) {
					GroupModel group = new GroupModel();
					group.setId(object.optString("id"));
					group.setTitle(object.optString("title"));
					group.setDescription(object.optString("description"));
					group.setCategory(object.optString("category"));
					group.setAvatar(object.optString("avatar"));
					group.setCreated(object.optString("created"));
					group.setModified(object.optString("modified"));
					group.setPostCount(object.optString("posts"));
					group.setMemberCount(object.optString("members"));
					// The new group joins the list being scanned, so a repeated id later in the
					// same reply is skipped: a reply listing "7" twice adds it once.
					groups.add(group);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
