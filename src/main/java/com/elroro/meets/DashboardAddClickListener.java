/*
 * Click handler for the dashboard's add button, whose action depends on the dashboard's current
 * tab name.
 */
package com.elroro.meets;

import android.content.Intent;
import android.view.View;

import com.lanrino.fragment.AddGroup;
import com.lanrino.fragment.ProfileSettingsFragment;

class DashboardAddClickListener implements View.OnClickListener {
	final Dashboard dashboard;
	 DashboardAddClickListener(Dashboard dashboard) {
	        this.dashboard = dashboard;
	    }

        @Override
        public void onClick(View v) {
            // The match ignores case: on the "Public Chat" tab this opens the AddGroup screen; on
            // any other tab it hides both action views, swaps in the profile settings fragment and
            // retitles the header.
            if (dashboard.currentTab.equalsIgnoreCase("Public Chat")) {
                dashboard.startActivity(new Intent(dashboard, AddGroup.class));
            } else {
                dashboard.primaryActionView.setVisibility(View.GONE);
                dashboard.secondaryActionView.setVisibility(View.GONE);
                dashboard.replaceFragment(new ProfileSettingsFragment());
                dashboard.titleView.setText(R.string.settings);
            }
        }
    }
