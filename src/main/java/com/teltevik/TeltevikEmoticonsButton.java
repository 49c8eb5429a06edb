/*
 * An image button that drops every click listener handed to setOnClickListener, so no listener is
 * attached through this method.
 */
package com.teltevik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class TeltevikEmoticonsButton extends ImageButton {
	
	public TeltevikEmoticonsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TeltevikEmoticonsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TeltevikEmoticonsButton(Context context) {
		this(context, null);
	}
	
	/**
	 * Ignores the listener without storing it or passing it to super.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		//do nothing
	}
}
