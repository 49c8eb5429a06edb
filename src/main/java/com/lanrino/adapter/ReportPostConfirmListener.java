package com.lanrino.adapter;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.lanrino.utils.AppConfig;

class ReportPostConfirmListener implements DialogInterface.OnClickListener
{
    final ReportPostClickListener clickListener;
    private final int position;

    ReportPostConfirmListener(ReportPostClickListener clickListener, int position)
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
        pairs.add(new BasicNameValuePair("postID",
                clickListener.adapter.items.get(position).getId()));

        // Unlike the member report, no group id is sent; the item id goes both into postID and
        // into the task's own argument, together with position.
        new PostRequestTask(clickListener.adapter, "report_post",
                pairs, clickListener.adapter.items.get(position).getId(), position).execute();
    }
}
