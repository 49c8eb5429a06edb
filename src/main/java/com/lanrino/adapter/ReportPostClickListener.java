package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

/** Click listener for Report click */
class ReportPostClickListener implements View.OnClickListener
{
    final CommentListAdapter adapter;
    private final int position;

    /** Constructor */
    ReportPostClickListener(CommentListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // Each click builds and shows a new dialog from the adapter's activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage(adapter.activity.getString(R.string.sure_report));
        builder.setPositiveButton(adapter.activity.getString(R.string.yes),
                new ReportPostConfirmListener(this, position));
        builder.setNegativeButton(adapter.activity.getString(R.string.no),
                new ReportPostCancelListener(this));
        builder.show();
    }
}
