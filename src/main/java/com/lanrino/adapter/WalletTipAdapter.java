/*
 * List adapter for tip records. Each row shows the person's name, avatar and tip count, and its
 * recipient and timestamp views are hidden. Rows reuse a WalletTipViewHolder kept in the view tag.
 * Avatars load through the shared ImageLoader with caching and a loading placeholder.
 */
package com.lanrino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.meets.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanrino.classes.ItemRecord;
import com.lanrino.utils.Logger;

import java.util.ArrayList;

public class WalletTipAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ItemRecord> tipItems;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public WalletTipAdapter(Context context, ArrayList<ItemRecord> list) {
		this.context = context;
		// Keeps the caller's list by reference, so the caller's later changes show after
		// notifyDataSetChanged.
		tipItems = list;
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.loading)					
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).build();
	}

	@Override
	public int getCount() {
		return tipItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ItemRecord itself, while getItemId returns only the position.
		return tipItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view,
			ViewGroup parent) {
		WalletTipViewHolder viewHolder = null;

		try {
			// A recycled view already carries its holder in the tag, so inflation and view lookups
			// are skipped.
			if ( view != null ) {
				viewHolder = (WalletTipViewHolder) view.getTag();
			} else {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = vi.inflate(
						R.layout.wallet_tip_row_item, parent, false);

				viewHolder = new WalletTipViewHolder();
				viewHolder.avatarView = (ImageView) view.findViewById(R.id.iv_ProfileImageChatUser);
				viewHolder.nameView = (TextView) view.findViewById(R.id.txtName);
				viewHolder.tipValueView = (TextView) view.findViewById(R.id.txtTipValue);
				viewHolder.tipToView = (TextView) view.findViewById(R.id.txtTipto);
				viewHolder.timestampView = (TextView) view.findViewById(R.id.txtTipTimestamp);
				
				view.setTag(viewHolder);
			}
			
			ItemRecord data = tipItems.get(position);
			
			viewHolder.nameView.setText(data.getName());
			// A null avatar leaves the image view as it was.
			if (data.getAvatar()!=null) {
				imageLoader.displayImage(data.getAvatar(),
						viewHolder.avatarView, displayOptions);
			}
			// Hidden on every bind, so the layout's recipient and timestamp fields never show in
			// this list.
			viewHolder.timestampView.setVisibility(View.GONE);
			viewHolder.tipToView.setVisibility(View.GONE);
			// The tip count, a space, then the tips string: a count of 5 shows "5" followed by that
			// string.
			viewHolder.tipValueView.setText(data.getTipCount()+" "+context.getResources().getString(R.string.tips));
			
		} catch (Exception e) {
			// Failures are logged and the view is returned anyway.
			Logger.logException(e);
		}
		return view;
		
	}

}
