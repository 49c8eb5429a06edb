/*
 * Parses a JSON array of groups, delivered through the onError hook of ErrorCallback, into the
 * settings fragment's groups list. The list is then shown through a new UnsubscribeListAdapter.
 * This parser clears the list first and marks every group as selected.
 */
package com.lanrino;

import com.lanrino.adapter.UnsubscribeListAdapter;
import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

class SettingsGroupsCallback implements ErrorCallback {
    final SettingsFragment settingsFragment;

    SettingsGroupsCallback(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * The finally block posts GroupsLoadRunnable to the UI thread even when parsing fails, so
     * onGroupsLoaded runs after each response.
     */
    private void parseGroups(String response) {
        try {
            // Clearing first makes each response replace the list instead of adding to it. A
            // response that is not a JSON array therefore leaves the list empty.
            this.settingsFragment.groups.clear();
            org.json.JSONArray groupArray = new org.json.JSONArray(response);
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
                // Every group loaded here starts out selected.
                group.setSelected(true);
                this.settingsFragment.groups.add(group);
            }
        } catch (org.json.JSONException e) {
            Logger.logException(e);
        } finally {
            this.settingsFragment.getActivity().runOnUiThread(new GroupsLoadRunnable(this));
        }
    }

    @Override
    public void onError(Exception e, String response, String extra) {
        // Only the response text is used; the exception and extra arguments are ignored.
        parseGroups(response);

        // Built after parseGroups, so the adapter is made over the list as refilled by this
        // response.
        UnsubscribeListAdapter adapter = new UnsubscribeListAdapter(this.settingsFragment.getActivity(), this.settingsFragment.groups);
        this.settingsFragment.groupListView.setAdapter(adapter);
    }
}
