/*
 * Finds views of a given class in a view tree, and works out a view's position from the sum of its
 * own and its ancestors' layout offsets.
 */
package com.teltevik;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * View tree helpers.
 */
public class ViewUtils {

	/**
	 * All views under root (root excluded) that are instances of type, in depth-first order.
	 */
	public static <T> List<T> find(ViewGroup root, Class<T> type) {
		FinderByType<T> finder = new FinderByType<T>(type);
		// The traverser calls the finder's process on each view visited, filling its list in visit
		// order.
		TeltevikVerticalLinearLayout.LayoutTraverser.build(finder).traverse(root, false);
		return finder.getViews();
	}

	public static int getRelativeLeftToViewRoot(View view) {
		int left = 0;
		// Walks up while the parent is a View and stops at the top of the view tree. Only layout
		// positions are summed and scroll offsets are left out, so a view at 10 inside a parent at
		// 20 gives 30.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			left += v.getLeft();
		}
		return left;
	}

	public static int getRelativeTopToViewRoot(View view) {
		int top = 0;
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			top += v.getTop();
		}
		return top;
	}

	/**
	 * Collects traversed views that are instances of type, in visit order.
	 */
	static class FinderByType<T> implements TeltevikVerticalLinearLayout.LayoutTraverser.Processor
	{
		private final Class<T>	type;
		private final List<T>	views;

		FinderByType(final Class<T> type)
		{
			this.type = type;
			views = new ArrayList<T>();
		}

		@Override
		public void process(View view)
		{
			// isInstance guards the unchecked cast below, so the list only ever holds instances of
			// type.
			if (this.type.isInstance(view))
				views.add((T) view);
		}

		public List<T> getViews()
		{
			// This is the live list, which keeps growing if the finder is reused.
			return views;
		}
	}
}
