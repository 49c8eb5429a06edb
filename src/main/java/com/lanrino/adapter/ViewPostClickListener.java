/*
 * Copies this row's index into the adapter's shared position and then calls showComments, so those
 * two steps must stay in this order.
 */
package com.lanrino.adapter;

import android.view.View;

class ViewPostClickListener implements View.OnClickListener {

    private final int position;
    final CommentListAdapter adapter;

    ViewPostClickListener(CommentListAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.position = position;
        adapter.showComments();
    }
}
