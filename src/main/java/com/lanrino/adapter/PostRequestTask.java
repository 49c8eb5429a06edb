/*
 * Posts a form to AppConfig.fallbackServerUrl plus "groups/" plus the action name on a background
 * thread, with a please-wait dialog shown from onPreExecute until onPostExecute. The background
 * step saves any errorDetail from the JSON reply. For delete_post it passes the raw reply on as
 * the result, and for any other action it passes adapter.handleResult(position). onPostExecute
 * either toasts the error detail or, when the result is JSON with status true, removes the post at
 * adapter.position and refreshes the list.
 */
package com.lanrino.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestTask extends AsyncTask<Void, String, String> {
    ProgressDialog progressDialog;
    String action;

    final CommentListAdapter adapter;

    /**
     * Form fields sent as the URL-encoded body; both constructors replace this default list with
     * the caller's own list.
     */
    List<NameValuePair> params = new ArrayList<>();

    /**
     * Row index passed to adapter.handleResult; only the five-argument constructor sets it, so the
     * three-argument one leaves it at 0.
     */
    int position;
    /**
     * Starts empty so the length check in onPostExecute still has a value when the request fails
     * or the reply is not JSON; optString also yields an empty string when the key is absent.
     */
    String errorDetail = "";
    String extraValue = "";

    public PostRequestTask(CommentListAdapter adapter, String action, List<NameValuePair> params) {
        this.adapter = adapter;
        this.action = action;
        this.params = params;
    }

    public PostRequestTask(CommentListAdapter adapter, String action, List<NameValuePair> params,
                           String extraValue, int position) {
        this.adapter = adapter;
        this.action = action;
        this.params = params;
        this.extraValue = extraValue;
        this.position = position;
    }

    @Override
    protected String doInBackground(Void... strings) {
        String response = null;

        Logger.logDebug(">>>" + AppConfig.fallbackServerUrl + "groups/" + action);

        HttpClient client = new DefaultHttpClient();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutConnection);

        HttpPost postRequest = new HttpPost(
                AppConfig.fallbackServerUrl + "groups/" + action);

        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params);
            postRequest.setEntity(urlEncodedFormEntity);
            HttpResponse execute = client.execute(postRequest);

            response = EntityUtils.toString(execute.getEntity());

            Log.e("##############", "  responce from post -->  "
                    + response);

            try {
                JSONObject jObj = new JSONObject(response);
                errorDetail = jObj.optString("errorDetail");
            } catch (JSONException jex) {
                Logger.logException(jex);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }

        // Only delete_post hands the server body to onPostExecute; other actions hand over the
        // adapter's result, which goes through the same status parsing.
        return action.equalsIgnoreCase("delete_post") ? response : adapter.handleResult(position);

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception exp) {
            Logger.logException(exp);
        }

        // Details of 5 characters or fewer count as no error; for example, a 6-character message
        // is toasted and the list is left as it is.
        if (errorDetail.length() > 5) {
            Toast.makeText(adapter.activity, errorDetail, Toast.LENGTH_LONG).show();
        } else {
            try {
                if (result != null && !result.equalsIgnoreCase("null") && result.length() > 0) {
                    JSONObject jObj = new JSONObject(result);
                    // Status must be the string true in any case, and the size check keeps remove
                    // in range; for example, position 2 needs at least 3 posts.
                    if (jObj.getString("status").equalsIgnoreCase("true") && adapter.posts.size() > adapter.position) {
                        adapter.posts.remove(adapter.position);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.logException(e);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(adapter.activity);
            progressDialog.setMessage(adapter.activity.getResources().getString(R.string.please_wait));
            progressDialog.show();
        } catch (Exception ignored) {
            Logger.logException(ignored);
        }
    }
}
