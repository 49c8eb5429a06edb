/*
 * Reloads group posts when a broadcast arrives and the network is reachable; otherwise it shows
 * the networkIssues toast.
 */
package com.lanrino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elroro.meets.R;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class GroupDetailNetworkReceiver extends BroadcastReceiver {

    final GroupDetailActivity groupDetailActivity;

    GroupDetailNetworkReceiver(GroupDetailActivity groupDetailActivity) {
        this.groupDetailActivity = groupDetailActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Availability is checked with the activity's application context rather than the context
        // argument, and nothing in the intent is read.
        if (NetworkUtils.isNetworkAvailable(this.groupDetailActivity.getApplicationContext())) {
            this.groupDetailActivity.loadPosts();
        } else {
            UiUtils.showToast(this.groupDetailActivity.getApplicationContext(), this.groupDetailActivity.getString(R.string.networkIssues));
        }
    }
}
