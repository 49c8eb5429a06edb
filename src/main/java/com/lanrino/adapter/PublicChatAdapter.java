/*
 * List adapter for public chat groups. Each row shows a group's title and description, and its
 * container gets a GroupTouchListener and a GroupClickListener2. The touch listener stores the
 * latest pointer count in pointerCount, which the click listener checks before it opens the group
 * at that position or offers to subscribe to it. The activity, the group list and pointerCount are
 * package-visible so those listeners can reach them.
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

public class PublicChatAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<GroupModel> groups = new ArrayList<GroupModel>();
	/**
	 * One value shared by all rows, written on every row touch and read on click.
	 */
	int pointerCount;
	public PublicChatAdapter(Activity activity,
			ArrayList<GroupModel> groupList) {
		this.activity = activity;
		groups = groupList;
	}

	public int getCount() {
		return groups.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the GroupModel.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View view,
			ViewGroup parent) {
		GroupViewHolder viewHolder = null;

		try{
			// Runs on every row bind, so the soft keyboard is hidden whenever the list draws a
			// row.
			KeyboardUtils.hideKeyboard(activity);
			
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (view == null) {
				view = vi.inflate(R.layout.public_chat_listitem,
						parent, false);
				viewHolder = new GroupViewHolder();
				viewHolder.titleView = (TextView) view
						.findViewById(R.id.textview_groupName);				
				viewHolder.detailView = (TextView) view
						.findViewById(R.id.textview_GroupDetail);				
				viewHolder.layoutView = (LinearLayout) view.findViewById(R.id.ln_groupMain);
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) view
						.getTag();
			}

			viewHolder.titleView.setText(groups.get(position)
					.getTitle());			
			viewHolder.detailView.setText(groups.get(position).getDescription());
			// Keep the parent from intercepting touch events.
			viewHolder.titleView.getParent().requestDisallowInterceptTouchEvent ( true);
			
			// New listeners are set on each bind, so a recycled row's click always uses the
			// position it now shows.
			viewHolder.layoutView.setOnTouchListener(new GroupTouchListener(this));
			//add touch and click listeners for row.
			viewHolder.layoutView.setOnClickListener(new GroupClickListener2(this, position));
		}catch(Exception e){
			Logger.logException(e);
		}
		
		
		
		return view;
	}

}
