/*
 * Confirms an unsubscribe. If the row index is still within the adapter's groups and the network
 * is available, it starts an UnsubscribeTask for that row; with no network it shows the
 * networkIssues toast instead. With an out-of-range index neither happens.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

import com.elroro.meets.R;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class UnsubscribeConfirmListener implements DialogInterface.OnClickListener {

    final UnsubscribeTouchListener parent;

    private final int position;

    UnsubscribeConfirmListener(UnsubscribeTouchListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (parent.adapter.groups.size() > position) {
            try {
                if (NetworkUtils.isNetworkAvailable(parent.adapter.context)) {
                    new UnsubscribeTask(parent.adapter, position).execute();
                } else {
                    UiUtils.showToast(parent.adapter.context, parent.adapter.context
                            .getString(R.string.networkIssues));
                }
            } catch (Exception ignored) {

            }
        }
        // The dialog is cancelled in every case, after the task or the toast.
        dialog.cancel();
    }

}
