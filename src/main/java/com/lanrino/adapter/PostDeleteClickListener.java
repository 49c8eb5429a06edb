/*
 * Shows a non-cancelable confirmation dialog when a post's delete control is tapped. The yes
 * button gets a PostDeleteConfirmListener carrying this row's position, and the no button gets a
 * PostDeleteCancelListener. Nothing is sent to the server until the user confirms.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

class PostDeleteClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;

    private final int position;

    PostDeleteClickListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setCancelable(false);
        builder.setMessage(adapter.activity.getString(R.string.sure_delete_post));
        builder.setPositiveButton(adapter.activity.getString(R.string.yes), new PostDeleteConfirmListener(this, position));

        builder.setNegativeButton(adapter.activity.getString(R.string.no), new PostDeleteCancelListener(this));

        builder.show();

    }
}
