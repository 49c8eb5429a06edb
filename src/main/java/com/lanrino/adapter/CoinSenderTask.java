/*
 * Sends a form POST to AppConfig.coinSenderUrl on a background thread, naming as recipient the
 * user id of the post at the adapter's shared position, and keeps the reply body in response.
 * doInBackground only delegates to sendCoins and onPostExecute only delegates to onCoinsResult, so
 * the task's whole effect is that one request. The adapter position is read when the background
 * work runs, not at construction, so the caller must set it before execute.
 */
package com.lanrino.adapter;

import android.os.AsyncTask;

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

import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

public class CoinSenderTask extends AsyncTask<Void, Void, Void> {

    /**
     * Holds the raw reply body; it stays null when the position is out of range or the request
     * throws.
     */
    String response = null;

    final CommentListAdapter adapter;

    public CoinSenderTask(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    protected Void sendCoins(Void... params) {

        try {

            // Bounds check against the shared position: with 3 posts only positions 0 to 2 send
            // anything, and any other value ends the task with response still null.
            if (adapter.posts.size() > adapter.position) {
                HttpClient client = new DefaultHttpClient();
                // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(client.getParams(),
                        timeoutConnection);
                HttpPost postRequest = new HttpPost(
                        AppConfig.coinSenderUrl);
                List<NameValuePair> nameValuePair = new ArrayList<>();
                try {
                    // The recipient is the post author's user id, not the post id, so the request
                    // is about the author of the selected post.
                    nameValuePair.add(new BasicNameValuePair("recipient",
                            adapter.posts.get(adapter.position).getUserId()));
                    nameValuePair.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    HttpResponse httpResponse = client.execute(postRequest);

                    response = EntityUtils.toString(httpResponse.getEntity());

                } catch (ClientProtocolException ignored) {

                } catch (IOException ignored) {

                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    protected void onCoinsResult(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sendCoins(voids);
    }

    @Override
    protected void onPostExecute(Void voids) {
        onCoinsResult(voids);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
