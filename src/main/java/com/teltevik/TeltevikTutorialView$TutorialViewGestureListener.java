package com.teltevik;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TeltevikTutorialView$TutorialViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	final TeltevikTutorialView tutorialView;
	
	TeltevikTutorialView$TutorialViewGestureListener(TeltevikTutorialView view) {
		tutorialView = view;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		try {
			if (tutorialView.mHighlightEllipse.contains(e.getX(), e.getY())) {
				if (tutorialView.mHighlightedEllipseCallback != null) {
					tutorialView.mHighlightedEllipseCallback.highlightedEllipseSingleTapConfirmed();
					// The tap is consumed only when it lands inside the bounds and a callback is
					// set. Otherwise it returns false.
					return true;
				}
			}
		} catch (Throwable t) {
			Log.e(true, "TeltevikTutorialView", "Caught Exception in onSingleTapConfirmed", t);
			return true;
		}
		return false;
	}
}
