package com.lanrino.adapter;

import android.content.DialogInterface;

import com.lanrino.utils.Logger;

class EditPostConfirmListener implements DialogInterface.OnClickListener
{
    final EditPostClickListener clickListener;
    private final int position;

    EditPostConfirmListener(EditPostClickListener clickListener, int position)
    {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();

        try
        {
            // Acts only when position is below the list size; with 3 items, position 3 is skipped.
            // Exceptions from the lookup or from the editor are logged, not thrown.
            if (clickListener.adapter.items.size() != position && clickListener.adapter.items.size() > position)
            {
                clickListener.adapter.editor.onResult(position, clickListener.adapter.items.get(position).getTitle(),
                        clickListener.adapter.items.get(position).getBody(),
                        clickListener.adapter.items.get(position).getId(),
                        clickListener.adapter.items.get(position).getImage());
            }

        } catch (Exception e)
        {
            Logger.logException(e);
        }
    }
}
