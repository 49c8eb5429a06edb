/*
 * Fetches the current subscriber's profile from the server off the UI thread and writes it into
 * the settings fragment. onPreExecute shows a wait dialog. doInBackground posts the session token
 * and shared secret as a multipart form, then copies avatar, deviceID and nameAlias out of the
 * JSON reply. onPostExecute dismisses the dialog and fills in the name, the avatar image and the
 * notification toggle. The avatar and device id go straight into fragment fields from the
 * background thread, while the display name is held on the task until onPostExecute.
 */
package com.lanrino;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elroro.meets.R;
import com.lanrino.api.ApiHelper;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ProfileLoadTask extends AsyncTask<Void, String, Void> {
    ProgressDialog progressDialog;
    final SettingsFragment settingsFragment;
    /**
     * Starts as an empty string, so when the request or parse fails the name view is set to an
     * empty string.
     */
    String displayName;

    public ProfileLoadTask(SettingsFragment settingsFragment) {
        this.displayName = "";
        this.settingsFragment = settingsFragment;
    }

    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        // Sets only the connect timeout, at 10,000 ms; no read timeout is set here.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpPost httpPost = new HttpPost(AppConfig.fallbackServerUrl + "subscriber/get_subscriber");
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("nxtID", new StringBody(AppConfig.sessionToken, ApiHelper.TEXT_UTF8));
            multipartEntity.addPart("key", new StringBody(AppConfig.sharedSecret, ApiHelper.TEXT_UTF8));
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            String str = EntityUtils.toString(httpEntity);
            Logger.logError("##############", "  responce from Save CHanges  -->  " + str);
            try {
                // optString returns an empty string for a missing key, so after a parsed reply
                // these fields are never null. A reply that is not a JSON object is logged and
                // leaves the fields unchanged.
                org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                this.settingsFragment.avatar = jsonObject.optString("avatar");
                this.settingsFragment.deviceId = jsonObject.optString("deviceID");
                this.displayName = jsonObject.optString("nameAlias");
            } catch (JSONException e) {
                Logger.logException(e);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return null;
    }

    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A server value of the text null, in any case, counts as no name, and the view is left as
        // it was.
        if (!(this.displayName == null || this.displayName.equalsIgnoreCase("null"))) {
            this.settingsFragment.nameView.setText(this.displayName);
        }
        // An avatar of five characters or fewer counts as none. For example, an empty avatar from
        // a missing key uses the locally picked image instead.
        if (this.settingsFragment.avatar == null || this.settingsFragment.avatar.length() <= 5) {
            // The picked local image path needs more than 5 characters, and the file must exist.
            if (AppConfig.localImagePicked && AppConfig.localImagePath.length() > 5) {
                File imgFile = new File(AppConfig.localImagePath);
                if (imgFile.exists()) {
                    this.settingsFragment.avatarView.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                }
            }
        } else {
            // Otherwise the avatar value is appended to the CDN base URL and handed to the
            // fragment's image loader along with its display options.
            this.settingsFragment.imageLoader.displayImage(AppConfig.cdnUrl + this.settingsFragment.avatar, this.settingsFragment.avatarView, this.settingsFragment.imageOptions);
        }
        // This only ever switches the toggle on. A device id of five characters or fewer leaves
        // the toggle in its current state.
        if (this.settingsFragment.deviceId != null && this.settingsFragment.deviceId.length() > 5) {
            this.settingsFragment.notifyToggle.setSelected(true);
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // If creating or showing the dialog fails, the error is logged and the task still
            // runs; onPostExecute checks for a null dialog before dismissing it.
            this.progressDialog = new ProgressDialog(this.settingsFragment.getActivity());
            this.progressDialog.setMessage(this.settingsFragment.getResources().getString(R.string.please_wait));
            this.progressDialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
