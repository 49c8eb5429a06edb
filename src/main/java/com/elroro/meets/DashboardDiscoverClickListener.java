/*
 * Click handler that opens the discover screen: it hides the primary and secondary action views,
 * replaces the dashboard's fragment with a new DiscoverFragment and sets the title to discover.
 */
package com.elroro.meets;

import android.view.View;

import com.lanrino.fragment.DiscoverFragment;

class DashboardDiscoverClickListener implements View.OnClickListener {
final Dashboard dashboard;

    DashboardDiscoverClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
         {
            dashboard.primaryActionView.setVisibility(View.GONE);
            dashboard.secondaryActionView.setVisibility(View.GONE);
            dashboard.replaceFragment(new DiscoverFragment());
            dashboard.titleView.setText(R.string.discover);
             }
        }
    }
