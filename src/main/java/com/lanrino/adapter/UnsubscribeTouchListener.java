/*
 * Handles touches on a row's unsubscribe control. When the finger lifts, a confirm dialog opens
 * whose yes and no listeners get this listener and the position.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.elroro.meets.R;

/**
 * The unsubscribe button of a row: lifting the finger asks whether to leave the group.
 */
class UnsubscribeTouchListener implements View.OnTouchListener {
	final UnsubscribeListAdapter adapter;
	private final int position;

	UnsubscribeTouchListener(UnsubscribeListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on the lift. The size check skips positions past the end, which can happen
		// after earlier removals shortened the list.
		if (event.getAction() == MotionEvent.ACTION_UP && adapter.groups.size() > position) {
			new AlertDialog.Builder(adapter.context)
					.setMessage(adapter.context.getString(R.string.sure_unsubscribe) + " " + adapter.groups.get(position).getTitle() + " ?")
					.setPositiveButton(R.string.yes, new UnsubscribeConfirmListener(this, position))
					.setNegativeButton(R.string.no, new UnsubscribeCancelListener(this)).show();
		}
		// Returns true for every event, so the view's own click handling never runs.
		return true;
	}
}
