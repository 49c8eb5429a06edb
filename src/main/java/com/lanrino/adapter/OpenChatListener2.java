package com.lanrino.adapter;

import android.content.Intent;
import android.view.View;

class OpenChatListener2 implements View.OnClickListener {

    final CommentListAdapter adapter;
    private final int position;

    OpenChatListener2(CommentListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // Remembers the clicked position in the adapter before the activity closes.
        adapter.pos = position;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("comingFrom", "openChat");
        returnIntent.putExtra("NameAlias", adapter.items.get(position).getAlias());
        adapter.activity.setResult(adapter.activity.RESULT_OK, returnIntent);
        adapter.activity.finish();
    }
}
