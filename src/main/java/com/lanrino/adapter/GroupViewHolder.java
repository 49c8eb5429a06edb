/*
 * Caches a group row's title, detail and container views between getView calls.
 */
package com.lanrino.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class GroupViewHolder{
	TextView titleView;
	TextView detailView;
	LinearLayout layoutView;
}
