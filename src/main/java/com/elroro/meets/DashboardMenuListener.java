package com.elroro.meets;

import com.special.ResideMenu.g;

/**
 * Both overrides do nothing, so these menu callbacks have no effect here.
 */
class DashboardMenuListener implements g {

    final Dashboard dashboard;

    DashboardMenuListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }
   

    @Override
    public void pG() {
    }

    @Override
    public void pH() {

    }
}
