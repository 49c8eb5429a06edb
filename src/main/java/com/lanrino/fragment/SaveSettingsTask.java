/*
 * Uploads the profile settings as a multipart POST off the UI thread and reports the outcome with
 * a toast. doInBackground builds the form and returns the raw reply text. The form holds the
 * session token, the shared key, the push registration id, a fixed device type and, when one is
 * available, an image file. onPostExecute parses that text on the UI thread and shows either the
 * success string or the server's errorDetail. The image choice reads the fragment's imagePath and
 * the global localImagePicked and localImagePath at the moment the task runs.
 */
package com.lanrino.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveSettingsTask extends AsyncTask<Void, String, String> {

    final ProfileSettingsFragment profileFragment;

    public SaveSettingsTask(ProfileSettingsFragment profileSettingsFragment) {
        profileFragment = profileSettingsFragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        Logger.logError(ProfileSettingsFragment.TAG, " NxtAcId  :  " + AppConfig.sessionToken);
        Logger.logError(ProfileSettingsFragment.TAG, " RegistationKeyGCM  :  " + AppConfig.pushRegistrationId);

        Logger.logError(ProfileSettingsFragment.TAG, " imagePath  :  " + profileFragment.imagePath);

        String url = AppConfig.fallbackServerUrl + "subscriber/update_subscriber_settings";
        Logger.logError(ProfileSettingsFragment.TAG, " imagePath  :  " + profileFragment.imagePath);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();

        // Set the timeout in milliseconds until a connection is established.
        int timeOutConnection = 10000;
        // Only the connect phase is bounded, at 10 s; reading the reply follows the client's
        // default timeouts.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeOutConnection);
        HttpPost httpPost = new HttpPost(url);


        // Starts empty, so a failed request returns "" and onPostExecute skips it without a toast.
        String jsonResponse = "";
        try {

            MultipartEntity multiEntity = new MultipartEntity();
            multiEntity.addPart("nxtID", new StringBody(AppConfig.sessionToken));
            multiEntity.addPart("key", new StringBody(AppConfig.sharedSecret));
            // A null imagePath sends no file. A trimmed path longer than 2 chars is uploaded.
            // Otherwise localImagePath is used, but only when a local image was picked and when
            // the path is longer than 5 chars.
            if (profileFragment.imagePath != null) {
                // Example: " a " trims to "a", length 1, so the local image path is tried instead;
                // "/x/y.jpg" is sent as given.
                if (profileFragment.imagePath.trim().length() > 2)
                    multiEntity.addPart("file", new FileBody(new File(profileFragment.imagePath)));
                else {
                    if (AppConfig.localImagePicked) {
                        if (AppConfig.localImagePath.length() > 5) {
                            multiEntity.addPart("file", new FileBody(new File(AppConfig.localImagePath)));
                        }
                    }
                }
            }
            // The device id and type are added on every save, whether or not a file part was
            // added.
            multiEntity.addPart("deviceID", new StringBody(AppConfig.pushRegistrationId));
            multiEntity.addPart("deviceType", new StringBody("Android"));

            // Encoding POST data

            httpPost.setEntity(multiEntity);

            // Making HTTP Request
            HttpResponse response = httpClient.execute(httpPost);

            jsonResponse = EntityUtils.toString(response.getEntity());
            if (jsonResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // The status read here is not acted on; a reply that is not JSON or lacks a
                    // boolean status is only logged, and the raw text is still returned.
                    jsonObject.getBoolean("status");

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            Logger.logError(ProfileSettingsFragment.TAG, "Grpu[ responce from Save CHanges  -->  " + jsonResponse);

        } catch (ClientProtocolException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        }


        return jsonResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.logDebug(" result >> " + result);
        if (result != null && result.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getBoolean throws when status is missing or not a boolean, and getString throws
                // when errorDetail is missing; both are caught below and no toast shows.
                if (jsonObject.getBoolean("status")) {
                    Toast.makeText(profileFragment.mContext.getApplicationContext(), R.string.update_success, Toast.LENGTH_SHORT).show();

                } else {
                    String error = jsonObject.getString("errorDetail");
                    Toast.makeText(profileFragment.mContext.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Nothing is shown before the upload, unlike the wait dialog in the group join task.
        super.onPreExecute();
    }
}
