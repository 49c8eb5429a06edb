package com.elroro.meets;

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
        // Same as cancel: result code 0 with an empty intent, then finish.
        activity.setResult(0, intent);
        activity.finish();
    }

}
