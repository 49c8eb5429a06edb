/*
 * Click handler for an image row in the chat list: it builds the path of that row's image file
 * under the app's external "images" directory and logs the image name with the row position.
 */
package com.lanrino.fragment;

import android.view.View;

import com.lanrino.utils.Logger;

import java.io.File;

class ImageClickListener implements View.OnClickListener {

    final private int position;
    final ChatAdapter adapter;

    ImageClickListener(ChatAdapter chatAdapter, int pos) {
        adapter = chatAdapter;
        position = pos;

    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is made, so the lookup below uses the index the
        // row had at that time.
        File dir = adapter.activity.getExternalFilesDir("images");
        // The file name is the row model's image value, placed under the app-specific "images"
        // directory.
        String filePath = dir.getAbsolutePath() + "/" + adapter.activity.chatModelList.get(position).getImage();
        Logger.logError("##########"
                , "  : " + adapter.activity.chatModelList.get(position).getImage() + " pos : " + position);
    }
}
