package com.teltevik;

import android.view.View;

public interface TeltevikVerticalLinearLayout$LayoutTraverser$Processor {
	/**
	 * Called once for each view the traverser visits.
	 */
	public void process(View view);
}
