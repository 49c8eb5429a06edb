/*
 * Handles a tap on one GroupAdapter row, acting only when the adapter's pointerCount is exactly 1.
 * A selected group opens GroupDetailActivity for result with request code 1004, passing the group
 * id as "gID" and its title as "Name". An unselected group instead gets a confirmation dialog
 * whose yes and no buttons go to ConfirmActionListener and CancelActionListener. The row index is
 * fixed at construction and looked up in adapter.groups only when the tap happens.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elroro.meets.R;
import com.lanrino.fragment.GroupDetailActivity;

class GroupClickListener implements View.OnClickListener {

    final GroupAdapter adapter;

    private final int position;

    GroupClickListener(GroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any pointerCount other than 1 makes the tap do nothing at all.
        if (adapter.pointerCount == 1) {
            if (adapter.groups.get(position).isSelected()) {
                Log.e("#######", "  ID "
                        + adapter.groups.get(position).getId() + "   "
                        + adapter.groups.get(position).getTitle());
                Intent intent = new Intent(adapter.activity,
                        GroupDetailActivity.class);
                intent.putExtra("gID",
                        adapter.groups.get(position).getId())
                        .putExtra("Name",
                                adapter.groups.get(position).getTitle());
                adapter.activity.startActivityForResult(intent, 1004);
            } else {
                // Guards only the dialog branch: with 4 groups, positions 0 to 3 show the dialog
                // and position 4 shows nothing.
                if (adapter.groups.size() > position) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            adapter.activity);
                    // Not cancelable, so back or an outside tap can't dismiss it and the user must
                    // pick yes or no.
                    builder.setCancelable(false);
                    builder.setMessage(adapter.activity.getResources()
                            .getString(R.string.sure_subscribe)
                            + " "
                            + adapter.groups.get(position).getTitle()
                            + " ?");
                    builder.setPositiveButton(adapter.activity.getResources()
                                    .getString(R.string.yes),
                            new ConfirmActionListener(this, position));

                    builder.setNegativeButton(adapter.activity.getResources()
                                    .getString(R.string.no),
                            new CancelActionListener(this));
                    builder.show();


                }
            }
        }
    }
}
