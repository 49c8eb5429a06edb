/*
 * Dialog button handler tied to a CommentActivity whose onClick is empty, so pressing the button
 * triggers no action of its own.
 */
package com.lanrino.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CommentActivity activity;

    CancelClickListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
