/*
 * Handles the No button of the edit-post confirmation by cancelling the dialog, so no edit starts
 * and the item stays unchanged.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class EditPostCancelListener implements DialogInterface.OnClickListener
{
    final EditPostClickListener clickListener;

    EditPostCancelListener(EditPostClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
