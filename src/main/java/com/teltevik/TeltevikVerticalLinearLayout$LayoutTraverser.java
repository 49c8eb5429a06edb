package com.teltevik;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helper class for traversing all the views in the layout.
 */
class TeltevikVerticalLinearLayout$LayoutTraverser {
	private final TeltevikVerticalLinearLayout$LayoutTraverser$Processor processor;

	private TeltevikVerticalLinearLayout$LayoutTraverser(
			TeltevikVerticalLinearLayout$LayoutTraverser$Processor allViewsProcessor) {
		this.processor = allViewsProcessor;
	}

	public static TeltevikVerticalLinearLayout$LayoutTraverser build(
			TeltevikVerticalLinearLayout$LayoutTraverser$Processor allViewsProcessor) {
		return new TeltevikVerticalLinearLayout$LayoutTraverser(allViewsProcessor);
	}

	/**
	 * Traverse all views in the given layout tree
	 * @param root The tree to be traversed
	 * @param processRoot Denotes whether the given root view (@param root) should be processed too
	 */
	public void traverse(ViewGroup root, boolean processRoot) {
		// The count is read once, before any processing. The processor should not add or remove
		// children of the group being walked.
		int childNum = root.getChildCount();
		if (processRoot) processor.process(root);
		for(int i = 0; i < childNum; i++) {
			View child = root.getChildAt(i);
			processor.process(child);
			// Depth-first pre-order: each nested group is processed as a child, then its own
			// children, and never processed twice.
			if (child instanceof ViewGroup) traverse((ViewGroup)child, false);
		}
	}
}
