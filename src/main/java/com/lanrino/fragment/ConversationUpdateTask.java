/*
 * Background task that writes the activity's current profile image into the stored conversation
 * records for one pair of ids. doInBackground calls updateConversation, which writes the image in
 * both directions, first-to-second and second-to-first, and always returns null.
 */
package com.lanrino.fragment;

import android.os.AsyncTask;

public class ConversationUpdateTask extends AsyncTask {
    final Chat2Activity activity;
    private String firstId;
    private String secondId;

    public ConversationUpdateTask(Chat2Activity chatActivity, String fid, String tid) {
        super();
        activity = chatActivity;

        firstId = fid;
        secondId = tid;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.updateConversation();
    }

    protected String updateConversation(String... params) {
        try {
            String profileImage = activity.getProfileImage();
            // An empty image string skips both writes. A null one throws here, and that error,
            // like any other failure in the block, is only printed.
            if (profileImage.length() != 0) {
                activity.dbHelper.updateConversationImage(firstId, secondId, profileImage);
                activity.dbHelper.updateConversationImage(secondId, firstId, profileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
