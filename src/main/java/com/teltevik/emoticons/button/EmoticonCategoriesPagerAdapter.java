/*
 * Pager adapter whose pages are emoticon super-categories in the order the parser gives. Each page
 * inflates its own vertical pager of icon families, driven by EmoticonFamiliesPagerAdapter. Tab
 * icons are resolved once in the constructor into a static array that all instances read. The
 * Recent tab is built from the given extra icons followed by the recently used icons, and it
 * reports POSITION_NONE so the pager rebuilds it on refresh. A LastPagesLocation shared with the
 * child adapters records the selected family page and restores it when the page is built again.
 */
package com.teltevik.emoticons.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.data.TeltevikLockedIconHelper;
import com.teltevik.data.JsonParser;
import com.teltevik.viewpagerindicator.CirclePageIndicator;
import com.teltevik.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmoticonCategoriesPagerAdapter extends EmoticonsOnDemandPagerAdapterBase implements IconPagerAdapter {

	private static final String TAG = "EmoticonCategoriesPagerAdapter";

	/**
	 * Shared with the child family adapters. This class writes the family page; the children write
	 * the table number.
	 */
	TeltevikEmoticonsButtonMaker.LastPagesLocation mLastPagesLocation;
	/**
	 * Static, so the most recently constructed adapter sets the tab icons that every instance
	 * returns.
	 */
	private static Drawable[] ICONS_FOR_TABS = null;
	private String[] mSuperCategoriesInOrder;
	private TeltevikLockedIconHelper mLockedIconHelper;
	/**
	 * Compared case-insensitively against category names to pick out the recents tab.
	 */
	static final String RECENT = "Recent";
	private List<IconData> mIconsForGenious = null;

	/**
	 * @param iconsForGenious icons shown first in the recents tab, may be null
	 */
	public EmoticonCategoriesPagerAdapter(TeltevikLockedIconHelper helper, TeltevikEmoticonsButtonMaker.LastPagesLocation lastPagesLocation, Context context, List<IconData> iconsForGenious) {
		super(TAG, AdapterType.Category, 0, 0, null, -1);
		try {

			mLockedIconHelper = helper;
			mLastPagesLocation = lastPagesLocation;
			// Swapping null for an empty list lets the size checks and addAll below run without
			// null checks.
			mIconsForGenious = iconsForGenious == null ? new ArrayList<IconData>() : iconsForGenious;

			mSuperCategoriesInOrder = mLockedIconHelper.getDataParser().getIconSuperCategoriesInOrder();
			// With no categories, getCount returns 0 and the tab icons keep whatever a previous
			// adapter set.
			if (mSuperCategoriesInOrder == null || mSuperCategoriesInOrder.length == 0) {
				Log.e(true, TAG, "No Icon categories in parser");
			}
			else {
				calculateIconsForTabs(mLockedIconHelper, context);
			}
		}
		catch (Throwable e) {
			// Any failure is only logged, and fields set before it stay as they are.
			Log.e(true, TAG, "Caught Exception in constructor", e);
		}
	}

	@SuppressWarnings("deprecation")
	private void calculateIconsForTabs(TeltevikLockedIconHelper helper, Context context) {
		// One drawable per category, kept at the same index as mSuperCategoriesInOrder so tab
		// position and icon match.
		Drawable[] iconsForTabs = new Drawable[mSuperCategoriesInOrder.length];
		int index = 0;
		for (String categoryName : mSuperCategoriesInOrder) {
			String tabIconName = helper.getDataParser().getSuperCategoryTabIconName(categoryName);
			// Each of the three failure cases below falls back to the same food-and-drinks
			// drawable, so every slot ends up filled.
			if (tabIconName == null) {
				Log.e(true, TAG,
						"No icon name defined for category: " + categoryName + " Keywords version: " + helper.getDataParser().getKeywordsVersion());
				// one more fallback
				iconsForTabs[index] = context.getResources().getDrawable(R.drawable.teltevik_ebp_food_and_drinks_button);
			}
			else {
				String packageName = context.getPackageName();
				if (packageName == null) {
					Log.e(true, TAG, "package Name is null");
					// one more fallback
					iconsForTabs[index] = context.getResources().getDrawable(R.drawable.teltevik_ebp_food_and_drinks_button);
				}
				else {
					// getIdentifier returns 0 when the package has no drawable of that name.
					int resourceId = context.getResources().getIdentifier(tabIconName, "drawable", packageName);
					if (resourceId == 0) {
						Log.e(true, TAG, "Could not find resource with name: " + tabIconName + " for tab icon of category: " + categoryName);
						// one more fallback
						iconsForTabs[index] = context.getResources().getDrawable(R.drawable.teltevik_ebp_food_and_drinks_button);
					}
					else {
						iconsForTabs[index] = context.getResources().getDrawable(resourceId);
					}
				}

			}
			index++;
		}

		// Published only after the whole array is built, so readers never see a partly filled
		// array.
		ICONS_FOR_TABS = iconsForTabs;
	}

	public String getCategoryName(int position) {
		// An out-of-range position or an unset array yields "EMPTY" instead of throwing.
		String retVal = "EMPTY";
		try {
			retVal = mSuperCategoriesInOrder[position];
		}
		catch (Throwable e) {
			Log.e(true, TAG, "Caught Exception in getCategoryName", e);
		}
		return retVal;
	}

	@Override
	public int getCount() {
		return mSuperCategoriesInOrder == null ? 0 : mSuperCategoriesInOrder.length;
	}

	@Override
	public Drawable getIconDrawable(int index) {
		// Out-of-range indexes are clamped to 0: -1 or an index past the end both give the first
		// tab icon. An unset array gives null.
		if (index < 0) {
			Log.e(true, TAG, "index < 0 - " + index);
			index = 0;
		}

		if (ICONS_FOR_TABS == null) {
			Log.e(true, TAG, "ICONS_FOR_TABS is null. index is: " + index);
			return null;
		}
		if (index >= ICONS_FOR_TABS.length) {
			Log.e(true, TAG, "index >= ICONS_FOR_TABS.length. Index:" + index + " . Length: " + ICONS_FOR_TABS.length);
			index = 0;
		}

		return ICONS_FOR_TABS[index];
	}

	@Override
	public int getItemPosition(Object object) {
		try {
			InstantiatedViewHolder holder = (InstantiatedViewHolder) object;

			// POSITION_NONE makes the ViewPager destroy and recreate this page on
			// notifyDataSetChanged, so the recents page is rebuilt. Other pages take the base
			// class result.
			if (getCategoryName(holder.position).equalsIgnoreCase(RECENT)) {
				return POSITION_NONE;
			}
			else {
				return super.getItemPosition(object);
			}

		}
		catch (Throwable e) {
			// On failure the page is also treated as gone, so it will be rebuilt.
			Log.e(true, TAG, "Caught Exception in getItemPosition", e);
			return POSITION_NONE;
		}
	}

	@Override
	protected View instantiateItem(View container) {
		View retVal = null;
		try {
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the base class attaches the view.
			retVal = inflater.inflate(R.layout.teltevik_emoticons_button_popup_icon_families_pager, null);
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

		// for categories - instantiate according to current category name
		String categoryName = getCategoryName(holder.position);

		TeltevikDirectionalViewPager viewPager = (TeltevikDirectionalViewPager) extractMainView.findViewById(R.id.teltevik_ebp_icon_families_pager);
		viewPager.setOffscreenPageLimit(1);
		holder.pager = viewPager;

		boolean isRecent = categoryName.equalsIgnoreCase(RECENT);
		HashMap<String, IconData[]> familyToIcons = new HashMap<String, IconData[]>();

		// The recents page gets a single "default" family only when there is something to show.
		// Otherwise the map stays empty, which the family adapter accepts for the recents tab
		// without logging.
		if (isRecent && (!TeltevikRecentIconsManager.isEmpty() || mIconsForGenious.size() > 0)) {
			List<IconData> iconsDataList = new ArrayList<IconData>();

			// The extra icons come first; their count goes to the family adapter along with the
			// list.
			iconsDataList.addAll(mIconsForGenious);

			// getRecentIcons returns ids newest first, so the list keeps that order after the
			// extra icons.
			String[] recentsIcons = TeltevikRecentIconsManager.getRecentIcons();
			JsonParser parser = mLockedIconHelper.getDataParser();
			for (String id : recentsIcons) {
				IconData icon = parser.getIconById(Integer.parseInt(id));

				// Ids the parser no longer knows are skipped. With two extra icons and recents
				// "15","9" where 9 is unknown, the result is the two extra icons, then icon 15.
				if (icon == null) {
					Log.w(true, TAG, "No icon for id even though it is in the recents list: " + id);
				}
				else {
					iconsDataList.add(icon);
				}
			}

			familyToIcons.put("default", iconsDataList.toArray(new IconData[iconsDataList.size()]));
		}
		// Other tabs take their families straight from the parser for this category name.
		viewPager.setAdapter(new EmoticonFamiliesPagerAdapter(isRecent ? familyToIcons : mLockedIconHelper.getDataParser().getIconsByFamilyInSuperCategory(
				categoryName), categoryName, holder.position, mLockedIconHelper, isRecent, mIconsForGenious.size(), mLastPagesLocation, this));
		// vertical
		viewPager.setOrientation(LinearLayout.VERTICAL);

		// Bind the indicator to the adapter
		CirclePageIndicator circleIndicator = (CirclePageIndicator) extractMainView.findViewById(R.id.teltevik_ebp_icon_families_pager_indicator);
		circleIndicator.setViewPager(viewPager);
		// vertical
		circleIndicator.setOrientation(LinearLayout.VERTICAL);
		// The indicator receives the page changes, and this listener records the selected family
		// page in the shared location.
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
					mLastPagesLocation.setFamilyPage(position);
				}
				catch (Throwable e) {
					Log.e(true, TAG, "Caught Exception in onPageSelected", e);
				}

			}
		});

		// The saved family page is restored only on the category page that was last shown.
		if (mLastPagesLocation.getCategoryPage() == holder.position) {
			circleIndicator.setCurrentItem(mLastPagesLocation.getFamilyPage());
		}

		holder.instantiated = true;
	}

	@Override
	protected void onHolderCreated(InstantiatedViewHolder holder) {
		// Do nothing
	}

}
