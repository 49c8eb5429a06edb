/*
 * Receives taps from the gesture listener, and can send touch events to the view's original touch
 * handling.
 */
package com.teltevik;

import android.view.MotionEvent;

/**
 * A view that TeltevikGestureListener hands single taps and replayed touch events to.
 */
public interface ITeltevikGestureResponder {
	public void onSingleTap(MotionEvent event);

	/**
	 * Lets the gesture listener reach the view's superclass touch handling, bypassing any
	 * override.
	 */
	public boolean callSuperOnTouchEvent(MotionEvent event);
}
