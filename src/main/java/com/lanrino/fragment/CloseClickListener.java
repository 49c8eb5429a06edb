/*
 * View click handler that ends the given CommentActivity by calling finish on it whenever the view
 * is tapped.
 */
package com.lanrino.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CloseClickListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
