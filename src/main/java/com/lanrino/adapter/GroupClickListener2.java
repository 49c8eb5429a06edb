/*
 * Row click handler for the group list. A one-finger tap on a selected group opens
 * GroupDetailActivity with that group's id and title. A tap on an unselected group opens a
 * non-cancelable dialog asking to subscribe, where Yes goes to SubscribeConfirmListener and No
 * only closes. It reads the pointerCount that GroupTouchListener writes on the shared adapter for
 * each touch of the row.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elroro.meets.R;
import com.lanrino.fragment.GroupDetailActivity;

class GroupClickListener2 implements View.OnClickListener
{
	final PublicChatAdapter adapter;
	private final int position;
	
	GroupClickListener2( PublicChatAdapter adapter, int position )
	{
		super();
		this.adapter = adapter;
		this.position = position;		
	}

	@Override
	public void onClick(View v) {
		
		// Acts only when the last touch recorded by GroupTouchListener had exactly one pointer.
		if(adapter.pointerCount == 1){

			if(adapter.groups.get(position).isSelected()){
				Log.e("#######", "  ID "+adapter.groups.get(position).getId()+"   "+adapter.groups.get(position).getTitle());
				Intent intentObj = new Intent(adapter.activity,GroupDetailActivity.class);
				intentObj.putExtra("gID",adapter.groups.get(position).getId()).putExtra("Name", adapter.groups.get(position).getTitle());
				// Request code 1004 lets the activity's onActivityResult tell this launch apart
				// from others.
				adapter.activity.startActivityForResult(intentObj, 1004);
			}else{

				if(adapter.groups.size()>position)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
					builder.setCancelable(false);
					builder.setMessage(adapter.activity.getResources().getString(R.string.sure_subscribe)+" "+adapter.groups.get(position).getTitle()+" ?");
					builder.setPositiveButton(adapter.activity.getResources().getString(R.string.yes), new SubscribeConfirmListener(this, position));
					builder.setNegativeButton(adapter.activity.getResources().getString(R.string.no), new SubscribeCancelListener());
					builder.show();
				}

			}
		}
	}

}
