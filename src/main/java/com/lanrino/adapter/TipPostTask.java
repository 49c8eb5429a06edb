/*
 * Sends a tip for the post at the adapter's shared position, posting tipBy from
 * AppConfig.sessionToken, the post id and the key to groups/tip_post under
 * AppConfig.fallbackServerUrl. onPreExecute shows a non-cancelable please-wait dialog, and
 * doInBackground delegates to sendTip, which stores the reply body in response. onPostExecute
 * hands over to onTipResult, which dismisses the dialog and picks a toast from the reply. The
 * position is read only when the background work runs, so it must be set before execute.
 */
package com.lanrino.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TipPostTask extends AsyncTask<Void, Void, Void> {

    ProgressDialog progressDialog;
    /**
     * Written by sendTip on the worker thread and read by onTipResult afterwards; it stays null
     * when the position is out of range or the request throws, and then no toast appears.
     */
    String response = null;

    final CommentListAdapter adapter;

    public TipPostTask(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    protected Void sendTip(Void... params) {
        // With 2 posts only positions 0 and 1 produce a request, and anything else leaves response
        // null.
        if (adapter.posts.size() > adapter.position) {
            Log.e("#########", " Post ID :  " + adapter.posts.get(adapter.position).getId());
            Log.e("#########", " Demo Req for TIP: Another   " + adapter.posts.get(adapter.position).getUserId());

            HttpClient client = new DefaultHttpClient();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    timeoutConnection);
            HttpPost postRequest = new HttpPost(
                    AppConfig.fallbackServerUrl + "groups/" + "tip_post");
            List<NameValuePair> nameValuePair = new ArrayList<>();
            try {
                nameValuePair.add(new BasicNameValuePair("tipBy",
                        AppConfig.sessionToken));

                nameValuePair.add(new BasicNameValuePair("postID",
                        adapter.posts.get(adapter.position).getId()));


                nameValuePair.add(new BasicNameValuePair("key", AppConfig.sharedSecret));

                postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse httpResponse = client.execute(postRequest);

                response = EntityUtils.toString(httpResponse.getEntity());

                Log.e("##############", "  responce from post -->  "
                        + response);

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
        }

        return null;
    }

    protected void onTipResult(Void result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception exp) {
            Logger.logException(exp);
        }

        // A null reply skips both toasts, and a reply that is not JSON is logged and shows
        // nothing.
        if (response != null) {
            try {
                JSONObject jObj = new JSONObject(response);
                // optString gives an empty string when status is missing, so only an explicit
                // false in any case shows already_tipped; every other value, including a missing
                // status, shows already_tipped_success.
                if (jObj.optString("status").equalsIgnoreCase("false")) {

                    UiUtils.showToast(adapter.activity, adapter.activity.getResources()
                            .getString(R.string.already_tipped));

                } else {

                    UiUtils.showToast(adapter.activity, adapter.activity.getResources()
                            .getString(R.string.already_tipped_success));

                }
            } catch (JSONException e) {

                Logger.logException(e);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sendTip(voids);
    }

    @Override
    protected void onPostExecute(Void voids) {
        onTipResult(voids);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(adapter.activity);
            progressDialog.setMessage(adapter.activity.getResources().getString(R.string.please_wait));
            // Not cancelable, so back can't dismiss it while the request runs; only onTipResult
            // removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ignored) {
            Logger.logException(ignored);
        }
    }
}
