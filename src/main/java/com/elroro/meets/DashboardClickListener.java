/*
 * Click handler that passes every click to the dashboard's handleClick, whichever view was
 * clicked.
 */
package com.elroro.meets;

import android.view.View;

class DashboardClickListener implements View.OnClickListener {
final Dashboard dashboard;

    DashboardClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        dashboard.handleClick();
    }
}
