/*
 * Menu open and close callbacks for the dashboard's ResideMenu; both bodies are empty, so these
 * events trigger nothing here.
 */
package com.elroro.meets;

import com.special.ResideMenu.ResideMenu;

class DashboardMenuListener implements ResideMenu.OnMenuListener {

    final Dashboard dashboard;

    DashboardMenuListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }
   

    @Override
    public void openMenu() {
    }

    @Override
    public void closeMenu() {

    }
}
