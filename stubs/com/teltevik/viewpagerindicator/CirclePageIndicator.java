/* Stand-in for ViewPagerIndicator's CirclePageIndicator (served only as an apklib): one dot a page, the current one filled. */
package com.teltevik.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;

public class CirclePageIndicator extends View implements TeltevikDirectionalViewPager.OnPageChangeListener {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TeltevikDirectionalViewPager mViewPager;
	private TeltevikDirectionalViewPager.OnPageChangeListener mListener;
	private int mOrientation;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(TeltevikDirectionalViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setOnPageChangeListener(TeltevikDirectionalViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** LinearLayout.HORIZONTAL lays the dots out in a row, LinearLayout.VERTICAL in a column. */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		invalidate();
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		// The radius is a quarter of the view's shorter side, not a set size as in the library: a
		// 40 px high row gives radius 10 and dots centred at 20, 50 and 80.
		float radius = Math.min(getWidth(), getHeight()) / 4f;
		for (int i = 0; i < count; i++) {
			float along = radius * (2 + 3 * i);
			mPaint.setColor(i == mCurrentPage ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(mOrientation == LinearLayout.HORIZONTAL ? along : getWidth() / 2f, mOrientation == LinearLayout.HORIZONTAL ? getHeight() / 2f : along, radius, mPaint);
		}
	}

	/**
	 * Only passes the event on; the filled dot does not follow the drag as in the library.
	 */
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
