/*
 * Opens GroupSettingsActivity when the settings button is tapped; it passes no extras and leaves
 * the fragment's groups and state untouched.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final PublicChatFragment fragment;

    SettingsClickListener (PublicChatFragment publicChatFragment) {
        fragment = publicChatFragment;
    }

    @Override
    public void onClick (View v) {

        fragment.startActivity(new Intent(fragment.getActivity(),GroupSettingsActivity.class ));
    }
}
