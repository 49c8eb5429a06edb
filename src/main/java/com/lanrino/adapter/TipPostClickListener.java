/*
 * On tap, sets the adapter's shared position to this row and then starts a CoinSenderTask and a
 * TipPostTask. Both tasks read that position in their background work.
 */
package com.lanrino.adapter;

import android.view.View;

class TipPostClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;

    private final int position;

    TipPostClickListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.position = position;
        new CoinSenderTask(adapter).execute();
        new TipPostTask(adapter).execute();
    }
}
