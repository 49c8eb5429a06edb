/*
 * Confirm handler for unblocking a contact: it runs action 1 on the owning adapter for the stored
 * row, then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class UnblockConfirmListener implements DialogInterface.OnClickListener {
    final UnblockClickListener owner;
    private final int position;
    UnblockConfirmListener(final UnblockClickListener owner,final int position) {

        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int id) {
        // The list may have shrunk while the dialog was open, so the action is skipped when the
        // position is out of range.
        if (owner.owner.contacts.size() > this.position) {
            owner.owner.performAction(this.position, 1);
        }
        dialog.cancel();
    }
}
