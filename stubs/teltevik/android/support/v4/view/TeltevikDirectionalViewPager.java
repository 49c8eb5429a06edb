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
	private boolean mFirstLayoutSinceAttached;

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public TeltevikDirectionalViewPager(Context context) {
		super(context);
	}

	public TeltevikDirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing here reads the value, whereas DirectionalViewPager lays its pages out and swipes
	 * them vertically when set to VERTICAL.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayoutSinceAttached = true;
	}

	/** r7 scrolls to its current page only when its size changes; a pager attached again shows it on its first layout. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mFirstLayoutSinceAttached) {
			mFirstLayoutSinceAttached = false;
			scrollTo((getWidth() + getPageMargin()) * getCurrentItem(), getScrollY());
		}
	}
}
