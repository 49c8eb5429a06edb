package com.lanrino.fragment;

import android.content.Context;

import com.elroro.meets.R;
import com.lanrino.classes.ChatModel;
import com.lanrino.task.RequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a sent message to the list once the server answers, saving the image locally for image
 * messages.
 */
class SendMessageResultTask extends RequestTask {
  final Chat2Activity activity;
  private final String imageData;
  private final boolean isImage;

  SendMessageResultTask(Chat2Activity activity, Context context, boolean isLoading, String url, MultipartEntity postParam, String data, boolean image) {
    super(context, isLoading, url, postParam);
    this.activity = activity;
    this.imageData = data;
    this.isImage = image;
  }

  @Override
  protected void onPostExecute(String responce) {
    super.onPostExecute(responce);
    // Without a reply the send failed: it is reported and a text goes back into the input.
    if (responce == null || responce.length() == 0) {
      if (!isImage)
        activity.messageInput.setText(imageData);
      UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
      return;
    }
    try {
      Logger.logDebug(" Chat >>>>>>" + responce);

      // Stays empty if the response has no "image" field or cannot be parsed.
      String imagePath = "";
      try {
        imagePath = new JSONObject(responce).getString("image");
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      Logger.logDebug("imagePath >> " + imagePath);

      ChatModel model = new ChatModel();
      model.setSenderId(AppConfig.sessionToken);
      model.setSubject(activity.subject);
      model.setBody(imageData);
      if (isImage) {
        try {
          final File imageStorage = activity.getExternalFilesDir("images");
          String filePath = imageStorage.getAbsolutePath() + "/" + imagePath;
          Logger.logDebug(" filePath >>> " + filePath);
          String basePath = imageStorage.getCanonicalPath();
          // The resolved path must lie inside the images folder, below it, after ".." and links
          // are resolved. Otherwise nothing is saved and image is empty.
          String targetPath = new File(filePath).getCanonicalPath();
          if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Image path outside storage folder");
          }
          byte[] byteArray = Hex.decodeHex(imageData.toCharArray());

          activity.saveFile(filePath, byteArray);
          model.setImage(imagePath);
        } catch (Exception e) {
          // Any failure here still adds the message, just without an image file.
          model.setImage("");
        }
      } else {
        model.setImage("");
      }
      // Uses the local send time, not a server time.
      model.setTimestamp(Long.toString(System.currentTimeMillis()));
      // "Out" and the "Image"/"Text" type decide how ChatAdapter draws the row.
      model.setFrom("Out");
      model.setType(isImage ? "Image" : "Text");

      activity.messages.add(model);

      // Creates the adapter on the first message. After that it only notifies the adapter.
      if (activity.adapter == null) {
        activity.adapter = new ChatAdapter(activity);
        activity.listView.setAdapter(activity.adapter);
      } else
        activity.adapter.notifyDataSetChanged();

      // Selecting an index one past the last item scrolls to the end.
      activity.listView.setSelection(activity.messages.size());
    } catch (Exception e) {
      Logger.logException(e);
      UiUtils.showToast(activity, activity.getString(R.string.err_unknown));
    }
  }
}
