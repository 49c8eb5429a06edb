/*
 * Touch listener that reports every touch to Dashboard.handleTouch; returning false leaves the
 * event unconsumed, so the view still handles it normally.
 */
package com.elroro.meets;

import android.view.MotionEvent;
import android.view.View;

class DashboardTouchListener implements View.OnTouchListener {

    final Dashboard dashboard;

    DashboardTouchListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Dashboard.handleTouch(Dashboard.dashboardContext);
        return false;
    }
}
