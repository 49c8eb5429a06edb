/*
 * Autocomplete adapter whose rows are place descriptions fetched from the Places Autocomplete web
 * service. getFilter hands out a PlaceFilter that calls fetchPredictions on the filter's worker
 * thread and then stores the resulting list in predictions. getCount, getItem and getPrediction
 * all read that one shared list, so the shown suggestions change only when a filter result is
 * published. Until then predictions is null and the count is 0.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

public class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {
    /**
     * Replaced as a whole by the filter on each result; it is null before the first result and
     * after a failed fetch.
     */
    ArrayList<String> predictions;

    public PlaceAutocompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public String getPrediction(int index) {
        // Throws when predictions is null or the index is out of range; getCount reporting 0 for
        // null keeps list views from asking.
        return predictions.get(index);
    }

    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {
        return new PlaceFilter(this);
    }

    /**
     * Blocking network call: it builds the query URL, reads the whole response into jsonResults,
     * then turns the predictions array into description strings. It returns null when the URL or
     * the connection fails.
     */
    final ArrayList<String> fetchPredictions(String input) {
        HttpURLConnection conn = null;
        final StringBuilder jsonResults = new StringBuilder();

        try {
            // Create a URL for the desired page
            StringBuilder sb = new StringBuilder("?input=");

            // Open a connection to the Places Autocomplete service
            sb.append(URLEncoder.encode(input, "utf8"));
            // The input is URL-encoded as UTF-8 before it follows ?input=, so spaces and symbols
            // stay intact; for example "st mary" is sent as st+mary.
            URL url = new URL(AppConfig.placesUrl
                    + sb.toString() + "&sensor=true&key=YOUR_API_KEY&radius=500.000000" +
                    "&types=(school%7Cuniversity)");
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());


            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads chunks of up to 1024 chars until read returns -1, appending only the chars
            // actually read each time.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Logger.logException("ExampleApp", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Logger.logException("ExampleApp", "Error connecting to Places API", e);
            return null;
        } finally {
            // Runs on success and on both failure paths, so the connection is released before any
            // parsing starts.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Stays null if parsing fails before the list exists; otherwise holds what was read so far
        ArrayList<String> resultList = null;
        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
            return resultList;

        } catch (JSONException e) {
            Logger.logException("ExampleApp", "Cannot process JSON results", e);
        }
        return resultList;
    }

    @Override
    public Object getItem(int position) {
        return getPrediction(position);
    }


}
