package com.lanrino.adapter;

import android.content.DialogInterface;

/** Cancel listener on confirm dialog */
class ReportPostCancelListener implements DialogInterface.OnClickListener
{
    final ReportPostClickListener clickListener;

    ReportPostCancelListener(ReportPostClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The no button only closes the dialog, and nothing is sent.
        dialog.cancel();
    }
}
