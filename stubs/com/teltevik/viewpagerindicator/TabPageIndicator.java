/* Stand-in for ViewPagerIndicator's TabPageIndicator (served only as an apklib): a row of icon tabs, one a page of an IconPagerAdapter. */
package com.teltevik.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;

public class TabPageIndicator extends HorizontalScrollView implements TeltevikDirectionalViewPager.OnPageChangeListener {
	private final LinearLayout mTabs;
	private TeltevikDirectionalViewPager mViewPager;
	private TeltevikDirectionalViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabs = new LinearLayout(context);
		addView(mTabs);
	}

	public void setViewPager(TeltevikDirectionalViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		mTabs.removeAllViews();
		// Tabs show only icons, with no page titles as the library's tabs have.
		IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			ImageView tab = new ImageView(getContext());
			tab.setImageDrawable(adapter.getIconDrawable(i));
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setCurrentItem(page);
				}
			});
			mTabs.addView(tab);
		}
		markTab(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(TeltevikDirectionalViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		onPageSelected(item);
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	private void markTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == position);
		}
	}

	public void onPageSelected(int position) {
		// Marks the tab but does not scroll it into view as the library does.
		markTab(position);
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
