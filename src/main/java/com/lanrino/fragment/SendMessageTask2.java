package com.lanrino.fragment;

import android.content.Context;
import android.net.Uri;

import com.elroro.meets.R;
import com.lanrino.classes.ChatModel;
import com.lanrino.task.RequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import org.apache.http.entity.mime.MultipartEntity;

class SendMessageTask2 extends RequestTask {

	final CopyOfChat2Activity activity;
	private final String text;
	private final Uri imageUri;
	private final boolean isImage;

	SendMessageTask2(CopyOfChat2Activity actv, Context context,
			boolean isShowProgress, String remoteUrl,
			MultipartEntity entity, String text, Uri imageUri, boolean isImage) {
		super(context, isShowProgress, remoteUrl, entity);
		activity = actv;
		this.text = text;
		this.imageUri = imageUri;
		this.isImage = isImage;
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		// Without a reply the send failed: it is reported and a text goes back into the input.
		if (response == null || response.length() == 0) {
			if (!isImage)
				activity.messageInput.setText(text);
			UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
			return;
		}
		try {

			// Once the server answers, the message is added locally as an outgoing entry stamped
			// with the device clock.
			ChatModel cmodel = new ChatModel();
			cmodel.setSenderId(AppConfig.sessionToken);

			cmodel.setSubject(activity.subject);
			cmodel.setBody(text);
			// Image holds the image URI, or an empty string for text.
			if(imageUri!=null)
				cmodel.setImage(imageUri.toString());
			else
				cmodel.setImage("");
			cmodel.setTimestamp(Long.toString(System.currentTimeMillis()));
			cmodel.setFrom("Out");
			// The type carries the message kind, Image or Text.
			cmodel.setType(isImage ? "Image" : "Text");

			activity.messages.add(cmodel);

			// The first message builds the adapter; later ones only notify it.
			if (activity.chatAdapter == null) {
				activity.chatAdapter = new ChatListAdapter(activity);
				activity.chatListView.setAdapter(activity.chatAdapter);
			} else {
				activity.chatAdapter.notifyDataSetChanged();
			}

			// Selecting messages.size() scrolls the list to its end.
			activity.chatListView.setSelection(activity.messages.size());
		} catch (Exception ex) {
			Logger.logException(ex);
			UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
		}
	}

}
