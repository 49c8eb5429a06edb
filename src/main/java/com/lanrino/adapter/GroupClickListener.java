package com.lanrino.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elroro.meets.R;
import com.lanrino.classes.GroupModel;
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
        if (adapter.selectedIndex == 1) {
            if (((GroupModel) adapter.groups.get(position)).isSelected()) {
                Log.e("#######", "  ID "
                        + ((GroupModel) adapter.groups.get(position)).getId() + "   "
                        + ((GroupModel) adapter.groups.get(position)).getTitle());
                Intent intent = new Intent(adapter.activity,
                        GroupDetailActivity.class);
                intent.putExtra("gID",
                        ((GroupModel) adapter.groups.get(position)).getId())
                        .putExtra("Name",
                                ((GroupModel) adapter.groups.get(position)).getTitle());
                adapter.activity.startActivityForResult(intent, 1004);
            } else {
                if (adapter.groups.size() > position) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            adapter.activity);
                    builder.setCancelable(false);
                    builder.setMessage(adapter.activity.getResources()
                            .getString(R.string.sure_subscribe)
                            + " "
                            + ((GroupModel) adapter.groups.get(position)).getTitle()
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
