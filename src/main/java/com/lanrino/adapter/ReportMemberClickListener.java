package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

/** Click listener for report member */
class ReportMemberClickListener implements View.OnClickListener
{
    final CommentListAdapter adapter;
    private final int position;

    /** Constructor */
    ReportMemberClickListener(CommentListAdapter adapter, int position)
    {
        this.adapter = adapter;

        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is built from the adapter's activity, so that activity must still be live
        // when the click arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage(adapter.activity.getString(R.string.sure_report_user));
        builder.setPositiveButton(adapter.activity.getString(R.string.yes),
                new ReportMemberConfirmListener(this, position));
        builder.setNegativeButton(adapter.activity.getString(R.string.no),
                new ReportMemberCancelListener(this));
        builder.show();
    }
}
