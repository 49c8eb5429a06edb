/*
 * On any item click in the list it is attached to, the cursor of the fragment's city field moves
 * to the start, whichever position was chosen.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.AdapterView;

class CityResetListener implements AdapterView.OnItemClickListener {

    final ProfileSettingsFragment profileFragment;

    CityResetListener(ProfileSettingsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        profileFragment.cityInput.setSelection(0);
    }
}
