/*
 * Splits an icon array into pages of fixed-size table grids for a pager. The grid size is measured
 * once from the inflated table layout and kept in static fields that every instance shares.
 * instantiateItem inflates an empty table, and instantiateItemInternal then takes the page's slice
 * of icons, pads it with nulls and passes each cell to setupCell. setupCell starts a network image
 * load and, for real icons, attaches a click listener. Load callbacks record drawables in
 * holder.images, which recycleBitmapsInPosition recycles before blanking the cells, and
 * regenerateItem fills them again.
 */
package com.teltevik.emoticons.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.Utils;
import com.teltevik.data.TeltevikLockedIconHelper;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.volley.toolbox.IResponseListener;
import com.teltevik.volley.toolbox.NetworkImageView;
import com.teltevik.volley.toolbox.Volley;

import java.util.ArrayList;

public class EmoticonsPagerAdapterWithTable extends EmoticonsOnDemandPagerAdapterBase {
	/**
	 * These sizes stay zero until the first constructor measures the layout, so paging and cell
	 * loops depend on an instance having been built.
	 */
	static int NO_OF_ROWS = 0;
	static int NO_OF_CELLS_IN_ROW = 0;
	/**
	 * Evaluated at class initialisation as 0 * 0, then recomputed by the constructor.
	 */
	static int NO_OF_EMOTICONS_PER_PAGE = NO_OF_ROWS * NO_OF_CELLS_IN_ROW;

	private static final String TAG = "EmoticonsPagerAdapterWithTable";

	/**
	 * Page p covers indices p * NO_OF_EMOTICONS_PER_PAGE up to the next page's first index,
	 * clipped to the array length.
	 */
	private IconData mEmoticons[];

	TeltevikLockedIconHelper mLockedIconHelper;
	String mFamilyName;
	int mFamilyNumber;
	String mTabName;
	int mTabNumber;
	boolean mIsRecentsTab;
	int mNumberOfGeniousIcons;

	@SuppressLint("UseSparseArrays")
	public EmoticonsPagerAdapterWithTable(IconData emoticons[], TeltevikLockedIconHelper lockedIconHelper,
			String familyName, int familyNumber, String tabName, int tabNumber, boolean isRecentsTab, int numberOfGeniousIcons, EmoticonsOnDemandPagerAdapterBase base) {
		super(TAG + "-" + tabNumber + "-" + familyNumber, AdapterType.Table, tabNumber, familyNumber, base, familyNumber);
		this.mEmoticons = emoticons;
		this.mLockedIconHelper = lockedIconHelper;
		this.mFamilyName = familyName;
		this.mFamilyNumber = familyNumber;
		this.mTabName = tabName;
		this.mTabNumber = tabNumber;
		this.mIsRecentsTab = isRecentsTab;
		this.mNumberOfGeniousIcons = numberOfGeniousIcons;

		// Measures only while the static size is still zero, so later instances reuse the first
		// measurement. Rows are the table's children and columns are counted in the first row,
		// e.g. 4 rows of 7 cells gives 28 icons per page.
		if (NO_OF_ROWS == 0) {
			LayoutInflater inflater = (LayoutInflater) lockedIconHelper.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			int layoutId = TeltevikPrivateConfig.getInstance().useSmallerIconsInIconsOnDemendPopup ? R.layout.teltevik_emoticons_button_popup_emoticons_table_small_icons
					: R.layout.teltevik_emoticons_button_popup_emoticons_table;
			
			TableLayout tableView = (TableLayout) inflater.inflate(layoutId, null);

			NO_OF_ROWS = tableView.getChildCount();
			NO_OF_CELLS_IN_ROW = ((TableRow)tableView.getChildAt(0)).getChildCount();
			NO_OF_EMOTICONS_PER_PAGE = NO_OF_ROWS * NO_OF_CELLS_IN_ROW;
		}
	}

	/**
	 * Does nothing once iconsCleared is set; instantiateItemInternal resets the flag after
	 * refilling, so blanking happens at most once per fill.
	 */
	private void putBlankImagesInAllCells(InstantiatedViewHolder holder){
		if (holder.iconsCleared)
			return;

		TableLayout table = (TableLayout) holder.view;

		for (int j = 0; j < NO_OF_ROWS; j++) {
			TableRow row = (TableRow) table.getChildAt(j);
			for (int i = 0; i < NO_OF_CELLS_IN_ROW; i++) {
				View cell = row.getChildAt(i);
				final ImageView lock = (ImageView) cell.findViewById(R.id.teltevik_ebp_emoticons_item_locked_icon);
				final ImageView image = (ImageView) cell.findViewById(R.id.teltevik_ebp_emoticons_item_emoticon);
				lock.setVisibility(View.GONE);
				image.setImageDrawable(null);
			}
		}
		holder.iconsCleared = true;
	}
	
	/**
	 * Here position is the cell's index within the page (row * columns + column), and
	 * defaultIconData is the page's first entry.
	 */
	private void setupCell(final IconData iconData, View cell, final InstantiatedViewHolder holder, final int position, IconData defaultIconData) {
		final ImageView lock = (ImageView) cell.findViewById(R.id.teltevik_ebp_emoticons_item_locked_icon);
		final NetworkImageView image = (NetworkImageView) cell.findViewById(R.id.teltevik_ebp_emoticons_item_emoticon);
		String fileName = iconData == null ? null : iconData.getFileName();

		// Padding cells and icons without a file name get no click listener, so they cannot be
		// clicked.
		if (fileName == null){
			lock.setVisibility(View.GONE);

			String defaultFilename = defaultIconData == null ? null : defaultIconData.getFileName();

			// A null is recorded in holder.images in place of a drawable; recycleBitmapsInPosition
			// skips nulls.
			if (defaultFilename == null) {
				Log.e(true, TAG, "First icon in table's path is null: " + (defaultIconData == null ? null : defaultIconData.id));
				image.setImageDrawable(null);
				holder.images.add(null);
				image.setVisibility(View.INVISIBLE);
			}
			else{
				// an empty cell loads the page's first icon, hidden, and keeps its drawable
				// so that it can be recycled with the page
				image.registerResponseListener(new IResponseListener() {

					@Override
					public void onSuccess() {						
						try {
							holder.images.add(image.getDrawable());
							image.setVisibility(View.INVISIBLE);
						} catch (Throwable t) {
							Log.e(true, TAG, "Exception in IResponseListener onSuccess", t);
						}
					}

					@Override
					public void onError() {
						Log.e(true, TAG, "IResponseListener onError called");
					}
				});

				// The URL is assetsUrl plus "/" plus the file name, with width and height both
				// limited to maxIconSize.
				image.setImageUrl(TeltevikPrivateConfig.getInstance().assetsUrl + "/"
						+ defaultFilename, Volley.getImageLoader(), 
						TeltevikPrivateConfig.getInstance().maxIconSize, 
						TeltevikPrivateConfig.getInstance().maxIconSize,
						false);
			}
		}
		else {

			// when using on demand load, we attach a callback in order to keep a reference to the
			// imageview
			image.registerResponseListener(new OnDemandResponseListener(
					EmoticonsPagerAdapterWithTable.this, holder, iconData, image, lock));

			// The listener is registered before the load starts, so it is already attached when
			// the result arrives.
			image.setImageUrl(TeltevikPrivateConfig.getInstance().assetsUrl + "/"
					+ fileName, Volley.getImageLoader(), 
					TeltevikPrivateConfig.getInstance().maxIconSize, 
					TeltevikPrivateConfig.getInstance().maxIconSize,
					false);

			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View showInPositionView) {
					try {
						// Gives the icon's index in the whole array, e.g. page 2 with 28 per page
						// and cell 5 gives 61. Only on the recents tab are the first
						// mNumberOfGeniousIcons positions flagged as genius.
						int iconPosition = NO_OF_EMOTICONS_PER_PAGE*holder.position + position;
						boolean isGenius = mIsRecentsTab?iconPosition<mNumberOfGeniousIcons:false;

						// Row and column are 1-based, e.g. cell 9 with 7 per row gives row 2,
						// column 3; position + 1 is passed as the 1-based cell number.
						int rowIndex = (position / NO_OF_CELLS_IN_ROW) + 1;
						int colIndex = (position % NO_OF_CELLS_IN_ROW) + 1;
						mLockedIconHelper.onIconClicked(
								image,
								lock,
								iconData,
								new EmoticonsButtonIconClickContext(iconData, mIsRecentsTab, isGenius, mTabName,mTabNumber, mFamilyName, mFamilyNumber, holder.position, position+1, NO_OF_EMOTICONS_PER_PAGE, rowIndex, colIndex, NO_OF_ROWS, NO_OF_CELLS_IN_ROW));

						Log.i(TAG, "Clicked on table item in position: " + position);

					} catch (Throwable th) {
						Log.e(true, TAG, "Caught excedption in onItemClick. Pos is: " + position, th);
					}
				}
			});
		}
	}

	/**
	 * Static nested class, so it reaches the adapter only through the explicit table reference.
	 */
	static final class OnDemandResponseListener implements IResponseListener {
		final EmoticonsPagerAdapterWithTable table;
		private final InstantiatedViewHolder holder;
		private final IconData icon;
		private NetworkImageView image;
		private final ImageView lock;

		OnDemandResponseListener(EmoticonsPagerAdapterWithTable table, InstantiatedViewHolder holder, IconData icon, NetworkImageView image,
				ImageView lock) {
			this.table = table;
			this.holder = holder;
			this.icon = icon;
			this.image = image;
			this.lock = lock;
		}
		
		@SuppressLint("NewApi")
		private void startFadeInAnimation(NetworkImageView v) {
			if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
				v.setAlpha(1f);
			else
				v.setAlpha(255);

			// Animation object (fade from completely transparent to completely opaque over 1.2 seconds):
			AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
			fadein.setDuration(1200);
			fadein.setStartOffset(0);
			fadein.setInterpolator(new AccelerateInterpolator());
			v.startAnimation(fadein);
		}		

		@Override
		public void onSuccess() {
			try{
				// Visibility comes from the base class, checked for this holder's page at the
				// moment the load completes.
				if (table.isVisible(holder.position)){
					// fade in animation, since the item is visible
					startFadeInAnimation(image);
					
					holder.images.add(image.getDrawable());
					this.table.mLockedIconHelper.setIconAndLockVisibility(image, lock, icon);
				}
				else
				{
					// On low-memory devices an off-screen result is recycled at once and never
					// added to holder.images, so later recycling cannot reach it twice.
					if (TeltevikPrivateConfig.getInstance().isLowMemoryDevice()){
						// recycling the bitmap of a page that is not visible in order to save memory
						BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
						if (drawable != null)
							drawable.getBitmap().recycle();
						
						image = null;
					}
					else {
						holder.images.add(image.getDrawable());
						this.table.mLockedIconHelper.setIconAndLockVisibility(image, lock, icon);
					}
				}
			}
			catch (Throwable t)
			{
				Log.e(true, TAG, "Exception in OnDemandResponseListener onSuccess", t);
			}
		}

		@Override
		public void onError() {
			Log.e(true, TAG, "OnDemandResponseListener onError called");
		}
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts, e.g. 30 icons at 28 per page gives 2
		// pages. A null array gives 0.
		int count=0;
		try{
			if (mEmoticons != null)
				count = (int) Math.ceil((double)mEmoticons.length / NO_OF_EMOTICONS_PER_PAGE);
		}
		catch (Throwable t){
			Log.e(true, TAG, "Caught Exception in getCount", t);
		}
		
		return count;
	}

	@Override
	protected View instantiateItem(View parent) {
		TableLayout view = null;
		try{
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			int layoutId = TeltevikPrivateConfig.getInstance().useSmallerIconsInIconsOnDemendPopup ? R.layout.teltevik_emoticons_button_popup_emoticons_table_small_icons
					: R.layout.teltevik_emoticons_button_popup_emoticons_table;

					view = (TableLayout) inflater.inflate(layoutId, null); 
		}
		catch (Throwable t){
			Log.e(true, TAG, "Caught Exception in instatiateItem", t);
		}
		
		return view;
	}

	@Override
	protected void instantiateItemInternal(InstantiatedViewHolder holder) {
		// Skips pages that are already filled; a page blanked by recycling passes this check and
		// is filled again.
		if (holder.instantiated && !holder.iconsCleared)
			return;

		TableLayout table = (TableLayout) holder.view;
		final int position = holder.position;
		// Index of the page's first icon, e.g. page 2 at 28 per page starts at 56.
		int pageFirstItemPos = NO_OF_EMOTICONS_PER_PAGE*position;

		ArrayList<IconData> iconsInPage = new ArrayList<IconData>();
		if (mEmoticons != null) {
			for (int i = pageFirstItemPos; i < pageFirstItemPos + NO_OF_EMOTICONS_PER_PAGE && i < mEmoticons.length; ++i) {
				iconsInPage.add(mEmoticons[i]);
			}
		}

		// Pads so every cell index has an entry, e.g. 30 icons on page 1 yields 2 icons and 26
		// nulls.
		for (int i = iconsInPage.size(); i < NO_OF_EMOTICONS_PER_PAGE; ++i) {
			iconsInPage.add(null);
		}

		// A new list for this fill; load callbacks add the drawables that recycleBitmapsInPosition
		// will later recycle.
		holder.images = new ArrayList<Drawable>();

		for (int j = 0; j < NO_OF_ROWS; j++) {
			TableRow row = (TableRow) table.getChildAt(j);
			for (int i = 0; i < NO_OF_CELLS_IN_ROW; i++) {
				int iconPos = j*NO_OF_CELLS_IN_ROW+i;
				IconData e = iconsInPage.get(iconPos);
				View cell = row.getChildAt(i);
				// The page's first entry is passed as the image that empty cells load while
				// hidden.
				setupCell(e, cell, holder, iconPos, iconsInPage.get(0));
			}
		}

		holder.instantiated = true;
		// Clearing the flag lets putBlankImagesInAllCells blank the cells again on the next
		// recycle.
		holder.iconsCleared = false;
	}
	
	@Override
	protected void onHolderCreated(InstantiatedViewHolder holder) {
		// On low-memory devices new pages start with every cell blank and no lock icon shown.
		if (TeltevikPrivateConfig.getInstance().isLowMemoryDevice())
			putBlankImagesInAllCells(holder);
		
		super.onHolderCreated(holder);
	}
	
	@Override
	protected void recycleBitmapsInPosition(InstantiatedViewHolder holder){
		for (Drawable d : holder.images){
			if (d != null && d instanceof BitmapDrawable){
				Bitmap bmp = ((BitmapDrawable)d).getBitmap();
				if (bmp != null) {
					bmp.recycle();
					
					Log.v(TAG, "recycled bitmap");
				}
			}
		}
		
		holder.images.clear();
		
		putBlankImagesInAllCells(holder);
	}
	
	@Override 
	protected void regenerateItem(InstantiatedViewHolder holder) {
		if (holder == null){
			Log.e(true, TAG, "Trying to regenerate a null holder");
			return;
		}

		// this time, we want to put the images in all the cells
		instantiateItemInternal(holder);
	}
}
