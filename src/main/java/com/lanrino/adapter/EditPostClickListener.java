package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

class EditPostClickListener implements View.OnClickListener
{
    final CommentListAdapter adapter;
    private final int position;

    EditPostClickListener(CommentListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks do nothing while the adapter mode equals "Search" in any letter case, so "search"
        // also blocks the dialog; mode must not be null here.
        if (!adapter.mode.equalsIgnoreCase("Search"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setMessage(adapter.activity.getString(R.string.sure_edit));
            builder.setPositiveButton(adapter.activity.getString(R.string.yes), new EditPostConfirmListener(this, position));
            builder.setNegativeButton(adapter.activity.getString(R.string.no), new EditPostCancelListener(this));
            builder.show();
        }
    }
}
