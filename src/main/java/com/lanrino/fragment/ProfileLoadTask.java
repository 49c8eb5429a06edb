/*
 * Fills the profile settings form from the server's profile reply once the dialog-backed request
 * finishes. Fields are read in a fixed order inside one try block. A missing key or bad JSON
 * therefore stops at that field and leaves the later fields untouched, and the error is only
 * logged.
 */
package com.lanrino.fragment;

import android.content.Context;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

class ProfileLoadTask extends DialogRequestTask {

    final ProfileSettingsFragment profileFragment;

    ProfileLoadTask(ProfileSettingsFragment profileSettingsFragment, Context context, boolean showProgress, String requestUrl, List<NameValuePair> list) {
        super(context, showProgress, requestUrl, list);
        profileFragment = profileSettingsFragment;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            Logger.logDebug(" >>>>>> " + result);
            JSONObject jsbj = new JSONObject(result);

            String nxtName = jsbj.getString("nameAlias");
            // Spaces become non-breaking spaces so the name does not wrap between words.
            nxtName = nxtName.replaceAll(" ", "\u00A0");
            profileFragment.nameText.setText(nxtName);

            // The server id is 1-based while the plan list is 0-based: deletePlanId 2 selects
            // index 1, and 0 leaves the current selection.
            if (jsbj.getInt("deletePlanId") > 0)
                profileFragment.selectDeletePlan(jsbj.getInt("deletePlanId") - 1);

            String gender = jsbj.getString("gender");
            // Any gender other than female, including an empty value, selects index 0.
            if (gender != null && gender.equalsIgnoreCase("female"))
                profileFragment.genderSpinner.setSelection(1);
            else
                profileFragment.genderSpinner.setSelection(0);


            String city = jsbj.getString("city");
            // getString returns a JSON null as the text "null", which is why that word is treated
            // as no value.
            if (city != null && !city.equalsIgnoreCase("null"))
                profileFragment.cityInput.setText(city);

            String school = jsbj.getString("school");
            if (school != null && !school.equalsIgnoreCase("null"))
                profileFragment.schoolInput.setText(school);

            String status = jsbj.getString("status");
            status = StringEscapeUtils.unescapeJava(status);
            if (status != null && !status.equalsIgnoreCase("null"))
                profileFragment.statusInput.setText(status);
            String avatar = jsbj.getString("avatar");

            profileFragment.imageLoader.displayImage(AppConfig.s3Url + avatar, profileFragment.avatarImage, profileFragment.avatarOptions);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
