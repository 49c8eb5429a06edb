/*
 * On click, records a share event with the analytics agent under the current session token, then
 * opens the share flow.
 */
package com.lanrino.fragment;

import android.view.View;

import com.elroro.meets.ShareHelper;
import com.flurry.android.FlurryAgent;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

class ShareClickListener implements View.OnClickListener {


    final ProfileSettingsFragment profileFragment;

    ShareClickListener(ProfileSettingsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View view) {
        // Analytics sits in its own try block, so any failure there is only logged and sharing
        // below still runs.
        try {
            FlurryAgent.onStartSession(profileFragment.mContext, "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Share button");

            FlurryAgent.setUserId(AppConfig.sessionToken);
            FlurryAgent.setLogEnabled(true);
        } catch (Exception e) {
            Logger.logException(e);
        }

        new ShareHelper().share(profileFragment.mContext);
    }

}
