/*
 * Handles a pick from the dashboard's background-choice dialog list, closing the dialog first and
 * then acting on the row index.
 */
package com.elroro.meets;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lanrino.utils.DateUtils;

class DashboardDialogListener implements AdapterView.OnItemClickListener {

    final Dashboard dashboard;
    private final Dialog dialog;

    DashboardDialogListener(Dashboard dashboard, Dialog dialog) {
        this.dashboard = dashboard;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The dialog is dismissed before any branch, so it closes even for an index outside 0 to
        // 2.
        dialog.dismiss();
        // Row 0 takes a picture with the camera, row 1 picks from the gallery and row 2 resets;
        // other positions do nothing.
        if (position == 0)
            dashboard.pickBackgroundFromCamera();
        else if (position == 1) {
            dashboard.pickBackgroundFromGallery();
        } else if (position == 2) {
        	
            // remove the custom background and restore the default one
            DateUtils.getBackgroundFile(Dashboard.dashboardContext).delete();
            Dashboard.menu
                    .setBackground(R.drawable.menu_background_new);
        }
    }
}
