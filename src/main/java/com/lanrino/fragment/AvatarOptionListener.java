/*
 * Handles a tap in the background options list. The dialog is closed first, then the fragment
 * picks or captures a new background, or the stored background file is removed.
 */
package com.lanrino.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;
import com.lanrino.utils.DateUtils;

class AvatarOptionListener implements AdapterView.OnItemClickListener {

    final ProfileSettingsFragment profileFragment;
    private final Dialog dialog;

    AvatarOptionListener(ProfileSettingsFragment profileFragment, Dialog dialog) {
        this.profileFragment = profileFragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        dialog.dismiss();


        if (position == 0) {
            profileFragment.pickBackgroundImage();
        }

        else if (position == 1) {
            profileFragment.captureBackgroundImage();
        }
        else if(position==2)
        {
            // reset to the default background
            DateUtils.getBackgroundFile(profileFragment.mContext).delete();

            Dashboard.instance.setBackground(R.drawable.menu_background_new);
        }
    }
}
