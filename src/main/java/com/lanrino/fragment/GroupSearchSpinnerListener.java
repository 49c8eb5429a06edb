/*
 * Stores the id of the group picked in the search spinner as selectedGroupId, which the search
 * button checks before searching.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.AdapterView;

class GroupSearchSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GroupSearchActivity groupSearchActivity;

    GroupSearchSpinnerListener(GroupSearchActivity groupSearchActivity) {
        this.groupSearchActivity = groupSearchActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // position indexes groupIds, which GroupSearchCallback fills in the same order as the
        // spinner titles, so position 2 picks the third group's id.
        this.groupSearchActivity.selectedGroupId = this.groupSearchActivity.groupIds.get(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
