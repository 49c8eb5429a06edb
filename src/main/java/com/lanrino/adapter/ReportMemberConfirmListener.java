package com.lanrino.adapter;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.lanrino.utils.AppConfig;

class ReportMemberConfirmListener implements DialogInterface.OnClickListener
{
    final ReportMemberClickListener clickListener;
    private final int position;

    ReportMemberConfirmListener(ReportMemberClickListener clickListener, int position)
    {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        final List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("reportedBy",
                AppConfig.sessionToken));
        pairs.add(new BasicNameValuePair("key",
                AppConfig.sharedSecret));
        pairs.add(new BasicNameValuePair("reportedTo",
                clickListener.adapter.items.get(position).getUserId()));
        pairs.add(new BasicNameValuePair("groupID", clickListener.adapter.groupId));

        // The item's id and position go to the task alongside the pairs; position must still index
        // items, or get throws before any request starts.
        new PostRequestTask(clickListener.adapter, "report_member",
                pairs, clickListener.adapter.items.get(position).getId(), position).execute();
    }
}
