/*
 * Dialog button handler that, on confirm, starts a LoadItemTask for a stored row position using
 * the owner's adapter, then dismisses the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final GroupClickListener owner;
    private final int position;
    ConfirmActionListener(final GroupClickListener owner,final int position) {

        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int id) {
        // The position was fixed when this listener was built, so it names the row as it was when
        // the dialog opened.
        new LoadItemTask(this.owner.adapter, this.position).execute();
        dialog.cancel();
    }
}
