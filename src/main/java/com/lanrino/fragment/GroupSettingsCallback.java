/*
 * Fills the group settings list from a JSON array of groups. onError hands resp to parseGroupList,
 * which clears groupList, adds one GroupModel per element and, in its finally block, posts
 * GroupSettingsRefreshTask to hide the progress. onError then binds a new UnsubscribeListAdapter
 * over groupList to groupListView.
 */
package com.lanrino.fragment;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.adapter.UnsubscribeListAdapter;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills groupListView from resp. onError parses it whatever error holds.
 */
class GroupSettingsCallback implements ErrorCallback {
    final GroupSettingsActivity groupSettingsActivity;

    GroupSettingsCallback(GroupSettingsActivity groupSettingsActivity) {
        this.groupSettingsActivity = groupSettingsActivity;
    }

    private void parseGroupList(String response) {
        try {
            this.groupSettingsActivity.groupList.clear();
            // A malformed response throws JSONException, which is logged; groupList is then empty
            // or partly filled, and the adapter below shows only what was read.
            JSONArray jsonarray = new JSONArray(response);

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                GroupModel model = new GroupModel();

                model.setId(jsonobject.optString("id"));

                model.setTitle(jsonobject.optString("title"));
                model.setDescription(jsonobject.optString("description"));
                model.setCategory(jsonobject.optString("category"));
                model.setAvatar(jsonobject.optString("avatar"));
                model.setCreated(jsonobject.optString("created"));
                model.setModified(jsonobject.optString("modified"));
                model.setPostCount(jsonobject.optString("posts"));
                model.setMemberCount(jsonobject.optString("members"));
                // Every parsed group starts out selected.
                model.setSelected(true);

                this.groupSettingsActivity.groupList.add(model);
            }
        } catch (JSONException e) {
            Logger.logException(e);
        } finally {
            this.groupSettingsActivity.runOnUiThread(new GroupSettingsRefreshTask(this));
        }
    }

    @Override
    public void onError(Exception error, String resp, String extra) {
        parseGroupList(resp);

        // The adapter is built after parseGroupList returns, on whatever thread calls onError,
        // while hiding the progress is queued to the UI thread.
        UnsubscribeListAdapter listAdapter = new UnsubscribeListAdapter(this.groupSettingsActivity, this.groupSettingsActivity.groupList);
        this.groupSettingsActivity.groupListView.setAdapter(listAdapter);
    }
}
