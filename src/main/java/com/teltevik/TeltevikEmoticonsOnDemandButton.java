/*
 * An image view that sets its button drawable only in a layout editor preview; in a running app no
 * image is set by these constructors.
 */
package com.teltevik;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TeltevikEmoticonsOnDemandButton extends ImageView {
	
	public TeltevikEmoticonsOnDemandButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (isInEditMode()) {
			setImageResource(R.drawable.teltevik_ebp_icons_button);
		}
	}
	
	public TeltevikEmoticonsOnDemandButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
			setImageResource(R.drawable.teltevik_ebp_icons_button);
		}

	}

	/**
	 * Delegates to the two-argument constructor, so the edit-mode check also runs when only a
	 * context is given.
	 */
	public TeltevikEmoticonsOnDemandButton(Context context) {
		this(context, null);
	}
	
}
