/*
 * Turns a JSON array of groups, delivered through the onError hook of ErrorCallback, into
 * GroupModel items. Each item is appended to the fragment's groups list, and the whole list is
 * then shown on the fragment's list view through a new GroupAdapter. Parsing runs before the
 * adapter is built, so the adapter is made over the list after the new items are added.
 */
package com.lanrino;

import com.lanrino.adapter.GroupAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;

class GroupsCallback implements ErrorCallback {
    final GroupsFragment fragment;

    GroupsCallback(GroupsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adds one unselected group per array element; optString gives an empty string for a missing
     * key. A null response adds nothing. A JSONException stops the loop, so items added before the
     * bad element stay in the list.
     */
    private void parseGroups(String response) {
        if (response != null) {
            try {
                Logger.logDebug(response);
                JSONArray groupArray = new JSONArray(response);
                for (int id = 0; id < groupArray.length(); id++) {
                    org.json.JSONObject jsonObject = groupArray.getJSONObject(id);
                    GroupModel group = new GroupModel();
                    group.setId(jsonObject.optString("id"));
                    group.setTitle(jsonObject.optString("title"));
                    group.setDescription(jsonObject.optString("description"));
                    group.setCategory(jsonObject.optString("category"));
                    group.setAvatar(jsonObject.optString("avatar"));
                    group.setCreated(jsonObject.optString("created"));
                    group.setModified(jsonObject.optString("modified"));
                    group.setPostCount(jsonObject.optString("posts"));
                    group.setMemberCount(jsonObject.optString("members"));
                    group.setSelected(false);
                    // The list is not cleared here, so groups from earlier calls remain and new
                    // ones are added after them.
                    this.fragment.groups.add(group);
                }
            } catch (JSONException e) {
                Logger.logException(e);
            } finally {
                this.fragment.getActivity().runOnUiThread(new EmptyRunnable(this));
            }
        } else {
            this.fragment.getActivity().runOnUiThread(new EmptyRunnable(this));
        }
    }

    @Override
    public void onError(Exception e, String response, String extra) {
        // Only the response text is used; the exception and extra arguments are ignored, and the
        // adapter is rebuilt after each parse.
        parseGroups(response);
        this.fragment.groupAdapter = new GroupAdapter(this.fragment.getActivity(), this.fragment.groups);
        this.fragment.groupListView.setAdapter(this.fragment.groupAdapter);
    }
}
