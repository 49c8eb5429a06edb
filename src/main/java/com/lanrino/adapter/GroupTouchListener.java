/*
 * Stores each touch's pointer count on the shared adapter so that GroupClickListener2 can read it.
 */
package com.lanrino.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.lanrino.utils.Logger;

class GroupTouchListener implements View.OnTouchListener
{
	final PublicChatAdapter adapter;

	GroupTouchListener( PublicChatAdapter adapter )
	{
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		adapter.pointerCount = event.getPointerCount();
		Logger.logDebug("touch count>>" + adapter.pointerCount);
		
		// Returning true consumes multi-pointer touches, so the row's click handler never receives
		// them.
		return event.getPointerCount() > 1;
	}

}
