/*
 * Stand-in for the ResideMenu side-menu library (not served): a full-screen layer behind the
 * activity's content that shows the background image and a list of menu items; opening the menu
 * hides the content so the list shows, closing shows the content again.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {
	private final LinearLayout items;
	private View content;
	private OnMenuListener listener;

	public ResideMenu(Activity activity) {
		super(activity);
		items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setVisibility(GONE);
		addView(items);
	}

	/** Puts the menu behind the activity's content view. */
	public void attachToActivity(Activity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		content = root.getChildAt(0);
		root.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes any view; the library takes a ResideMenuItem.
	 */
	public void addMenuItem(View item) {
		items.addView(item);
	}

	public void setMenuListener(OnMenuListener listener) {
		this.listener = listener;
	}

	public void setBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** Opens the menu (the direction is not used here). */
	public void openMenu(int direction) {
		items.setVisibility(VISIBLE);
		content.setVisibility(INVISIBLE);
		if (listener != null) {
			listener.openMenu();
		}
	}

	/**
	 * Swaps the views at once; the library animates the content back.
	 */
	public void closeMenu() {
		items.setVisibility(GONE);
		content.setVisibility(VISIBLE);
		if (listener != null) {
			listener.closeMenu();
		}
	}

	public boolean isOpened() {
		return items.getVisibility() == VISIBLE;
	}

	/** The menu's open/close listener. */
	public interface OnMenuListener {
		/** The menu opened. */
		void openMenu();

		/** The menu closed. */
		void closeMenu();
	}
}
