/*
 * Lists groups by title and description in rows inflated from add_group_listitem. Views are reused
 * through a HistoryRowHolder stored as each row's tag. Every bind hides the soft keyboard, sets a
 * TouchCountListener on the row container and attaches a GroupClickListener for the current
 * position. Any failure while binding is logged, and the row view is returned unchanged.
 */
package com.lanrino.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.meets.R;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.KeyboardUtils;
import com.lanrino.utils.Logger;

import java.util.ArrayList;

/**
 * This adapter is used to load all group lists.
 */
public class GroupAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, which the adapter reads directly.
	 */
	ArrayList<GroupModel> groups = new ArrayList<GroupModel>();
	Activity activity;

	int pointerCount;

    /**
     * Creates a new GroupAdapter instance.
     *
     * @param activity parent activity
     * @param groups list of group objects
     */
	public GroupAdapter(Activity activity,ArrayList<GroupModel>groups){
		this.activity=activity;
		this.groups=groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GroupModel at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// Runs on every row bind, so scrolling the list also closes the keyboard.
			KeyboardUtils.hideKeyboard(activity);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			HistoryRowHolder  holder;
			// A recycled row brings its holder back through its tag; only new rows are inflated
			// and looked up.
			if (convertView != null)
				holder = (HistoryRowHolder ) convertView.getTag();
			else {
				convertView = inflater.inflate(
						R.layout.add_group_listitem, parent, false);
				holder = new HistoryRowHolder (this);
				holder.title = (TextView) convertView
						.findViewById(R.id.textview_groupName);
				holder.subtitle = (TextView) convertView
														.findViewById(R.id.textview_GroupDetail);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.ln_groupMain);

				convertView.setTag(holder);
			}

			holder.title.setText(groups.get(position).getTitle());

			holder.subtitle.setText(groups.get(position).getDescription());

			// Keep the parent from intercepting touch events on the title
			holder.title.getParent().requestDisallowInterceptTouchEvent(true);

			// Both listeners are made again on each bind, so a recycled container acts on the
			// position it now shows, not the one it was first inflated for.
			holder.container.setOnTouchListener(new TouchCountListener(this));

			holder.container.setOnClickListener(new GroupClickListener(this, position));

		} catch (Exception ex) {
			// A failed bind is only logged, and the row may keep stale text.
			Logger.logException(ex);
		}
		return convertView;
	}

}
