/*
 * Backs the wallet's list of received tips. getView builds or reuses a row through ItemViewHolder
 * and fills in the tipper's name, a fixed "tipped you" label, +1 and the tip time. The avatar is
 * loaded through the shared ImageLoader with options built once in the constructor. The tips list
 * is held by reference, so the owner's changes show after notifyDataSetChanged.
 */
package com.lanrino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elroro.meets.R;
import com.lanrino.classes.ItemRecord;

import java.util.ArrayList;

/** The tips the user received: who tipped (name and avatar), when, and the coin it brought. */
public class TipsAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ItemRecord> tips;
	/**
	 * Built once and reused for every row, not once per bind.
	 */
	private final DisplayImageOptions displayOptions;

	public TipsAdapter(Context context, ArrayList<ItemRecord> tips) {
		this.context = context;
		this.tips = tips;
		// The images are cached in memory and on disk and scaled exactly. The loading drawable
		// stands in while loading, for an empty address and on failure, so a recycled row never
		// keeps the previous avatar.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).build();
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder holder;
		if (view == null) {
			// Inflated against the parent for layout parameters, but not attached.
			view = LayoutInflater.from(context).inflate(R.layout.wallet_tip_row_item, parent, false);
			holder = new ItemViewHolder(this);
			holder.avatar = (ImageView) view.findViewById(R.id.iv_ProfileImageChatUser);
			holder.name = (TextView) view.findViewById(R.id.txtName);
			holder.count = (TextView) view.findViewById(R.id.txtTipValue);
			holder.status = (TextView) view.findViewById(R.id.txtTipto);
			holder.time = (TextView) view.findViewById(R.id.txtTipTimestamp);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		ItemRecord tip = tips.get(position);
		holder.name.setText(tip.getName());
		holder.status.setText(R.string.tipped_you);
		// Each record is one tip, so every row shows the fixed amount +1.
		holder.count.setText("+1");
		holder.time.setText(tip.getCreated());
		// A null avatar shows the logo. An empty but non-null address goes to the loader, which
		// shows the loading drawable for it.
		if (tip.getAvatar() != null) {
			ImageLoader.getInstance().displayImage(tip.getAvatar(), holder.avatar, displayOptions);
		} else {
			holder.avatar.setImageResource(R.drawable.logo);
		}
		return view;
	}
}
