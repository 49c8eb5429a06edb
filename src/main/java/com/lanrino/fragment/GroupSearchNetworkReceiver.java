/*
 * Reloads the group list when the broadcast's networkInfo extra reports a connection; otherwise it
 * shows a "Network Not Connected" toast.
 */
package com.lanrino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.Toast;

class GroupSearchNetworkReceiver extends BroadcastReceiver {

    final GroupSearchActivity groupSearchActivity;

    GroupSearchNetworkReceiver(GroupSearchActivity groupSearchActivity) {
        this.groupSearchActivity = groupSearchActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getBooleanExtra("noConnectivity", false);
        intent.getStringExtra("reason");
        intent.getBooleanExtra("isFailover", false);
        NetworkInfo currentNetworkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        NetworkInfo otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra("otherNetwork");
        // currentNetworkInfo comes from the networkInfo extra, so the intent must carry it,
        // because it is used here without a null check.
        if (currentNetworkInfo.isConnected()) {
            this.groupSearchActivity.loadGroups();
        } else {
            Toast.makeText(this.groupSearchActivity.getApplicationContext(), "Network Not Connected", Toast.LENGTH_LONG).show();
        }
    }
}
