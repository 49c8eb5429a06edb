/*
 * TextView that loads its font from an asset file through TypefaceCache in each constructor,
 * covering views built in code and views inflated from XML.
 */
package com.lanrino.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GothicLTMedium extends TextView {
	Context context;
	
	public GothicLTMedium(Context context) {
		super(context);
		this.context = context;
		applyTypeface();
	}

	public GothicLTMedium(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		applyTypeface();
	}
	
	public GothicLTMedium(Context context, AttributeSet attrs, int defStyle ){
		super(context, attrs, defStyle);
		this.context = context;
		applyTypeface();
	}

	
	private void applyTypeface(){
		// In the layout editor preview the cache is skipped and the default typeface stays.
		if(!isInEditMode()) {
			setTypeface(TypefaceCache.getTypeface(context, "ITC Avant Garde Gothic LT Medium_1.ttf"));
        }
	}
}
