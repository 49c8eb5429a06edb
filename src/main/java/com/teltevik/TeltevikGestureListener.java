/*
 * Holds copies of touch events over Teltevik spans until the gesture is known: a double tap or
 * long press replays them, in order, to the responder's default touch handling, and a confirmed
 * single tap passes the tap to the responder and discards them. The caller turns recording on with
 * setRecordEvents and feeds it through recordEvent. Clearing a non-empty list recycles each copy
 * and turns recording off.
 */
package com.teltevik;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds copies of touches made over Teltevik spans. A double tap or long press replays them to the
 * view's default handling, and a confirmed single tap discards them.
 */
class TeltevikGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private static final String TAG = "TeltevikGestureListener";
	private ITeltevikGestureResponder mGestureResponder;
	
	private List<MotionEvent> mRecordedEvents;
	private boolean mRecordEvents = false;
	
	public TeltevikGestureListener(ITeltevikGestureResponder gestureResponder) {
		mGestureResponder = gestureResponder;
		mRecordedEvents = new ArrayList<MotionEvent>();
	}
	
	/**
	 * Each copy came from MotionEvent.obtain in recordEvent, so recycle returns it to the pool and
	 * it must not be used afterwards.
	 */
	private void clearRecordedEvents() {
		if (mRecordedEvents != null && !mRecordedEvents.isEmpty()) {
			for (MotionEvent me : mRecordedEvents) {
				me.recycle();
			}
			Log.d(TAG, "Clearing recorded events..");
			mRecordedEvents.clear();
			mRecordEvents = false;
		}
	}
	
	/**
	 * When recording is off nothing is replayed, but the stored copies are still cleared.
	 */
	private void playBackEventsIfRecording() {
		if (isRecordEvents()) {
			for (MotionEvent me : mRecordedEvents) {
				Log.d(TAG, "Sending event to super. Action: " + me.getAction());
				mGestureResponder.callSuperOnTouchEvent(me);
			}
		}
		clearRecordedEvents();
	}
	
	public boolean isRecordEvents() {
		return mRecordEvents;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d(TAG, "In onDoubleTap. Action: " + e.getAction() + " Recording Events: " + isRecordEvents());
		playBackEventsIfRecording();
		return true;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(TAG, "In onLongPress. Action: " + e.getAction() + " Recording Events: " + isRecordEvents());
		playBackEventsIfRecording();
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(TAG, "In onShowPress. Action: " + e.getAction() + " Recording Events: " + isRecordEvents());
		//do nothing
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d(TAG, "In onSingleTapConfirmed. Action: " + e.getAction() + " Recording Events: " + isRecordEvents());
		// GestureDetector calls this only when no second tap followed within the double-tap
		// timeout, so the recorded touches are discarded.
		mGestureResponder.onSingleTap(e);
		clearRecordedEvents();
		return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		//do nothing
		Log.d(TAG, "In onSingleTapUp. Action: " + e.getAction() + " Recording Events: " + isRecordEvents());
		return true;
	}
	
	public void recordEvent(MotionEvent me) {
		// MotionEvent.obtain makes a copy, because the passed event may be reused after dispatch.
		mRecordedEvents.add(MotionEvent.obtain(me));
	}
	
	public void setRecordEvents(boolean recordEvents) {
		mRecordEvents = recordEvents;
		
		// Turning recording off also drops anything already recorded.
		if (recordEvents == false) {
			clearRecordedEvents();
		}
	}
}
