/* Stand-in for ViewPagerIndicator's IconPagerAdapter (served only as an apklib), as the SDK changed it: tab icons are drawables. */
package com.teltevik.viewpagerindicator;

import android.graphics.drawable.Drawable;

public interface IconPagerAdapter {
	Drawable getIconDrawable(int index);

	int getCount();
}
