/*
 * An immutable record built once per click and read field by field by the emoticons button code.
 * Its fields are package-private finals.
 */
package com.teltevik.emoticons.button;

import com.teltevik.IconData;

/**
 * An icon picked in the emoticons button popup and where it was: tab, family, page and cell.
 * position is 1-based.
 */
class EmoticonsButtonIconClickContext {
	final IconData icon;
	final boolean isFromRecentsTab;
	final boolean isGeniousIcon;
	final String tabName;
	final int tabNumber;
	final String familyName;
	final int familyNumber;
	final int pageNumber;
	final int position;
	final int outOf;
	final int row;
	final int column;
	final int numRows;
	final int numColumns;

	/**
	 * Arguments are stored as given without checks, so the caller has to supply matching position,
	 * row, column and grid values. A null icon or name is kept as null.
	 */
	EmoticonsButtonIconClickContext(IconData icon, boolean isFromRecentsTab, boolean isGeniousIcon, String tabName, int tabNumber,
			String familyName, int familyNumber, int pageNumber, int position, int outOf, int row, int column, int numRows, int numColumns) {
		this.icon = icon;
		this.isFromRecentsTab = isFromRecentsTab;
		this.isGeniousIcon = isGeniousIcon;
		this.tabName = tabName;
		this.tabNumber = tabNumber;
		this.familyName = familyName;
		this.familyNumber = familyNumber;
		this.pageNumber = pageNumber;
		this.position = position;
		this.outOf = outOf;
		this.row = row;
		this.column = column;
		this.numRows = numRows;
		this.numColumns = numColumns;
	}
}
