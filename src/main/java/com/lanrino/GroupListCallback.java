/*
 * Turns a JSON array of groups into GroupModel entries in the static PublicChatFragment.groups
 * list, then binds a fresh PublicChatAdapter over that list to the owner's groupList. The work
 * happens in onError, which receives the response text as its second argument. Parsing runs first
 * so the adapter is built over the refilled list. Each group's selected flag comes from the
 * owner's groupsKey.
 */
package com.lanrino;

import com.lanrino.adapter.PublicChatAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupListCallback implements ErrorCallback {
    final PublicChatFragment owner;

    GroupListCallback(PublicChatFragment owner) {
        this.owner = owner;
    }

    private void parseGroups(String response) {
        try {
            if (null != response) {
                Logger.println(" nxtty >>>>> " + response);
                // The shared list is cleared only when a response arrived, so a null response
                // leaves the previous groups in place.
                PublicChatFragment.groups.clear();
                JSONArray arr = new JSONArray(response);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    GroupModel model = new GroupModel();
                    model.setId(obj.optString("id"));
                    model.setTitle(obj.optString("title"));
                    model.setDescription(obj.optString("description"));
                    model.setCategory(obj.optString("category"));
                    model.setAvatar(obj.optString("avatar"));
                    model.setCreated(obj.optString("created"));
                    model.setModified(obj.optString("modified"));

                    model.setPostCount(obj.optString("posts"));
                    model.setMemberCount(obj.optString("members"));

                    // A user_groups load marks every group selected (case-insensitive match), and
                    // any other key marks all of them unselected.
                    if (owner.groupsKey.equalsIgnoreCase("user_groups")) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                    PublicChatFragment.groups.add(model);
                }
            }
        } catch (JSONException ignore) {
            // A malformed element stops parsing at that point, and the groups already added stay
            // in the list.
            Logger.logException(ignore);
        }
    }

    @Override
    public void onError(Exception e, String groups, String extra) {
        parseGroups(groups);
        owner.groupAdapter = new PublicChatAdapter(owner.getActivity(), PublicChatFragment.groups);
        owner.groupList.setAdapter(owner.groupAdapter);
    }
}
