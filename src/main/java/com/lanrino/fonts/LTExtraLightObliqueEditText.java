/*
 * EditText whose constructors each apply the extra light oblique asset font through TypefaceCache,
 * the same file name used by the oblique TextView, so both get one cached Typeface.
 */
package com.lanrino.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LTExtraLightObliqueEditText extends EditText {
	Context context;
	
	public LTExtraLightObliqueEditText(Context context) {
		super(context);
		this.context = context;
		applyTypeface();
	}

	public LTExtraLightObliqueEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		applyTypeface();
	}
	
	public LTExtraLightObliqueEditText(Context context, AttributeSet attrs, int defStyle ){
		super(context, attrs, defStyle);
		this.context = context;
		applyTypeface();
	}

	
	private void applyTypeface(){
		// Skipped while the layout editor renders a preview.
		if(!isInEditMode()) {
			setTypeface(TypefaceCache.getTypeface(context, "ITC Avant Garde Gothic LT Extra Light Oblique_1.ttf"));
        }
	}
}
