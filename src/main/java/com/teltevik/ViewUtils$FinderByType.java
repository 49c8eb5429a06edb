package com.teltevik;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects traversed views that are instances of type, in visit order.
 */
class ViewUtils$FinderByType<T> implements TeltevikVerticalLinearLayout$LayoutTraverser$Processor
{
	private final Class<T>	type;
	private final List<T>	views;

	ViewUtils$FinderByType(final Class<T> type)
	{
		this.type = type;
		views = new ArrayList<T>();
	}

	@Override
	public void process(View view)
	{
		if (this.type.isInstance(view))
			views.add((T) view);
	}

	public List<T> getViews()
	{
		// This is the live list, which keeps growing if the finder is reused.
		return views;
	}
}
