/*
 * Turns the server's group list into GroupModel objects and shows them in the fragment's list.
 * NetworkRequester hands the response text to onError, which parses it into the fragment's shared
 * groups list. It then builds a new PublicChatAdapter over that list and attaches it to listView.
 * When the static showAddGroup flag is set and the list ends up empty, AddGroup is started.
 */
package com.lanrino.fragment;

import android.content.Intent;

import com.lanrino.adapter.PublicChatAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupsResponseHandler implements ErrorCallback {

    final PublicChatFragment fragment;

    GroupsResponseHandler (PublicChatFragment publicchatfragment) {
        fragment = publicchatfragment;
    }

    /**
     * Expects a JSON array of group objects. A null response leaves the previous groups untouched.
     * A malformed one keeps only the groups added before the failure, and none if the array itself
     * cannot be read.
     */
    private void parseGroups (String response) {
        try {
        	
        if (response != null) {
                try {
                	
                	Logger.println(" acmechat >>>>> " + response);
                    // The list is cleared before parsing so that a reload replaces the groups
                    // rather than appending to them; the adapter built in onError reads this same
                    // list.
                    fragment.groups.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject groupJson = jsonArray.getJSONObject(i);
                        GroupModel group = new GroupModel();
                        // optString yields a default string for an absent key, so missing fields
                        // never throw; the post and member counts are kept as text.
                        group.setId(groupJson.optString("id"));
                        group.setTitle(groupJson.optString("title"));
                        group.setDescription(groupJson.optString("description"));
                        group.setCategory(groupJson.optString("category"));
                        group.setAvatar(groupJson.optString("avatar"));
                        group.setCreated(groupJson.optString("created"));
                        group.setModified(groupJson.optString("modified"));
                        group.setPostCount(groupJson.optString("posts"));
                        group.setMemberCount(groupJson.optString("members"));
                        
                        
                        // Groups fetched as user_groups, compared ignoring case, are marked
                        // selected, and any other type is unselected; loadGroups records the type
                        // before sending.
                        if (fragment.groupsType.equalsIgnoreCase("user_groups")) {
                        	group.setSelected(true);
                        } else {
                        	group.setSelected(false);
                        }
                        
                        
                        fragment.groups.add(group);
                    }
                } catch (JSONException jsonException) {
                    Logger.logException(jsonException);
                }
        	}
        } catch (Throwable throwable) {
            // On an unexpected throwable the empty-list check still runs before the error is
            // rethrown to the caller.
            try {
                if (PublicChatFragment.showAddGroup && fragment.groups != null && fragment.groups.size() == 0) {
                    fragment.startActivity(new Intent(fragment.getActivity(), AddGroup.class));
                }
            } catch (Exception exception) {}
            throw throwable;
        }
        
        // Without any groups the user is sent to create one
        try {
            if (PublicChatFragment.showAddGroup && fragment.groups != null && fragment.groups.size() == 0) {
                fragment.startActivity(new Intent(fragment.getActivity(), AddGroup.class));
            }
        } catch (Exception exception) {}
    }

    @Override
    public void onError (Exception exception, String response, String extra) {
        parseGroups (response);
        // A fresh adapter is created for each response instead of notifying the old one.
        fragment.groupsAdapter = new PublicChatAdapter (fragment.getActivity(), fragment.groups);
        fragment.listView.setAdapter(fragment.groupsAdapter);
    }
}
