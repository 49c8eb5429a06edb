/*
 * Rebuilds the group picker for GroupSearchActivity from a JSON array of groups. onError first
 * lets parseGroups replace groupList with one GroupModel per element. It then copies titles and
 * ids into the parallel lists groupTitles and groupIds and attaches a new spinner adapter over the
 * titles. The spinner listener later reads groupIds at the chosen position, so the two lists must
 * stay aligned by index.
 */
package com.lanrino.fragment;

import android.widget.ArrayAdapter;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the group spinner from resp. onError parses it whatever error holds.
 */
class GroupSearchCallback implements ErrorCallback {
    final GroupSearchActivity groupSearchActivity;

    GroupSearchCallback(GroupSearchActivity groupSearchActivity) {
        this.groupSearchActivity = groupSearchActivity;
    }

    private void parseGroups(String response) {
        try {
            // A null response leaves groupList as it was, so the spinner is rebuilt from the
            // previous groups.
            if (response != null) {

                // get array from JSON
                this.groupSearchActivity.groupList.clear();
                // groupList is cleared before parsing, so malformed JSON leaves it empty or
                // holding only the elements read before the error.
                JSONArray jsonarray = new JSONArray(response);

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    GroupModel model = new GroupModel();

                    // optString gives an empty string for absent keys, so a group with no id still
                    // gets a row.
                    model.setId(jsonobject.optString("id"));

                    model.setTitle(jsonobject.optString("title"));
                    model.setDescription(jsonobject.optString("description"));
                    model.setCategory(jsonobject.optString("category"));
                    model.setAvatar(jsonobject.optString("avatar"));
                    model.setCreated(jsonobject.optString("created"));
                    model.setModified(jsonobject.optString("modified"));
                    model.setPostCount(jsonobject.optString("posts"));
                    model.setMemberCount(jsonobject.optString("members"));
                    model.setSelected(true);

                    this.groupSearchActivity.groupList.add(model);

                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onError(Exception error, String resp, String extra) {

        parseGroups(resp);

        try {
            // groupTitles and groupIds are filled anew in the same order, which the spinner
            // listener's position lookup relies on.
            this.groupSearchActivity.groupTitles.clear();
            this.groupSearchActivity.groupIds.clear();
            for (int i = 0; i < this.groupSearchActivity.groupList.size(); i++) {
                this.groupSearchActivity.groupTitles.add(this.groupSearchActivity.groupList.get(i).getTitle());
                this.groupSearchActivity.groupIds.add(this.groupSearchActivity.groupList.get(i).getId());

            }

            // An empty groupList gives an empty spinner; an exception before setAdapter is logged
            // and the previous adapter stays.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.groupSearchActivity.mContext, android.R.layout.simple_spinner_item, this.groupSearchActivity.groupTitles);

            // Drop down layout style - list view with radio button

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            this.groupSearchActivity.groupSpinner.setAdapter(dataAdapter);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }
}
