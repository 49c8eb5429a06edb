/*
 * PopupWindow that shows a given tutorial view at the given size and focusability, adding no
 * behavior of its own.
 */
package com.teltevik;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.PopupWindow;

@SuppressLint("ViewConstructor")
public class TeltevikTutorialPopupWindow extends PopupWindow {
	public TeltevikTutorialPopupWindow(View tutorialView, int width, int height, boolean focusable) {
		super(tutorialView, width, height, focusable);
	}
}
