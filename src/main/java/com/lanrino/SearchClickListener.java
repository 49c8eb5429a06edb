/*
 * A click opens the group search screen, passing the static shared group list as a parcelable list
 * extra named GroupNames.
 */
package com.lanrino;

import android.content.Intent;
import android.view.View;

import com.lanrino.fragment.GroupSearchActivity;

class SearchClickListener implements View.OnClickListener {
    final PublicChatFragment fragment;

    SearchClickListener(PublicChatFragment publicChatFragment) {
        this.fragment = publicChatFragment;
    }

    public void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), GroupSearchActivity.class).putParcelableArrayListExtra("GroupNames", PublicChatFragment.groups));
    }
}
