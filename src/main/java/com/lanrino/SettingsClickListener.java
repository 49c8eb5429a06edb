/*
 * A click opens the group settings screen, with no extras passed in the intent.
 */
package com.lanrino;

import android.content.Intent;
import android.view.View;

import com.lanrino.fragment.GroupSettingsActivity;

class SettingsClickListener implements View.OnClickListener {
    final PublicChatFragment fragment;

    SettingsClickListener(PublicChatFragment publicChatFragment) {
        this.fragment = publicChatFragment;
    }

    public void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), GroupSettingsActivity.class));
    }
}
