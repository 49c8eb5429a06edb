package com.lanrino.fragment;

import android.view.View;

import com.teltevik.Teltevik;
import com.elroro.meets.R;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

class SendMessageListener implements View.OnClickListener {

	final CopyOfChat2Activity activity;

	SendMessageListener(CopyOfChat2Activity actv) {
		activity = actv;
	}

	@Override
	public void onClick(View v) {

		String text = Teltevik.encodeMessage(activity.messageInput.getText());
		Logger.logError(CopyOfChat2Activity.TAG, "message=>" + text);
		// The length is checked after Teltevik encoding; an empty result sends nothing and prompts
		// instead.
		if (text.length() > 0) {
			// The input is cleared before the task starts; a failed send puts the text back.
			activity.messageInput.setText("");

			try {
				SendMessageTask3 task = new SendMessageTask3(activity, text,
						false);
				task.execute();
			} catch (Exception ex) {
				Logger.logException(ex);
				UiUtils.showToast(activity,
						activity.getString(R.string.err_unknown));
			}
		} else
			UiUtils.showToast(activity, "Please Enter Text");
	}

}
