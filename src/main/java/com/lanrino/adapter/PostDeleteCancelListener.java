/*
 * Negative-button handler for the delete confirmation; it only cancels the dialog, leaving the
 * posts and the shared adapter position untouched.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class PostDeleteCancelListener implements DialogInterface.OnClickListener {

    final PostDeleteClickListener parent;

    PostDeleteCancelListener(PostDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
