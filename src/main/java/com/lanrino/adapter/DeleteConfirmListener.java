/*
 * Confirm handler for deleting a contact: it runs action 3 on the owning adapter for the stored
 * row, then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;
    private final int position;
    DeleteConfirmListener(final DeleteClickListener owner,final int position) {

        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int id) {
        // The list may have shrunk while the dialog was open, so the action is skipped when the
        // position is out of range.
        if (owner.owner.contacts.size() > this.position) {
            owner.owner.performAction(this.position, 3);
        }
        dialog.cancel();
    }
}
