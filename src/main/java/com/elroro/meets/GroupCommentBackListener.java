/*
 * Back-button handler for the add-comment screen: it reports a cancelled result to the calling
 * activity and finishes, so the typed comment is never sent.
 */
package com.elroro.meets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GroupCommentBackListener implements View.OnClickListener {

    final GroupDetailAddComment activity;

    GroupCommentBackListener(GroupDetailAddComment activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Same as cancel: RESULT_CANCELED with an empty intent, then finish.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

}
