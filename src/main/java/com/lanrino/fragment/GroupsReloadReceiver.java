/*
 * Listens for a broadcast for a PublicChatFragment and, when one arrives, reloads that fragment's
 * user groups if the network is available, or else shows the network-issues toast.
 */
package com.lanrino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elroro.meets.R;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class GroupsReloadReceiver extends BroadcastReceiver {

    final PublicChatFragment fragment;

    GroupsReloadReceiver (PublicChatFragment publicChatFragment) {
        fragment = publicChatFragment;
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity().getApplicationContext())) {
            UiUtils.showToast (fragment.getActivity().getApplicationContext(), fragment.getString (R.string.networkIssues));
        } else {
            // This is the same request the subscribed branch of onCreateView sends, so the reply
            // goes through GroupsResponseHandler.
            fragment.loadGroups("user_groups");
        }
    }
}
