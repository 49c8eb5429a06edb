/*
 * Broadcast receiver tied to PublicChatFragment: on each broadcast it reloads the user_groups list
 * when a network is available and otherwise shows the network-issues toast. Both branches call
 * getActivity(), so the owner must still be attached.
 */
package com.lanrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elroro.meets.R;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class NetworkRefreshReceiver extends BroadcastReceiver {
    final PublicChatFragment owner;

    NetworkRefreshReceiver(PublicChatFragment owner){
        this.owner = owner;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (NetworkUtils.isNetworkAvailable(owner.getActivity().getApplicationContext())) {
            owner.loadGroups("user_groups");
        } else {
            UiUtils.showToast(owner.getActivity().getApplicationContext(), owner.getString(R.string.networkIssues));
        }
    }
}
