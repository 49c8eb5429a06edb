package com.teltevik;

/**
 * Called once per confirmed single tap that lands inside the highlighted ellipse's bounds.
 */
public interface TeltevikTutorialView$onHighlightedEllipseSingleTapConfirmed {

	public void highlightedEllipseSingleTapConfirmed();
}
