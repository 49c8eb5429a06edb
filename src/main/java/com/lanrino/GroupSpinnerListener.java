/*
 * Records the group picked in GroupSearchFragment's spinner by reading the id at the same position
 * in groupIds, which onCreateView keeps aligned with the spinner's titles.
 */
package com.lanrino;

import android.view.View;
import android.widget.AdapterView;

class GroupSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GroupSearchFragment owner;

    GroupSpinnerListener(GroupSearchFragment owner){
        this.owner = owner;

    }

    @Override
    public void onItemSelected(AdapterView<?> parentView,
                               View selectedItemView, int position, long id) {


        owner.selectedGroupId = owner.groupIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
