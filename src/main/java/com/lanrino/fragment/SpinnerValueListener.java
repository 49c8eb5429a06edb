/*
 * Keeps the fragment's selectedTextSize in step with the text-size spinner; a successful settings
 * save later copies it into the chat settings.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.AdapterView;

class SpinnerValueListener implements AdapterView.OnItemSelectedListener {

    final ProfileSettingsFragment profileFragment;

    SpinnerValueListener(ProfileSettingsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's current item rather than the position, so each item's text must
        // parse as an integer or NumberFormatException is thrown.
        profileFragment.selectedTextSize = Integer.parseInt(profileFragment.textSizeSpinner.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
