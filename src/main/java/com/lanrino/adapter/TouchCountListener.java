package com.lanrino.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lanrino.utils.Logger;

/** Records the pointer count and consumes multi-touch events */
class TouchCountListener implements View.OnTouchListener
{
    final GroupAdapter owner;

    /** Constructor */
    TouchCountListener(GroupAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        owner.pointerCount = event.getPointerCount();
        Logger.logDebug("touch count>>" + owner.pointerCount);
        // Two or more fingers return true, so the view does not get pinches; one finger returns
        // false and normal handling goes on.
        if (event.getPointerCount() > 1)
            return true;
        else
            return false;
    }
}
