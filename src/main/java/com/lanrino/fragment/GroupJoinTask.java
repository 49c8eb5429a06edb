/*
 * Joins the current user to a fixed group on the server and, once the server confirms, opens that
 * group's detail screen. onPreExecute shows a wait dialog. doInBackground posts the form through
 * joinGroup and keeps the raw reply in responseBody. onPostExecute hands over to showJoinResult on
 * the UI thread, which closes the dialog and reads the reply. responseBody is the only state
 * passed from the background step to the UI step.
 */
package com.lanrino.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinTask extends AsyncTask<Void, Void, Void> {

    final ProfileSettingsFragment profileFragment;
    /**
     * Created in onPreExecute and stays null if that step threw, which is why showJoinResult
     * checks it before dismissing.
     */
    ProgressDialog progressDialog;

    /**
     * Stays null when the request fails, and showJoinResult then skips navigation.
     */
    String responseBody = null;

    public GroupJoinTask(ProfileSettingsFragment profileSettingsFragment) {
        profileFragment = profileSettingsFragment;
    }

    protected Void joinGroup(Void... unused) {


        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();

        // Set the timeout in milliseconds until a connection is established.
        int timeOutConnection = 10000;
        // Only connection setup is limited, to 10 s; no read timeout is set here, so a slow reply
        // waits as long as the client's defaults allow.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeOutConnection);
        HttpPost httpPost = new HttpPost(AppConfig.fallbackServerUrl + "groups/join");


        Logger.logError("##############", "  Constants.NxtAcId -->  " + AppConfig.sessionToken);
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        try {
            // The group id "6" sent here is the same one passed to the detail screen on success,
            // so the two must change together.
            nameValuePair.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
            nameValuePair.add(new BasicNameValuePair("groupID", "6"));
            nameValuePair.add(new BasicNameValuePair("key", AppConfig.sharedSecret));


            // Encoding POST data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

            // Making HTTP Request
            HttpResponse response = httpClient.execute(httpPost);

            String jsonResponse = EntityUtils.toString(response.getEntity());
            Logger.logError("##############", "  responce from post subscribe -->  " + jsonResponse);

            responseBody = jsonResponse;

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        // After a ClientProtocolException or IOException, including an encoding failure,
        // responseBody is still null, so the UI step only closes the dialog.
        return null;
    }


    protected void showJoinResult(Void unused) {
        super.onPostExecute(unused);

        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            Logger.logException(e);
        }


        try {
            if (responseBody != null) {

                JSONObject jsonObject = new JSONObject(responseBody);
                String status = jsonObject.optString("status");
                // optString gives "" when status is missing and the text "true" for a JSON boolean
                // true, so both a boolean and a string "true" open the screen; anything else stays
                // on this screen.
                if (status.equalsIgnoreCase("true")) {

                    profileFragment.startActivity(new Intent(profileFragment.getActivity(), GroupDetailActivity.class).putExtra("gID", "6").putExtra("Name", "Support"));

                }
            }
        } catch (JSONException e) {
            Logger.logException(e);
        } catch (IndexOutOfBoundsException e) {
            Logger.logException(e);
        }

    }

    @Override
    protected Void doInBackground(Void... unused) {
        return joinGroup(unused);
    }

    @Override
    protected void onPostExecute(Void unused) {
        showJoinResult(unused);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(profileFragment.getActivity());
            progressDialog.setMessage(profileFragment.getActivity().getString(R.string.please_wait));
            progressDialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
