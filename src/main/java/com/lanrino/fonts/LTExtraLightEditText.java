/*
 * EditText whose constructors each apply the extra light asset font through TypefaceCache, sharing
 * one cached Typeface with any other view that asks for the same file name.
 */
package com.lanrino.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LTExtraLightEditText extends EditText {
	Context context;
	
	public LTExtraLightEditText(Context context) {
		super(context);
		this.context = context;
		applyTypeface();
	}

	public LTExtraLightEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		applyTypeface();
	}
	
	public LTExtraLightEditText(Context context, AttributeSet attrs, int defStyle ){
		super(context, attrs, defStyle);
		this.context = context;
		applyTypeface();
	}

	
	private void applyTypeface(){
		// Preview rendering in the layout editor skips the asset lookup.
		if(!isInEditMode()) {
			setTypeface(TypefaceCache.getTypeface(context, "ITC Avant Garde Gothic LT Extra Light_1.ttf"));
        }
	}
}
