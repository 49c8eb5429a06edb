package com.lanrino.adapter;

import android.content.DialogInterface;

class ReportMemberCancelListener implements DialogInterface.OnClickListener
{
    final ReportMemberClickListener clickListener;

    ReportMemberCancelListener(ReportMemberClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only closes the dialog, so no report is sent.
        dialog.cancel();
    }
}
