package com.lanrino.adapter;

import android.util.Log;
import android.view.View;

class PostClickListener implements View.OnClickListener
{
    final CommentListAdapter adapter;
    private final int position;

    PostClickListener(CommentListAdapter adapter, int position)
    {
        this.adapter = adapter;

        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Log.e("############", "  Clicked  ");
        // The position is fixed when the listener is built. If items has shrunk since, get throws
        // and nothing here catches it.
        adapter.onPostClicked(adapter.items.get(position).getUrl());
    }
}
