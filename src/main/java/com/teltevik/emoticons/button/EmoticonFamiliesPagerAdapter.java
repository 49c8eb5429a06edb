/*
 * Pager adapter for the icon families inside one category tab. Each page inflates a pager of icon
 * tables, driven by EmoticonsPagerAdapterWithTable, for one family's icons. Family order is the
 * key order of the given HashMap, so it is not sorted. The selected table page is written to the
 * shared LastPagesLocation and restored only when both the saved category and the saved family
 * match this page.
 */
package com.teltevik.emoticons.button;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.data.TeltevikLockedIconHelper;
import com.teltevik.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Locale;

public class EmoticonFamiliesPagerAdapter extends EmoticonsOnDemandPagerAdapterBase {

	private static final String TAG = "EmoticonFamiliesPagerAdapter";

	private HashMap<String, IconData[]> mFamiliesToIcons;
	private String[] mIconFamilies;
	private TeltevikLockedIconHelper mLockedIconHelper;
	private String mTabName;
	private int mTabNumber;
	TeltevikEmoticonsButtonMaker.LastPagesLocation mLastPagesLocation;
	private boolean mIsRecentsTab;
	private int mNumberOfGeniousIcons;

	public EmoticonFamiliesPagerAdapter(HashMap<String, IconData[]> familiesToIcons, String tabName, int tabNumber,
			TeltevikLockedIconHelper helper, boolean isRecentsTab, int numberOfGeniousIcons, TeltevikEmoticonsButtonMaker.LastPagesLocation lastPagesLocation, EmoticonsOnDemandPagerAdapterBase parentAdapter) {
		// The tag carries the tab number so log lines from different tabs can be told apart.
		super(TAG + "-" + tabNumber, AdapterType.Family, tabNumber, 0, parentAdapter, tabNumber);
		try{
		mTabName = tabName;
		mTabNumber = tabNumber;
		mIsRecentsTab = isRecentsTab;
		mNumberOfGeniousIcons = numberOfGeniousIcons;
		mLockedIconHelper = helper;
		mLastPagesLocation = lastPagesLocation;
		mFamiliesToIcons = familiesToIcons;

		// An empty map for an ordinary category is logged and leaves no families. For the recents
		// tab it gives a zero-length array. Either way getCount returns 0.
		if (familiesToIcons.keySet().isEmpty() && !tabName.equalsIgnoreCase(EmoticonCategoriesPagerAdapter.RECENT)) {
			Log.e(true, TAG, "No Icon families in category: " + tabName );
			mIconFamilies = null;

		}
		else {
			mIconFamilies = new String[familiesToIcons.keySet().size()];
			// Fills the pre-sized array in the map's iteration order, which fixes the page order.
			familiesToIcons.keySet().toArray(mIconFamilies);
		}
		}
		catch (Throwable e){
			// A null map or tab name is caught here and leaves mIconFamilies null, so the adapter
			// shows no pages.
			Log.e(true, TAG, "Caught Exception in constructor", e);
		}

	}

	@Override
	public int getCount() {
		return mIconFamilies == null ? 0 : mIconFamilies.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String retVal = "EMPTY";
		try {
			// The position wraps by modulo: position 5 with three families titles family 2. Titles
			// are upper-cased using the default locale.
			retVal = mIconFamilies == null ? "EMPTY" : mIconFamilies[position % mIconFamilies.length].toUpperCase(Locale.getDefault());
		}
		catch (Throwable e) {
			Log.e(true, TAG, "Caught Exception in getPageTitle", e);
		}

		return retVal;
	}

	@Override
	protected View instantiateItem(View container) {
		View retVal = null;
		try {
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			retVal = inflater.inflate(R.layout.teltevik_emoticons_button_popup_icons_pager, null);
		}
		catch (Throwable e) {
			Log.e(true, TAG, "Caught Exception in instantiateItem", e);
			retVal = null;
		}

		return retVal;
	}

	@Override
	protected void instantiateItemInternal(InstantiatedViewHolder holder) {
		// Inflate the pager, and instantiate an adapter
		View extractMainView = holder.view;
		// Unlike getPageTitle, the position is used without wrapping. With no families, the name
		// is "EMPTY" and the icons are null.
		String family = mIconFamilies == null ? "EMPTY" : mIconFamilies[holder.position];

		IconData[] icons = mIconFamilies == null ? null : mFamiliesToIcons.get(family);
		TeltevikDirectionalViewPager viewPager = (TeltevikDirectionalViewPager) extractMainView.findViewById(R.id.teltevik_ebp_icons_pager);
		viewPager.setOffscreenPageLimit(1);
		holder.pager = viewPager;

		viewPager.setAdapter(new EmoticonsPagerAdapterWithTable(icons, mLockedIconHelper, family, holder.position, mTabName,
				mTabNumber, mIsRecentsTab, mNumberOfGeniousIcons, this));

		// Bind the indicator to the adapter
		CirclePageIndicator circleIndicator = (CirclePageIndicator) extractMainView.findViewById(R.id.teltevik_ebp_icons_pager_indicator);
		circleIndicator.setViewPager(viewPager);
		circleIndicator.setOnPageChangeListener(new TeltevikDirectionalViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				try {
					// Only the table number is written here; the parent adapter's listener records
					// the family page.
					mLastPagesLocation.setTableNumber(position);
				}
				catch (Throwable e) {
					Log.e(true, TAG, "Caught Exception in onPageSelected", e);
				}
			}
		});

		// Restores the saved table only for the exact category and family that were showing last.
		if ((mLastPagesLocation.getCategoryPage() == mTabNumber) && (mLastPagesLocation.getFamilyPage() == holder.position)) {
			circleIndicator.setCurrentItem(mLastPagesLocation.getTableNumber());
		}

		holder.instantiated = true;

	}

}
