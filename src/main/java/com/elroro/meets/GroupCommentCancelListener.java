package com.elroro.meets;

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
        // Result code 0 is Activity.RESULT_CANCELED. The intent carries no extras.
        activity.setResult(0, intent);
        activity.finish();
    }

}
