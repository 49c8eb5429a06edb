/*
 * Handles the reply to a multipart settings save sent through the dialog-backed request task. A
 * true status stores the notification toggle and applies the chosen chat text size. A false status
 * shows the server's errorDetail, and a null reply is reported as a network problem.
 */
package com.lanrino.fragment;

import android.content.Context;

import com.elroro.meets.R;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

class SettingsSaveCallback extends DialogRequestTask {
    final ProfileSettingsFragment profileFragment;

    SettingsSaveCallback(ProfileSettingsFragment profileSettingsFragment, Context context, boolean showLoading, String restActionUrl, MultipartEntity multipartEntity) {
        super(context, showLoading, restActionUrl, multipartEntity);
        profileFragment = profileSettingsFragment;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("status")) {

                    // Preference and chatTextSize are updated only after the server confirms, so
                    // a rejected save leaves local settings as they were.
                    profileFragment.prefs.edit().putBoolean("noty_enabled", profileFragment.notificationToggle.isSelected()).commit();
                    UiUtils.showToast(profileFragment.getActivity().getApplicationContext(), profileFragment.getResources().getString(R.string.update_success));
                    // selectedTextSize is kept current by the text-size spinner listener; if the
                    // spinner never fired, whatever value the fragment holds is applied.
                    AppConfig.chatTextSize = profileFragment.selectedTextSize;

                } else {
                    String error = jsonObject.getString("errorDetail");
                    UiUtils.showToast(profileFragment.getActivity().getApplicationContext(), error);
                }
            } else {
                UiUtils.showToast(profileFragment.getActivity().getApplicationContext(), profileFragment.getResources().getString(R.string.networkIssues));
            }
        } catch (Exception e) {
            Logger.logException(e);
            // Reached on bad JSON, a missing key or a detached fragment; if getActivity returns
            // null, this second toast throws NullPointerException, which is only logged.
            try {
                UiUtils.showToast(profileFragment.getActivity().getApplicationContext(), profileFragment.getResources().getString(R.string.err_unknown));
            } catch (NullPointerException npe) {
                Logger.logException(npe);
            }
        }
    }
}
