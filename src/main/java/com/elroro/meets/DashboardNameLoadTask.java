/*
 * Request task that, once its response arrives, reads the user's alias and avatar from a JSON
 * body, stores them in AppConfig, saves the alias to preferences and refreshes the dashboard
 * profile.
 */
package com.elroro.meets;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanrino.fragment.BitmapUtils;
import com.lanrino.task.RequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

class DashboardNameLoadTask extends RequestTask {
    final Dashboard dashboard;

    DashboardNameLoadTask(Dashboard dashboard, Context context, boolean showProgress, String uri,
            List params) {
        super(context, showProgress, uri, params);
        this.dashboard = dashboard;
    }

    @Override
    protected void onPostExecute(String result) {
        // The superclass handling runs first, then the result is parsed; a null result skips
        // everything below.
        super.onPostExecute(result);
        if (result != null) {

            try {
                try {
                    Logger.logDebug(result);
                    // A blank or whitespace-only response is logged but not parsed, leaving
                    // AppConfig unchanged.
                    if (result.trim().length() > 0) {

                        JSONObject jobj = new JSONObject(result);
                        // The name alias is kept in AppConfig.aliasName and saved to preferences
                        // from there.
                        AppConfig.aliasName = jobj.getString("nameAlias");
                        // The base64 avatar string is decoded by BitmapUtils with 100 and 100
                        // passed as its size arguments.
                        AppConfig.avatarBitmap = BitmapUtils
                                .decodeBase64Bitmap(
                                        jobj.getString("avatar"), 100, 100);
                        // A failure while saving preferences is swallowed, so the profile refresh
                        // below still runs.
                        try {
                            SharedPreferences spPrefs = dashboard.getSharedPreferences(
                                    "nxttyPlayerName", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = spPrefs.edit();
                            ed.putString("name", AppConfig.aliasName);
                            ed.commit();
                        } catch (Exception e) {

                        }
                        // updateProfile is called only after both AppConfig fields are set; its
                        // failures, including static initializer errors, are logged rather than
                        // thrown.
                        try {
                            dashboard.updateProfile();

                        } catch (ExceptionInInitializerError throwable) {
                            Logger.logThrowable(throwable);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }

                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON stops parsing here, and fields already
                    // assigned stay set: with no "avatar" key, aliasName is updated but nothing is
                    // saved.
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
