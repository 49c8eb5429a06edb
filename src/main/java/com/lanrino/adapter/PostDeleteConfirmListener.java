/*
 * Runs when the user confirms deleting a post. After closing the dialog it checks connectivity,
 * builds the postID and key form fields, stores the row on the adapter's shared position and
 * starts a PostRequestTask with the delete_post action. With no network it only shows the
 * networkIssues toast.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PostDeleteConfirmListener implements DialogInterface.OnClickListener {

    final PostDeleteClickListener parent;

    private final int position;

    PostDeleteConfirmListener(PostDeleteClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        if (NetworkUtils.isNetworkAvailable(parent.adapter.activity)) {
            List<NameValuePair> params = new ArrayList<>();
            try {
                // With 3 posts only positions 0 to 2 start a request, and a larger position does
                // nothing.
                if (parent.adapter.posts.size() > position) {
                    params.add(new BasicNameValuePair("postID", parent.adapter.posts.get(position).getId()));
                    params.add(new BasicNameValuePair("key", AppConfig.sharedSecret));

                    // Must be set before execute, because PostRequestTask removes the post at
                    // adapter.position once the server reports success.
                    parent.adapter.position = position;

                    new PostRequestTask(parent.adapter, "delete_post", params).execute();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

        } else {
            UiUtils.showToast(parent.adapter.activity, parent.adapter.activity.getString(R.string.networkIssues));
        }
    }
}
