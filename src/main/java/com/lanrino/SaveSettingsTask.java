/*
 * Uploads the settings screen's state to the server off the UI thread. It sends the session token,
 * the shared secret, an optional avatar image file, the push registration id (or an empty one,
 * depending on the notification toggle) and the device type. When the JSON reply has a true
 * status, the toggle state is saved in the fragment's preferences as notify_enabled. onPostExecute
 * dismisses the wait dialog and shows either a success toast or the reply's errorDetail text.
 */
package com.lanrino;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class SaveSettingsTask extends AsyncTask<Void, String, String> {
    ProgressDialog progressDialog;
    final SettingsFragment settingsFragment;

    public SaveSettingsTask(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    /**
     * Returns the raw reply body. On an I/O or protocol error it returns an empty string, which
     * onPostExecute skips.
     */
    protected String doInBackground(Void... params) {
        Logger.logError(this.settingsFragment.TAG, " NxtAcId  :  " + AppConfig.sessionToken);
        Logger.logError(this.settingsFragment.TAG, " RegistationKeyGCM  :  " + AppConfig.pushRegistrationId);
        Logger.logError(this.settingsFragment.TAG, " imagePath  :  " + this.settingsFragment.imagePath);
        String SAVE_CHANGES_URL = AppConfig.fallbackServerUrl + "subscriber/update_subscriber_settings";
        Logger.logError(this.settingsFragment.TAG, " imagePath  :  " + this.settingsFragment.imagePath);
        HttpClient httpClient = new DefaultHttpClient();
        // Sets only the connect timeout, at 10,000 ms; reading the reply has no timeout set here.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpPost httpPost = new HttpPost(SAVE_CHANGES_URL);
        // Starts empty so that the catch blocks return an empty result.
        String str = "";
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("nxtID", new StringBody(AppConfig.sessionToken, ApiHelper.TEXT_UTF8));
            multipartEntity.addPart("key", new StringBody(AppConfig.sharedSecret, ApiHelper.TEXT_UTF8));
            // A null imagePath sends no file. More than 2 non-blank characters uploads that path.
            // Otherwise localImagePath is used, but only when a local image was picked and the path
            // is longer than 5 characters.
            if (this.settingsFragment.imagePath != null) {
                // For example, an imagePath of "  ab " trims to "ab", whose length 2 is not above
                // 2, so the local image path is tried instead.
                if (this.settingsFragment.imagePath.trim().length() > 2) {
                    multipartEntity.addPart("file", new FileBody(new File(this.settingsFragment.imagePath)));
                } else if (AppConfig.localImagePicked && AppConfig.localImagePath.length() > 5) {
                    multipartEntity.addPart("file", new FileBody(new File(AppConfig.localImagePath)));
                }
            }
            // With the toggle on, AppConfig.pushRegistrationId is sent as deviceID. With it off, an
            // empty deviceID is sent.
            if (this.settingsFragment.notifyToggle.isSelected()) {
                multipartEntity.addPart("deviceID", new StringBody(AppConfig.pushRegistrationId, ApiHelper.TEXT_UTF8));
            } else {
                multipartEntity.addPart("deviceID", new StringBody("", ApiHelper.TEXT_UTF8));
            }
            multipartEntity.addPart("deviceType", new StringBody("Android", ApiHelper.TEXT_UTF8));
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost);
            str = EntityUtils.toString(response.getEntity());
        } catch (ClientProtocolException e) {
            Logger.logException(e);
            return str;
        } catch (IOException e) {
            Logger.logException(e);
            return str;
        } finally {
            // Runs on both success and failure, shutting down this request's client connections.
            httpClient.getConnectionManager().shutdown();
        }
        // A body that is not JSON, or has no status key, is logged and leaves the preferences
        // untouched.
        if (str != null) {
            try {
                if (new org.json.JSONObject(str).getBoolean("status")) {
                    // Stored only after the server reports success, so a failed save keeps the
                    // previous notify_enabled value.
                    this.settingsFragment.preferences.edit().putBoolean("notify_enabled", this.settingsFragment.notifyToggle.isSelected()).commit();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        Logger.logError(this.settingsFragment.TAG, "  responce from Save CHanges  -->  " + str);
        return str;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        Logger.logDebug(" result >> " + result);
        // An empty result, which a failed request produces, shows no toast.
        if (result != null && result.length() > 0) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                if (jsonObject.getBoolean("status")) {
                    Toast.makeText(this.settingsFragment.getActivity(), R.string.update_success, Toast.LENGTH_SHORT).show();
                    return;
                }
                // getString throws if errorDetail is missing; the exception is logged and no toast
                // appears.
                String errorDetail = jsonObject.getString("errorDetail");
                Toast.makeText(this.settingsFragment.getActivity(), errorDetail, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Any failure here is logged, and the task runs without a dialog.
        try {
            if (this.progressDialog != null) {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                this.progressDialog = null;
            }
            this.progressDialog = new ProgressDialog(this.settingsFragment.getActivity());
            this.progressDialog.setMessage(this.settingsFragment.getResources().getString(R.string.please_wait));
            this.progressDialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
