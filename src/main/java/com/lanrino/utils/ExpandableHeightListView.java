/*
 * A list that can be made to measure at full content height, so it can be nested in a ScrollView.
 */
package com.lanrino.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that, once expanded, is as tall as all its rows, so it can sit inside a ScrollView. */
public class ExpandableHeightListView extends ListView {
	private boolean expanded;

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// A measure spec keeps its mode in the top two bits, so the largest size that fits is
			// MAX_VALUE >> 2. With AT_MOST, the ListView then measures every row and takes their
			// total height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
