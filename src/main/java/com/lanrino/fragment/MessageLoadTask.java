/*
 * Background step of the chat loader that resolves one message entry and then adds it to the
 * activity's list. The work splits on the encrypted flag. For "false", it makes sure the message's
 * image file exists under the app's images directory: it downloads a JSON body holding nonce and
 * data, decrypts it and saves the hex-decoded bytes. For any other value, it takes the text from
 * the local database, or decrypts the text and stores it. onPostExecute runs on the UI thread and
 * advances the static Chat2Activity.messageIndex, so the next entry is chosen only after this one
 * has finished.
 */
package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.classes.ChatModel;
import com.lanrino.factory.ChatModelFactory;
import com.lanrino.utils.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one message in the background. On completion it adds the message to the chat list and
 * passes the next messageArray entry to Chat2Activity.loadChatEntry, so entries are handled one
 * after another.
 */
public class MessageLoadTask extends AsyncTask {
    String nonce = "";
    String data = "";
    String senderId = "";
    File mediaDir;
    JSONObject messageJson;
    String listType = "";
    String encrypted = "";
    JSONArray messageArray;
    String id = "";
    final Chat2Activity activity;

    public MessageLoadTask(Chat2Activity chatActivity, String id, JSONArray messageArray, String nonce,
                           String data, String senderId, File mediaDir, JSONObject messageJson, String listType, String encrypted) {
        super();
        activity = chatActivity;
        this.nonce = nonce;
        this.data = data;
        this.senderId = senderId;
        this.mediaDir = mediaDir;
        this.messageJson = messageJson;
        this.listType = listType;
        this.messageArray = messageArray;
        this.encrypted = encrypted;
        this.id = id;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.decodeMessage();
    }

    protected String decodeMessage(String... params) {
        // The other party is whichever id is not the session token: an outgoing message uses
        // receiverId and an incoming one uses senderId. This replaces the senderId given to the
        // constructor before it reaches decryptMessage.
        if (AppConfig.sessionToken.equalsIgnoreCase(messageJson.optString("senderId"))) {
            senderId = messageJson.optString("receiverId");
        } else {
            senderId = messageJson.optString("senderId");
        }

        // msg stays empty for the image branch and after any failure, so the row is then built
        // with empty text.
        String msg = "";

        // "false" handles the file named by the model's image; any other value decodes the message
        // text instead.
        if (encrypted.equals("false")) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // The model is built with empty text here only to read the image name.
                ChatModel chatModel = new ChatModelFactory().createChatModel(mediaDir, messageJson, "");
                File dir = activity.getExternalFilesDir("images");
                String filePath = dir.getAbsolutePath() + "/" + chatModel.getImage();
                com.lanrino.utils.Logger.logDebug(" filePath >>> " + filePath);
                File file = new File(filePath);
                com.lanrino.utils.Logger.logDebug(" file  " + file.getName());
                // Canonical paths resolve ".." and links, so an image such as "../x" that escapes
                // the images folder is rejected before any download.
                if (!isInsideDir(dir, file)) {
                    throw new IllegalArgumentException("File path outside images folder: " + filePath);
                }

                // An existing file skips the download, so an image is fetched only while its file
                // is absent.
                if (file.exists()) {
                    com.lanrino.utils.Logger.logDebug(" File is exist ");
                } else {
                    HttpGet getRequest = new HttpGet(AppConfig.s3Url + chatModel.getImage());

                    // read the response body
                    InputStream inputStream = httpClient.execute(getRequest).getEntity().getContent();
                    String result = "";
                    BufferedReader reader = null;
                    try {
                        // ISO-8859-1 maps each byte to one char. readLine drops line endings and
                        // each line gets "\n" appended back, so a one-line body ends with a
                        // newline.
                        reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);

                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        inputStream.close();
                        result = sb.toString();
                    } catch (Exception e) {
                        com.lanrino.utils.Logger.logError("Buffer Error", "Error converting result " + e.toString());
                    } finally {
                        // Closes the connection and its stream, also after a failed read.
                        httpClient.getConnectionManager().shutdown();
                    }
                    // parse json data
                    JSONObject jObj = null;
                    try {
                        // If the body is not valid JSON, jObj stays null and the getString below
                        // throws. The outer catch logs that error, so no file is saved.
                        jObj = new JSONObject(result);
                    } catch (JSONException e) {
                        com.lanrino.utils.Logger.logError("JSON Parser", "Error parsing data " + e.toString());
                    }
                    nonce = jObj.getString("nonce");
                    data = jObj.getString("data");

                    // The decrypted text is a hex string. decodeHex turns each pair of digits into
                    // one byte, so "4a3f" becomes the two bytes 0x4A and 0x3F. An odd length
                    // throws.
                    byte[] fileData = Hex.decodeHex(
                            Chat2Activity.decryptMessage(nonce, data, senderId, encrypted).toCharArray());
                    activity.saveFile(filePath, fileData);
                }
            } catch (IllegalStateException e) {
                com.lanrino.utils.Logger.logException(e);
            } catch (Exception e) {
                com.lanrino.utils.Logger.logException(e);
            }
        } else {
            try {
                // A message already in the database is not decrypted again. A new message is
                // decrypted, then saved with the model built from its text.
                if (activity.dbHelper.isMessageSaved(id)) {
                    msg = activity.dbHelper.getMessage(id).getBody();
                } else {
                    msg = Chat2Activity.decryptMessage(nonce, data, senderId, encrypted);
                    ChatModel chatModel = new ChatModelFactory().createChatModel(mediaDir, messageJson, msg);
                    activity.dbHelper.saveMessage(chatModel);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // A separator is added before the prefix test so that a sibling folder does not match.
        // With base /a/images, /a/images/x.png passes but /a/images2/x.png does not. The directory
        // itself is rejected too.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Passes the raw AsyncTask result on to the typed overload; the result is the String
        // returned by decodeMessage.
        this.onPostExecute((String) result);
    }

    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        ChatModelFactory chatModelFactory = new ChatModelFactory();
        
        // Subscribers entries go to the front of the list and Unread entries to the end. Any other
        // listType adds nothing, but the index below still advances.
        if (listType.equalsIgnoreCase("Subscribers")) {
            activity.chatModelList.add(0, chatModelFactory.createChatModel(mediaDir, messageJson, res));
        } else if (listType.equalsIgnoreCase("Unread")) {
            activity.chatModelList.add(chatModelFactory.createChatModel(mediaDir, messageJson, res));
        }

        activity.updateChatList(activity.chatModelList.size());

        // The static index moves past this entry before the bounds check. With 3 entries, after
        // the task for index 2 the index becomes 3 and the chain stops.
        Chat2Activity.messageIndex++;

        if (messageArray.length() <= 0 || Chat2Activity.messageIndex >= messageArray.length())
            return;

        // The next task starts only from here, after this one has finished, so entries are fetched
        // strictly in array order.
        if (listType.equalsIgnoreCase("Subscribers")) {
            try {
                Chat2Activity.loadChatEntry(activity, messageArray, mediaDir,
                        messageArray.getJSONObject(Chat2Activity.messageIndex), "Subscribers");
            } catch (JSONException e) {
                com.lanrino.utils.Logger.logException(e);
            }
        } else if (listType.equalsIgnoreCase("Unread")) {
            try {
                Chat2Activity.loadChatEntry(activity, messageArray, mediaDir,
                        messageArray.getJSONObject(Chat2Activity.messageIndex), "Unread");
            } catch (JSONException e) {
                com.lanrino.utils.Logger.logException(e);
            }
        }
    }
}
