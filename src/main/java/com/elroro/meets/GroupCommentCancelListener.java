/*
 * Cancel-button handler for the add-comment screen: setResult comes before finish, so the caller
 * receives RESULT_CANCELED in its activity-result callback.
 */
package com.elroro.meets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GroupCommentCancelListener implements View.OnClickListener {

    final GroupDetailAddComment activity;

    GroupCommentCancelListener(GroupDetailAddComment activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The intent carries no extras.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

}
