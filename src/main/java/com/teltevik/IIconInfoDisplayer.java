/*
 * Callback that shows the details of a tapped icon span in a text container.
 */
package com.teltevik;

/**
 * Shows the information of an icon that was tapped in a text.
 */
public interface IIconInfoDisplayer {
	public void displayIconInfo(TeltevikIconInfoSpan iconInfo, ITeltevikTextContainer container);
}
