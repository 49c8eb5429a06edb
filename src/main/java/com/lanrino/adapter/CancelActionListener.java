/*
 * Dialog button handler that only dismisses its dialog when pressed; the owner reference is stored
 * but not read here.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class CancelActionListener implements DialogInterface.OnClickListener {
    final GroupClickListener owner;
    CancelActionListener(GroupClickListener owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int id) {

        // cancel() closes the dialog and also fires any cancel listener set on it.
        dialog.cancel();
    }
}
