/*
 * On click, builds the path of the message's image inside the app's external "images" folder, then
 * logs the image name and the captured position.
 */
package com.lanrino.fragment;

import android.view.View;

import com.lanrino.utils.Logger;

import java.io.File;

class PositionClickListener implements View.OnClickListener {
	private final int position;
	final ChatAdapter owner;

	PositionClickListener(ChatAdapter chatAdapter, int pos) {
		owner = chatAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		File folder = owner.activity.getExternalFilesDir("images");

		// The path is the folder's absolute path and the message's image name, joined by a slash.
		String path = folder.getAbsolutePath() + "/" + owner.activity.messages.get(position).getImage();

		Logger.logError("##########", "  : " + owner.activity.messages.get(position).getImage() + " pos : " + position);

	}
}
