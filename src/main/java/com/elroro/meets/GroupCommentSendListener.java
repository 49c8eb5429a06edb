/*
 * Send-button handler for the add-comment screen: it encodes the typed text and, if that is
 * non-blank and the network is up, starts a SendCommentTask and hides the keyboard; otherwise it
 * shows a toast.
 */
package com.elroro.meets;

import android.app.Activity;
import android.view.View;

import com.teltevik.Teltevik;
import com.lanrino.utils.KeyboardUtils;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

class GroupCommentSendListener implements View.OnClickListener {
        final GroupDetailAddComment activity;

    GroupCommentSendListener(GroupDetailAddComment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.rockerhieu.emojicon.EmojiconEditText emojiEditText = activity.commentEditText;
        String newMessage = Teltevik.encodeMessage(emojiEditText.getText());
        Logger.logError("################", "  Message : "+newMessage);
        // The length test uses the encoded message, while the else branch rechecks the raw text,
        // so the enter-comment toast appears only when the raw input is blank too.
        if(newMessage.trim().length()>=1) {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            new SendCommentTask(activity, newMessage)
                .execute();
            // Hiding the keyboard casts mContext to Activity; any failure is only logged, and the
            // send already started goes on.
            try {
                KeyboardUtils
                        .hideKeyboard((Activity) activity.mContext);
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            UiUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.networkIssues));
        }}
        else
        {
            if(activity.commentEditText.getText().toString().trim().length()==0)
            UiUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.enter_comment));
        }
    }

}
