/* Stand-in for support-v4's GestureDetectorCompat (not in r7): hands on to android.view.GestureDetector. */
package teltevik.android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Lacks support-v4's setOnDoubleTapListener and setIsLongpressEnabled.
 */
public class GestureDetectorCompat {
	private final GestureDetector detector;

	public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
		detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
