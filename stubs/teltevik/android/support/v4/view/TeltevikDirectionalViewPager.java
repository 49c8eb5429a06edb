/*
 * Stand-in for DirectionalViewPager (not served): support-v4 r7's ViewPager. The orientation is
 * kept, but pages always swipe horizontally.
 */
package teltevik.android.support.v4.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TeltevikDirectionalViewPager extends ViewPager {
	private int mOrientation;

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public TeltevikDirectionalViewPager(Context context) {
		super(context);
	}

	public TeltevikDirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
}
