/*
 * Works like the city listener, for the school field: any item click moves that field's cursor
 * back to position 0, whichever item was tapped.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.AdapterView;

class SchoolResetListener implements AdapterView.OnItemClickListener {

    final ProfileSettingsFragment profileFragment;

    SchoolResetListener(ProfileSettingsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        profileFragment.schoolInput.setSelection(0);
    }
}
