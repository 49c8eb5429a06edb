/*
 * Negative-button handler for the unsubscribe confirmation; it only cancels the dialog, so no task
 * starts and the group list is unchanged.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class UnsubscribeCancelListener implements DialogInterface.OnClickListener {

    final UnsubscribeTouchListener parent;

    UnsubscribeCancelListener(UnsubscribeTouchListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
