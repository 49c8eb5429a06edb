/*
 * Click handler that opens the dashboard's static menu with openMenu(0), whatever view was
 * clicked.
 */
package com.elroro.meets;

import android.view.View;

class DashboardTabClickListener implements View.OnClickListener {
   final Dashboard dashboard;

    DashboardTabClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
       Dashboard.menu.openMenu(0);}
}
