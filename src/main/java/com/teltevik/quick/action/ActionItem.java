/*
 * Holds one popup entry: a title, icon data, a numeric action id, an opaque tag and a thumbnail
 * bitmap. It also carries selected and sticky flags, which can be changed after construction.
 */
package com.teltevik.quick.action;

import android.graphics.Bitmap;

import com.teltevik.IconData;

public class ActionItem {
	private String title;
	private IconData iconData;
	/**
	 * Starts at -1, but the only constructor always overwrites it.
	 */
	private int actionId = -1;
	private boolean selected;
	/**
	 * When true, QuickAction.callItemClickListener leaves the popup open after this item is
	 * clicked instead of posting a dismiss.
	 */
	private boolean sticky;
	private Object tag;

	private Bitmap thumb;

	/**
	 * Constructor
	 */
	public ActionItem(int actionId, String title, Object tag,
			IconData iconData) {
		this.title = title;
		this.iconData = iconData;
		this.actionId = actionId;
		this.tag = tag;
	}

	public int getActionId() {
		return actionId;
	}

	public IconData getIconData() {
		return iconData;
	}

	public Object getTag() {
		return tag;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	/**
	 * Get title
	 */
	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	/**
	 * Set title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
