/*
 * Handles a choice from an attachment option list, closing the dialog before acting. The first
 * item asks the activity to take a photo, and the second opens a chooser for content of any image
 * type. Any other index only closes the dialog.
 */
package com.lanrino.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AttachOptionListener implements AdapterView.OnItemClickListener {

	private final Dialog dialog;
	final CopyOfChat2Activity activity;
	AttachOptionListener(CopyOfChat2Activity actv, Dialog dlg) {
		dialog = dlg;
		activity = actv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		dialog.dismiss();

		if (index == 0) {
			activity.takePhoto();
		} else if (index == 1) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code PICK_IMAGE marks the picker result in onActivityResult.
			activity.startActivityForResult(Intent.createChooser(intent,
					"Complete action using"), Chat2Activity.PICK_IMAGE);
		}
	}


}
